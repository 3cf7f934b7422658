/*
 * Adds TSN scheduling settings to an Ethernet port: bandwidth fraction, FPST and IsFPActive
 * values, queue count, scheduling policy, an optional SR class count, TCT and the gate control
 * list collection. Most settings are checked against the scheduling policy or the queue count, so
 * isValid evaluates them together after the MAC check. Subclasses must call isValid before their
 * own checks. Subclasses also supply the egress and ingress interface objects.
 */
package com.talderex.model.data.port;

import com.talderex.model.attribute.port.BandwidthFraction;
import com.talderex.model.attribute.port.FPST;
import com.talderex.model.attribute.port.IsFPActive;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.port.QueueCount;
import com.talderex.model.attribute.port.SRClassCount;
import com.talderex.model.attribute.port.SchedulingPolicy;
import com.talderex.model.attribute.port.TCT;
import com.talderex.model.data.port.ei.EIData;
import com.talderex.model.data.port.ei.IIData;

import java.util.Optional;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;

public abstract class TSNEthernetPortData extends EthernetPortData {
    private BandwidthFraction bandwidthFraction = BandwidthFraction.ofNull();
    private FPST fpst = FPST.ofNull();
    private IsFPActive isFPActive = IsFPActive.of();
    private QueueCount queueCount = QueueCount.of();
    private SchedulingPolicy schedulingPolicy = SchedulingPolicy.of();
    /**
     * Null means no SR class count is set; the getter wraps it in an Optional, while validation
     * receives the raw null.
     */
    @Nullable
    private SRClassCount srClassCount;
    private TCT tct = TCT.ofNull();
    /**
     * Not final: set(GCLCData) replaces the whole collection, and the instance passed to the
     * constructor is kept as given.
     */
    private GCLCData gclc;

    protected TSNEthernetPortData(final PortNumber portNumber, final GCLCData gclc) {
        super(portNumber);
        this.gclc = gclc;
    }


    public abstract EIData egressInterface();
    public abstract IIData ingressInterface();


    @Override
    @MustBeInvokedByOverriders
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }

        // After the early return, all seven checks are evaluated before being combined, so each
        // one runs whatever the others return.
        final boolean isBFValid = bandwidthFraction.isValid(schedulingPolicy, srClassCount);
        final boolean isIsFPActiveValid = isFPActive.isValid(schedulingPolicy);
        final boolean isFPSTValid = fpst.isValid(schedulingPolicy, isFPActive);
        // The gate lists are validated against the current policy and queue count; for example, a
        // TAS policy with an empty collection fails.
        final boolean isGCLCValid = gclc.isValid(schedulingPolicy, queueCount);
        final boolean isQueueCountValid = queueCount.isValid(schedulingPolicy);
        final boolean isSRClassCountValid = SRClassCount.isValid(schedulingPolicy, queueCount, srClassCount);
        final boolean isTCTValid = tct.isValid(queueCount);

        return isBFValid && isIsFPActiveValid && isFPSTValid && isGCLCValid && isQueueCountValid && isSRClassCountValid && isTCTValid;
    }


    public final void set(final BandwidthFraction value) {
        bandwidthFraction = value;
    }
    public final void set(final FPST value) {
        fpst = value;
    }
    public final void set(final GCLCData value) {
        gclc = value;
    }
    public final void set(final IsFPActive value) {
        isFPActive = value;
    }
    public final void set(final QueueCount value) {
        queueCount = value;
    }
    public final void set(final SchedulingPolicy value) {
        schedulingPolicy = value;
    }
    public final void set(@Nullable final SRClassCount value) {
        srClassCount = value;
    }
    public final void set(final TCT value) {
        tct = value;
    }


    /**
     * Wrapping the nullable field keeps null out of callers' hands.
     */
    public final Optional<SRClassCount> srClassCount() {
        return Optional.ofNullable(srClassCount);
    }
    public final BandwidthFraction bandwidthFraction() {
        return bandwidthFraction;
    }
    public final FPST fpst() {
        return fpst;
    }
    public final IsFPActive isFPActive() {
        return isFPActive;
    }
    public final QueueCount queueCount() {
        return queueCount;
    }
    public final SchedulingPolicy schedulingPolicy() {
        return schedulingPolicy;
    }
    public final TCT tct() {
        return tct;
    }
    public final GCLCData gclc() {
        return gclc;
    }
}
