/*
 * Wraps one integer for the minislotDuration attribute and writes it under that name as database
 * and XML attributes. of() uses DOMAIN's default, of(int) asserts the value lies in DOMAIN, and
 * the reader factory takes the stored integer as is. Equality and hash use only the int.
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

public final class MinislotDuration implements Attribute {

    private static final SAName NAME = SAName.of("minislotDuration");

    /**
     * Range and default used by of() and by the check in of(int).
     */
    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(2, 63, 5);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof MinislotDuration other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static MinislotDuration of() {
        return new MinislotDuration(DOMAIN.defaultValue().intValue());
    }

    public static MinislotDuration of(final int value) {
        // Checked only when assertions are enabled; otherwise any int is kept.
        assert DOMAIN.isValid(value);

        return new MinislotDuration(value);
    }

    public static MinislotDuration of(final AttributeReader reader) {
        // Calls the constructor directly, so the assertion in of(int) is skipped for values read
        // back.
        return new MinislotDuration(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private MinislotDuration(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
