/*
 * Lists the three scheduling policies, AVB, SPS and TAS, each with the minimum QueueCount it
 * needs. The policy is stored as its value text under "schedulingPolicy". QueueCount.isValid,
 * SRClassCount and TCL validation build on minQueueCount. Besides the stored value, each constant
 * has a label from label(), and ofLabel looks it up.
 */
package com.talderex.model.attribute.port;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

/**
 * SchedulingPolicy
 *
 * @category model
 */
public enum SchedulingPolicy implements Attribute {
    /**
     * The second argument is the policy's minimum queue count: 2 for AVB, 1 for SPS, 3 for TAS.
     */
    AVB("AVB", QueueCount.QC2),
    SPS("SPS", QueueCount.QC1),
    TAS("TAS", QueueCount.QC3),
    ;

    private static final SAName NAME = SAName.of("schedulingPolicy");

    private static final Map<String, SchedulingPolicy> LOOKUP_MAP = JX.lookupMap(SchedulingPolicy.class, SchedulingPolicy::value);
    /**
     * Built once from label() for each constant, so ofLabel finds a policy only by the label it
     * had when the class was initialised.
     */
    private static final Map<String, SchedulingPolicy> LABEL_LOOKUP_MAP = JX.lookupMap(SchedulingPolicy.class, SchedulingPolicy::label);

    /**
     * Only of() returns this; of(reader) reads the attribute as required and never falls back to
     * it.
     */
    private final static SchedulingPolicy DEFAULT = SchedulingPolicy.SPS;

    @NonNls
    private final String value;
    private final QueueCount minQueueCount;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    public @NonNls String label() {
        return RS.to(this);
    }

    public boolean isAVB() {
        return this == AVB;
    }

    public boolean isSPS() {
        return this == SPS;
    }

    public boolean isTAS() {
        return this == TAS;
    }

    public static SchedulingPolicy of() {
        return DEFAULT;
    }

    /**
     * Private: outside code goes through of(reader) or ofLabel, and the result is whatever the
     * lookup map yields for the text.
     */
    private static SchedulingPolicy of(@NonNls final String name) {
        return
                LOOKUP_MAP.get(name);
    }

    public static SchedulingPolicy of(final AttributeReader reader) {
        return
                of(
                        reader.getStringRequired(NAME));
    }

    public static SchedulingPolicy ofLabel(final @NonNls String label) {
        return LABEL_LOOKUP_MAP.get(label);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // Written always, including for the default SPS.
        return XA.of(NAME, value).stream();
    }

    SchedulingPolicy(
            @NonNls final String value,
            final QueueCount minQueueCount) {

        this.value = value;
        this.minQueueCount = minQueueCount;
    }

    /**
     * value
     *
     * @return {@code @NonNls String}
     */
    public final @NonNls String value() {
        return value;
    }

    /**
     * minQueueCount
     *
     * @return {@code QueueCount}
     */

    public final QueueCount minQueueCount() {
        return minQueueCount;
    }
}
