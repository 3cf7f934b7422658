/*
 * Wraps one integer for the macroPerCycle attribute, bounded by DOMAIN, and writes it under that
 * name as database and XML attributes. Values come from the domain default, from an int checked by
 * assertion, or from an AttributeReader. Equality and hashing use only the int.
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

public final class MacroPerCycle implements Attribute {

    private static final SAName NAME = SAName.of("macroPerCycle");

    /**
     * Range and default for this attribute. of() takes its default from here, and of(int) checks
     * its argument against it.
     */
    public static final ValueDomain<Integer> DOMAIN =
            ValueDomain.of(8, 16_000, 3_636);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof MacroPerCycle other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static MacroPerCycle of() {
        return new MacroPerCycle(DOMAIN.defaultValue().intValue());
    }

    public static MacroPerCycle of(final int value) {
        // Runs only when assertions are enabled; otherwise an out-of-range value is stored
        // unchanged.
        assert DOMAIN.isValid(value);

        return new MacroPerCycle(value);
    }

    public static MacroPerCycle of(final AttributeReader reader) {
        // Calls the constructor directly, so the assertion in of(int) does not run for values read
        // back.
        return new MacroPerCycle(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private MacroPerCycle(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
