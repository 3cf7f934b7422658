/*
 * Wraps one integer for the numberOfStaticSlots attribute and writes it under that name as
 * database and XML attributes. The three factories take DOMAIN's default, an int checked by
 * assertion, or the integer an AttributeReader returns. Equality and hashing compare only that
 * int.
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

public final class NumberOfStaticSlots implements Attribute {

    private static final SAName NAME = SAName.of("numberOfStaticSlots");

    /**
     * Range and default for this attribute; of() takes defaultValue() and of(int) asserts
     * isValid().
     */
    public static final ValueDomain<Integer> DOMAIN =
            ValueDomain.of(2, 1_023, 91);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof NumberOfStaticSlots other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static NumberOfStaticSlots of() {
        return new NumberOfStaticSlots(DOMAIN.defaultValue().intValue());
    }

    public static NumberOfStaticSlots of(final int value) {
        // Has effect only with assertions enabled; otherwise any int is stored.
        assert DOMAIN.isValid(value);

        return new NumberOfStaticSlots(value);
    }

    public static NumberOfStaticSlots of(final AttributeReader reader) {
        // Calls the constructor directly, so values read back skip the assertion in of(int).
        return new NumberOfStaticSlots(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private NumberOfStaticSlots(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
