/*
 * Wraps one integer for the numberOfMinislots attribute and writes it under that name as database
 * and XML attributes. The default comes from DOMAIN, explicit ints are checked by assertion, and
 * reader input goes straight to the constructor. Equality and hash depend only on the int.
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

public final class NumberOfMinislots implements Attribute {

    private static final SAName NAME = SAName.of("numberOfMinislots");

    /**
     * Range and default for this attribute; of() and of(int) both consult it.
     */
    public static final ValueDomain<Integer> DOMAIN =
            ValueDomain.of(0, 7_988, 289);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof NumberOfMinislots other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static NumberOfMinislots of() {
        return new NumberOfMinislots(DOMAIN.defaultValue().intValue());
    }

    public static NumberOfMinislots of(final int value) {
        // Enforced only when assertions are enabled; otherwise an out-of-range value is stored
        // unchanged.
        assert DOMAIN.isValid(value);

        return new NumberOfMinislots(value);
    }

    public static NumberOfMinislots of(final AttributeReader reader) {
        // Builds directly from the required integer, so no DOMAIN assertion runs for values read
        // back.
        return new NumberOfMinislots(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private NumberOfMinislots(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
