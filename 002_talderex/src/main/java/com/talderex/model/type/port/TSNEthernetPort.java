/*
 * Serves as the shared base for TSN-capable Ethernet ports, holding bandwidth fraction, frame
 * preemption settings, queue count, scheduling policy, optional SR class count, TCT and a GCLC.
 * Subclasses supply the egress and ingress interfaces and the concrete data type. This class fixes
 * the order in which those children are inserted, removed and written around the port. The GCLC is
 * created from data for new ports and loaded lazily for ports read from the database. update()
 * gives subclasses one ordered sequence of steps, with a callback for their own fields, that ends
 * in a single write.
 */
package com.talderex.model.type.port;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLElement;
import com.talderex.model.XMLInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.BandwidthFraction;
import com.talderex.model.attribute.port.FPST;
import com.talderex.model.attribute.port.IsFPActive;
import com.talderex.model.attribute.port.QueueCount;
import com.talderex.model.attribute.port.SRClassCount;
import com.talderex.model.attribute.port.SchedulingPolicy;
import com.talderex.model.attribute.port.TCT;
import com.talderex.model.data.port.TSNEthernetPortData;
import com.talderex.model.type.Device;
import com.talderex.model.type.port.ei.EI;
import com.talderex.model.type.port.ei.II;

import java.util.Collection;
import java.util.HashSet;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;

public abstract class TSNEthernetPort extends EthernetPort {

    /**
     * Groups the concrete TSN port types under EthernetPort.TI.
     */
    public static final TypeInfoGroup<TSNEthernetPort> TI = TypeInfoGroup.of(EthernetPort.TI);
    private BandwidthFraction bandwidthFraction;
    private FPST fpst;
    private IsFPActive isFPActive;
    private QueueCount queueCount;
    private SchedulingPolicy schedulingPolicy;
    /**
     * Null when the stored element has no SR class count.
     */
    private @Nullable SRClassCount srClassCount;
    private TCT tct;
    /**
     * Null for ports loaded from an element until gclc() is first called.
     */
    private @Nullable GCLC gclc;

    protected TSNEthernetPort(final DBElement element) {
        super(element);
        this.bandwidthFraction = BandwidthFraction.of(element);
        this.fpst = FPST.of(element);
        this.isFPActive = IsFPActive.of(element);
        this.queueCount = QueueCount.of(element);
        this.schedulingPolicy = SchedulingPolicy.of(element);
        this.srClassCount = SRClassCount.ofOptional(element).orElse(null);
        this.tct = TCT.of(element);
    }

    protected TSNEthernetPort(final TypeInfo<?> ti, final Device<?> owner, final TSNEthernetPortData data) {
        super(ti, owner, data);
        // The GCLC is built after the fields are set and receives this port as its owner.
        this.setData(data, false);
        this.gclc = GCLC.of(this, data.gclc());
    }

    public abstract TSNEthernetPortData data();

    public abstract EI egressInterface();

    public final GCLC gclc() {
        // Loads on first use and caches the result, so later calls return the same instance.
        if (this.gclc == null) {
            this.gclc = GCLC.load(this);
        }
        return this.gclc;
    }

    public abstract II ingressInterface();

    @Override
    protected final void insert(final ITransaction transaction, final AttributeWriter writer) {
        // The port is inserted first, then its two interfaces and each GCLC list, so children
        // follow their parent. final keeps subclasses from reordering this.
        super.insert(transaction, writer);
        transaction.insert(this.egressInterface());
        transaction.insert(this.ingressInterface());
        this.gclc().lists().forEach(transaction::insert);
    }

    /**
     * Adds the TSN fields after the Ethernet ones; srClassCount may be null here.
     */
    protected final void populate(final TSNEthernetPortData data) {
        super.populate(data);
        data.set(this.bandwidthFraction);
        data.set(this.isFPActive);
        data.set(this.fpst);
        data.set(this.queueCount);
        data.set(this.schedulingPolicy);
        data.set(this.srClassCount);
        data.set(this.tct);
    }

