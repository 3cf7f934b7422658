/*
 * Wraps one integer for the symbolWindow attribute and writes it under that name as database and
 * XML attributes. of() takes DOMAIN's default, of(int) asserts the value is valid, and the reader
 * factory passes the stored integer through. Equality and hashing use only the int.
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

public final class SymbolWindow implements Attribute {

    private static final SAName NAME = SAName.of("symbolWindow");

    /**
     * Range and default for this attribute, read by of() and checked by of(int).
     */
    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(0, 162, 0);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof SymbolWindow other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static SymbolWindow of() {
        return new SymbolWindow(DOMAIN.defaultValue().intValue());
    }

    public static SymbolWindow of(final int value) {
        // Runs only when assertions are enabled; otherwise an out-of-range int is stored
        // unchanged.
        assert DOMAIN.isValid(value);

        return new SymbolWindow(value);
    }

    public static SymbolWindow of(final AttributeReader reader) {
        // Calls the constructor directly, so values read back skip the assertion in of(int).
        return new SymbolWindow(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private SymbolWindow(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
