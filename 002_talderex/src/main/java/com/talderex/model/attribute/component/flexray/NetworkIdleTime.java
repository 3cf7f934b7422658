/*
 * Wraps one integer for the networkIdleTime attribute and writes it under that name as database
 * and XML attributes. Values come from DOMAIN's default, from an int checked by assertion, or
 * unchecked from an AttributeReader. Two instances are equal when their ints match.
 */
package com.talderex.model.attribute.component.flexray;

import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public final class NetworkIdleTime implements Attribute {

    private static final SAName NAME = SAName.of("networkIdleTime");

    /**
     * Range and default for this attribute; of() reads defaultValue() and of(int) calls isValid().
     */
    public static final ValueDomain<Integer> DOMAIN =
            ValueDomain.of(2, 15_978, 7);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof NetworkIdleTime other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static NetworkIdleTime of() {
        return new NetworkIdleTime(DOMAIN.defaultValue().intValue());
    }

    public static NetworkIdleTime of(final int value) {
        // Has effect only with assertions enabled; otherwise an out-of-range value is stored
        // unchanged.
        assert DOMAIN.isValid(value);

        return new NetworkIdleTime(value);
    }

    public static NetworkIdleTime of(final AttributeReader reader) {
        // Bypasses of(int), so the DOMAIN assertion does not apply to values read back.
        return new NetworkIdleTime(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private NetworkIdleTime(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