    @Override
    @MustBeInvokedByOverriders
    public void remove(final ITransaction transaction) {
        // The children go before the port itself, and the deleted check makes a second call in the
        // same transaction do nothing.
        if (!transaction.isDeleted(this)) {
            this.egressInterface().remove(transaction);
            this.ingressInterface().remove(transaction);
            this.gclc().remove(transaction);
            super.remove(transaction);
        }
    }

    protected final void setData(final TSNEthernetPortData data, final boolean removeGCLCLists) {
        this.bandwidthFraction = data.bandwidthFraction();
        this.isFPActive = data.isFPActive();
        this.fpst = data.fpst();
        this.setMACAddress(data.macAddress());
        this.queueCount = data.queueCount();
        this.schedulingPolicy = data.schedulingPolicy();
        // An empty SR class count is stored as null, matching the element constructor.
        this.srClassCount = data.srClassCount().orElse(null);
        this.tct = data.tct();
    }

    public static void transform(final XMLElement element) {
        // Child tags are collected before anything is added. For example, an element with only an
        // egress child gets just an ingress child appended, and one with both is left unchanged.
        final Collection<String> childTags = new HashSet<>(5);
        for (final XMLElement child : element.children()) {
            childTags.add(child.tagName());
        }
        final String egressTagName = XMLInfo.EI.id();
        if (!childTags.contains(egressTagName)) {
            element.addChild(egressTagName);
        }

        final String ingressTagName = XMLInfo.II.id();
        if (!childTags.contains(ingressTagName)) {
            element.addChild(ingressTagName);
        }
    }

    protected final <D extends TSNEthernetPortData> void update(final ITransaction transaction, final Name newParentName, final D data,
            final BiConsumer<D, Boolean> setAttributesFunction) {
        // The validity check runs only with assertions enabled. The order of steps is: PSFP, the
        // attributes via the callback with true, speed, device rename, GCLC update, and finally
        // one write.
        assert data.isValid();
        if (!transaction.isDeleted(this)) {
            this.updatePSFP(transaction, data);
            setAttributesFunction.accept(data, true);
            this.setSpeed(data.speed());
            this.setPortID(this.portID().replaceDevice(newParentName));
            this.gclc().update(transaction, this, data.gclc());
            this.write(transaction);
        }
    }

    public static void write(final ModelReader model, final AttributeWriter writer) {
        EthernetPort.write(model, writer);
        writer.set(BandwidthFraction.of(model));
        writer.set(IsFPActive.of(model));
        writer.set(FPST.of(model));
        writer.set(TCT.of(model));
        writer.set(QueueCount.of(model));
        writer.set(SchedulingPolicy.of(model));
        // SR class count is written only when the model provides one.
        SRClassCount.ofOptional(model).ifPresent(writer::set);
    }

    @Override
    @MustBeInvokedByOverriders
    public void write(final XMLWriter writer) {
        // The port's own output comes first, followed by the GCLC, egress and ingress children.
        super.write(writer);
        this.gclc().write(writer);
        this.egressInterface().write(writer);
        this.ingressInterface().write(writer);
    }

    @Override
    @MustBeInvokedByOverriders
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.bandwidthFraction);
        writer.set(this.isFPActive);
        writer.set(this.fpst);
        writer.set(this.queueCount);
        writer.set(this.schedulingPolicy);
        writer.set(this.tct);
        // A DB writer always gets an SR class count, built even from null. XML output derives it
        // from scheduling policy, queue count and the stored value, and writes nothing when that
        // derivation is empty.
        if (writer.isDB()) {
            writer.set(SRClassCount.of(this.srClassCount));
        } else {
            SRClassCount.xa(this.schedulingPolicy, this.queueCount, this.srClassCount).map(Attribute.XML::of).ifPresent(writer::set);
        }
    }

    public final QueueCount queueCount() {
        return this.queueCount;
    }

    public final SchedulingPolicy schedulingPolicy() {
        return this.schedulingPolicy;
    }

}// TSNEthernetPort
