/*
 * Wraps one integer for the staticSlotDuration attribute and writes it under that name as database
 * and XML attributes. Instances come from DOMAIN's default, from an int checked by assertion, or
 * from an AttributeReader without that check. Two instances are equal when their ints match.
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

public final class StaticSlotDuration implements Attribute {

    private static final SAName NAME = SAName.of("staticSlotDuration");

    /**
     * Range and default for this attribute; of() reads its default and of(int) tests against it.
     */
    public static final ValueDomain<Integer> DOMAIN =
            ValueDomain.of(3, 664, 24);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof StaticSlotDuration other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static StaticSlotDuration of() {
        return new StaticSlotDuration(DOMAIN.defaultValue().intValue());
    }

    public static StaticSlotDuration of(final int value) {
        // Effective only with assertions enabled; otherwise any int is kept.
        assert DOMAIN.isValid(value);

        return new StaticSlotDuration(value);
    }

    public static StaticSlotDuration of(final AttributeReader reader) {
        // Bypasses of(int), so the DOMAIN assertion does not run for values read back.
        return new StaticSlotDuration(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private StaticSlotDuration(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
