/*
 * Wraps one integer for the payloadLengthStatic attribute and writes it under that name as
 * database and XML attributes. of() uses DOMAIN's default, of(int) asserts membership in DOMAIN,
 * and the reader factory keeps the stored integer unchecked. Equality and hashing use only the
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

public final class PayloadLengthStatic implements Attribute {

    private static final SAName NAME = SAName.of("payloadLengthStatic");

    /**
     * Range and default for this attribute, used by of() and by the assertion in of(int).
     */
    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(0, 127, 8);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof PayloadLengthStatic other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static PayloadLengthStatic of() {
        return new PayloadLengthStatic(DOMAIN.defaultValue().intValue());
    }

    public static PayloadLengthStatic of(final int value) {
        // Checked only when assertions are enabled; otherwise an out-of-range int is stored
        // unchanged.
        assert DOMAIN.isValid(value);

        return new PayloadLengthStatic(value);
    }

    public static PayloadLengthStatic of(final AttributeReader reader) {
        // Goes straight to the constructor, so the DOMAIN assertion does not apply to values read
        // back.
        return new PayloadLengthStatic(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private PayloadLengthStatic(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
