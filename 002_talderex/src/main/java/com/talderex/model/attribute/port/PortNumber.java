/*
 * Wraps a positive port number and writes it under "portNumber" for the database and XML. It can
 * also be written under another attribute name through xa. It compares and hashes by the int
 * alone. The eight constants N1 to N8 are ready-made numbers marked for tests.
 */
package com.talderex.model.attribute.port;

import com.talderex.common.ValueDomain;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.RefAttribute;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;

/**
 * PortNumber
 *
 * @category model
 */
public final class PortNumber implements Comparable<PortNumber>, RefAttribute {
    public static final SAName NAME = SAName.of("portNumber");

    /**
     * Accepted range for port numbers, used by of(int) to assert validity.
     */
    private static final ValueDomain<Integer> DOMAIN = ValueDomain.of(1, Integer.MAX_VALUE, 1);

    /**
     * Created during class initialisation through of(int), so they pass the same domain assertion
     * as any other number.
     */
    @TestOnly
    public static final PortNumber N1 = PortNumber.of(1);
    @TestOnly
    public static final PortNumber N2 = PortNumber.of(2);
    @TestOnly
    public static final PortNumber N3 = PortNumber.of(3);
    @TestOnly
    public static final PortNumber N4 = PortNumber.of(4);
    @TestOnly
    public static final PortNumber N5 = PortNumber.of(5);
    @TestOnly
    public static final PortNumber N6 = PortNumber.of(6);
    @TestOnly
    public static final PortNumber N7 = PortNumber.of(7);
    @TestOnly
    public static final PortNumber N8 = PortNumber.of(8);

    private final int value;

    @Override
    public int compareTo(@NotNull final PortNumber o) {
        // Integer.compare avoids the overflow that subtracting two ints near the ends of the range
        // could cause.
        return Integer.compare(value, o.value);
    }

    @Override
    public DBAttributes dbAttributes() {
        return
                DBAttributes.of(
                        DBA.of(NAME, this.value));
    }

    @Override
    public boolean equals(final Object obj) {
        return
                this == obj
                        || obj instanceof final PortNumber pn && this.value == pn.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static PortNumber of(final int value) {
        // Checked only when assertions are enabled.
        assert DOMAIN.isValid(value);
        return new PortNumber(value);
    }

    public static PortNumber of(final AttributeReader reader) {
        // Reads the number as a required attribute, so a missing "portNumber" is left to the
        // reader to report.
        return
                new PortNumber(
                        reader.getIntegerRequired(NAME));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public XA xa(final SAName foreignName) {
        // Writes the same decimal text as toString under a caller-chosen name, e.g. when another
        // element refers to this port.
        return XA.of(foreignName, toString());
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private PortNumber(final int value) {
        this.value = value;
    }

    /**
     * value
     *
     * @return {@code int}
     */
    public final int value() {
        return value;
    }
}
