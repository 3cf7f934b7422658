/*
 * Holds a traffic class limit tied to the QueueCount it was made for. The default is one less than
 * the queue count, and valid values go no higher than that. Only the int is stored under
 * "trafficClassLimit". When reading, the queue count comes from its own attribute, and the limit
 * falls back to the default for that count. XML writes the limit only when it differs from that
 * default.
 */
package com.talderex.model.attribute.port;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;

/**
 * TCL - Traffic Class Limit
 *
 * @category model
 */
public final class TCL implements Attribute {
    private static final SAName NAME = SAName.of("trafficClassLimit");

    /**
     * Kept only to work out the default and validity; dbAttributes does not write it.
     */
    private final QueueCount queueCount;
    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return
                DBAttributes.of(
                        DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        // Two limits with the same value but different queue counts are unequal; hashCode uses
        // only the value, which still agrees with this equals.
        return
                this == obj
                        || obj instanceof final TCL tcl
                        && this.queueCount == tcl.queueCount
                        && this.value == tcl.value;
    }

    private static int defaultValue(final QueueCount qc) {
        // E.g. QC4 gives 3 and QC1 gives 0.
        return qc.value() - 1;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public boolean isValid(final QueueCount qc) {
        return isValid(qc, this.value);
    }

    private static boolean isValid(final QueueCount qc, final int value) {
        // Uses the same bound as the default, so the default is always the largest valid limit.
        return value <= qc.value() - 1;
    }

    public static TCL of() {
        // Uses the default queue count QC4, giving a limit of 3.
        return of(QueueCount.of());
    }

    public static TCL of(final QueueCount qc) {
        return new TCL(qc, defaultValue(qc));
    }

    public static TCL of(final QueueCount qc, final int value) {
        assert isValid(qc, value);
        return new TCL(qc, value);
    }

    public static TCL of(final AttributeReader reader) {
        final var qc = QueueCount.of(reader);
        // The queue count is read first because the fallback limit depends on it.
        return new TCL(qc, reader.getInteger(NAME).orElseGet(() -> defaultValue(qc)));
    }

    @TestOnly
    public XA xa() {
        return XA.of(NAME, value);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // Checked against this instance's own queue count, so a limit of 3 is left out for QC4 but
        // written for QC8.
        return
                value == defaultValue(queueCount)
                        ? Stream.empty()
                        : XA.of(NAME, value).stream();
    }

    private TCL(final QueueCount queueCount, final int value) {
        this.queueCount = queueCount;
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
