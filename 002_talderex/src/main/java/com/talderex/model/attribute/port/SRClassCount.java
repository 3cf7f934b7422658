/*
 * Holds the number of stream reservation classes, 1 to 7, whose allowed range and default depend
 * on the scheduling policy and queue count. SPS takes no class count at all. AVB allows up to
 * queue count minus 1 and TAS up to queue count minus 2, and the default is 1 at the policy's
 * minimum queue count and 2 above it. The static xa writes the count only when it differs from
 * that default. ofOptional restores the default when the attribute is absent.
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

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * SRClassCount
 *
 * @category model
 */
public enum SRClassCount implements Attribute {
    SR1(1),
    SR2(2),
    SR3(3),
    SR4(4),
    SR5(5),
    SR6(6),
    SR7(7),
    ;

    private static final SAName NAME = SAName.of("srClassCount");

    /**
     * Returned by of(SRClassCount) when the count is null, so callers always get an Attribute.
     */
    private static final Null NULL = Null.of(NAME);

    private static final Map<Integer, SRClassCount> LOOKUP_MAP = JX.lookupMap(SRClassCount.class, SRClassCount::value);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return
                DBAttributes.of(
                        DBA.of(NAME, value));
    }

    public static boolean isValid(
            final SchedulingPolicy schedulingPolicy,
            final QueueCount queueCount,
            final @Nullable SRClassCount srClassCount) {

        // SPS is valid only without a count; AVB and TAS need one no larger than ofMax, e.g. AVB
        // with QC4 allows SR1 to SR3.
        if (schedulingPolicy.isSPS()) {
            return
                    srClassCount == null;
        } else {
            if (srClassCount == null) {
                return false;
            } else {
                return
                        srClassCount.value <= ofMax(schedulingPolicy, queueCount).map(SRClassCount::value).orElseThrow();
            }
        }
    }

    public static SRClassCount of(final int value) {
        assert LOOKUP_MAP.containsKey(value);

        return LOOKUP_MAP.get(value);
    }

    public static Attribute of(@Nullable final SRClassCount value) {
        return value != null ? value : NULL;
    }

    private static Optional<SRClassCount> ofDefault(final AttributeReader reader) {
        return
                ofDefault(
                        SchedulingPolicy.of(reader),
                        QueueCount.of(reader));
    }

    public static Optional<SRClassCount> ofDefault(
            final SchedulingPolicy schedulingPolicy,
            final QueueCount queueCount) {

        assert queueCount.value() >= schedulingPolicy.minQueueCount().value();

        if (schedulingPolicy.isSPS()) {
            return Optional.empty();
        } else {
            // SR2 always fits: above the minimum, AVB has at least 3 queues and TAS at least 4, so
            // ofMax gives at least SR2.
            return
                    Optional.of(
                            queueCount == schedulingPolicy.minQueueCount()
                                    ? SR1
                                    : SRClassCount.SR2);
        }
    }

    public static Optional<SRClassCount> ofMax(
            final SchedulingPolicy schedulingPolicy,
            final QueueCount queueCount) {

        assert queueCount.value() >= schedulingPolicy.minQueueCount().value();

        // This switch must cover every SchedulingPolicy constant, so adding a policy means adding
        // a case here.
        return
                switch (schedulingPolicy) {
                    // AVB keeps one queue for other traffic: QC2 gives SR1 and QC8 gives SR7.
                    case AVB -> Optional.of(SRClassCount.of(queueCount.value() - 1));
                    case SPS -> Optional.empty();
                    // TAS keeps two queues: QC3 gives SR1 and QC4 gives SR2; the assertion above
                    // keeps the result from dropping below 1.
                    case TAS -> Optional.of(SRClassCount.of(queueCount.value() - 2));
                };
    }

    public static Optional<SRClassCount> ofOptional(final AttributeReader reader) {
        return
                reader
                        .getInteger(NAME)
                        .map(SRClassCount.LOOKUP_MAP::get)
                        .or(() -> ofDefault(reader));
    }

    @TestOnly
    public XA xa() {
        return
                XA.of(NAME, value);
    }

    public static Optional<XA> xa(
            final SchedulingPolicy schedulingPolicy,
            final QueueCount queueCount,
            final @Nullable SRClassCount srClassCount) {

        assert srClassCount == null || !schedulingPolicy.isSPS();
        assert queueCount.value() >= schedulingPolicy.minQueueCount().value();

        // Compares through Optional so that SPS, whose default is empty, and a count equal to the
        // default are both left out, e.g. AVB with QC2 and SR1 writes nothing.
        if (srClassCount == null || Optional.of(srClassCount).equals(ofDefault(schedulingPolicy, queueCount))) {
            return Optional.empty();
        } else {
            return
                    Optional.of(
                            XA.of(NAME, srClassCount.value));
        }
    }

    @Override
    public Stream<XA> xmlAttributes() {
        throw new AssertionError("@todo - remove");
    }

    SRClassCount(final int value) {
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
