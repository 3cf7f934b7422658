/*
 * Enumerates queue counts from 1 to 8 and stores the count as an int under "queueCount". The count
 * is checked against the minimum a SchedulingPolicy requires. SRClassCount and TCL derive their
 * own limits and defaults from it. QC4 is the default and QC8 the largest.
 */
package com.talderex.model.attribute.port;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * QueueCount
 *
 * @category model
 */
public enum QueueCount implements Attribute {
    QC1(1),
    QC2(2),
    QC3(3),
    QC4(4),
    QC5(5),
    QC6(6),
    QC7(7),
    QC8(8),
    ;

    private static final SAName NAME = SAName.of("queueCount");

    private static final Map<Integer, QueueCount> LOOKUP_MAP = JX.lookupMap(QueueCount.class, QueueCount::value);

    private static final QueueCount DEFAULT = QC4;
    public static final QueueCount MAX = QC8;

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return
                DBAttributes.of(
                        DBA.of(NAME, value));
    }

    public boolean isValid(final SchedulingPolicy schedulingPolicy) {
        // A count is valid when it is at least the policy's minimum, e.g. QC2 fails for TAS, whose
        // minimum is QC3, but passes for AVB.
        return value >= schedulingPolicy.minQueueCount().value;
    }

    public static QueueCount of() {
        return DEFAULT;
    }

    public static QueueCount of(final int value) {
        // Throws NoSuchElementException for any int outside 1 to 8 instead of returning null.
        return
                Optional
                        .ofNullable(LOOKUP_MAP.get(value))
                        .orElseThrow();
    }

    public static QueueCount of(final AttributeReader reader) {
        return LOOKUP_MAP.get(reader.getIntegerRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // Written always, including the default QC4.
        return XA.of(NAME, value).stream();
    }

    QueueCount(final int value) {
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
