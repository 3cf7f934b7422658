/*
 * Wraps the maximum SDU size as an immutable int attribute and converts it to and from the
 * database and XML forms under the attribute name "sduSize". The factories either take the domain
 * default, take an asserted value, or read the integer back through an AttributeReader. Instances
 * compare by their int value, so equals, hashCode and compareTo agree with one another.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Max SDU size.<br/>
 * Range: 0..10000.
 */
public final class SDUSize implements Attribute, Comparable<SDUSize> {

    private static final SAName NAME = SAName.of("sduSize");

    /**
     * Bounds that of(int) checks by assertion; of() takes its default value from here.
     */
    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(0, 10_000, 100);

    /**
     * Placeholder written in place of a missing size, so callers holding a nullable SDUSize still
     * get an Attribute.
     */
    private static final Attribute.Null NULL = Attribute.Null.of(NAME);

    private final int value;

    @Override
    public int compareTo(@NotNull SDUSize o) {
        return Integer.compare(value, o.value);
    }

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj ||
                (obj instanceof SDUSize other &&
                        value == other.value);
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static SDUSize of() {
        return new SDUSize(DOMAIN.defaultValue());
    }

    public static SDUSize of(int value) {
        // The check runs only when assertions are enabled; otherwise any int is stored.
        assert DOMAIN.isValid(value);
        return new SDUSize(value);
    }

    /**
     * Returns the type Attribute because a null argument yields the NULL placeholder, not an
     * SDUSize.
     */
    public static Attribute of(final @Nullable SDUSize value) {
        return value != null ? value : NULL;
    }

    /**
     * Builds through the private constructor, so a stored integer is taken as is with no domain
     * check; an absent value gives an empty Optional.
     */
    public static Optional<SDUSize> ofOptional(AttributeReader reader) {
        return reader.getInteger(NAME)
                .map(SDUSize::new);
    }

    @Override
    public String toString() {
        // Bare number, for example "1500", with no name or unit.
        return String.valueOf(value);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    // Constructor
    private SDUSize(int value) {
        this.value = value;
    }

    // Getter
    public final int value() {
        return value;
    }
}
