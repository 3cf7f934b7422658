/*
 * Models a TSN Ethernet port owned by a Switch, which adds egress and ingress interface children
 * plus ingress delay, priority, priority mode and TCL. It also handles the port's VLAN
 * memberships: connecting to a non-switch port keeps only the untagged membership, and removing
 * the port notifies each membership first. findReachable walks opposite switch ports to collect
 * other switches, sharing one visited set across the walk. Snapshots from data() feed copy(), and
 * edit() and update() write field changes and the interface updates in one transaction.
 */
package com.talderex.model.type.port;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.IngressDelay;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.port.PriorityMode;
import com.talderex.model.attribute.port.TCL;
import com.talderex.model.data.port.SwitchEthernetPortData;
import com.talderex.model.type.Switch;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.VLANPort;
import com.talderex.model.type.port.ei.SwitchEI;
import com.talderex.model.type.port.ei.SwitchII;
import com.talderex.model.util.CopyContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;

public final class SwitchEthernetPort extends TSNEthernetPort {

    public static final TypeInfo<SwitchEthernetPort> TI = TypeInfo.of(TSNEthernetPort.TI, SwitchEthernetPort.class, DBElementType.SWITCH_ETHERNET_PORT,
            SwitchEthernetPort::new);
    /**
     * The interface children are final; they are created with a new port or loaded by this port's
     * parent OID.
     */
    private final SwitchEI egressInterface;
    private final SwitchII ingressInterface;
    private IngressDelay ingressDelay;
    private EthernetPriority priority;
    private PriorityMode priorityMode;
    private TCL tcl;

    private SwitchEthernetPort(final DBElement element) {
        super(element);
        // Loading by ParentOID.of(this) relies on the superclass having already bound this port to
        // its element.
        this.egressInterface = SwitchEI.TI.get(ParentOID.of(this));
        this.ingressInterface = SwitchII.TI.get(ParentOID.of(this));
        this.ingressDelay = IngressDelay.of(element);
        this.priority = EthernetPriority.of(element);
        this.priorityMode = PriorityMode.of(element);
        this.tcl = TCL.of(element);
    }

    private SwitchEthernetPort(final Switch owner, final SwitchEthernetPortData data) {
        super(SwitchEthernetPort.TI, owner, data);
        this.egressInterface = SwitchEI.create(this, data.egressInterface());
        this.ingressInterface = SwitchII.create(this, data.ingressInterface());
        // false skips the TSN fields, which the superclass constructor has already applied from
        // the same data; only the switch-specific fields and interfaces are set here.
        this.setData(data, false);
    }

    public SwitchEthernetPort copy(final CopyContext copyContext, final Switch parent) {
        final SwitchEthernetPortData data = this.data();
        // Same MAC rule as for sensor ports: a unicast address is regenerated, and anything else
        // becomes the null MAC.
        data.set(data.macAddress().isUnicast() ? copyContext.generateUnicastAddress() : MACAddress.ofNull());
        return SwitchEthernetPort.create(parent, data);
    }

    public static SwitchEthernetPort create(final Switch switchy, final SwitchEthernetPortData data) {
        // The validity check runs only when assertions are enabled; otherwise invalid data is
        // accepted.
        assert data.isValid();
        return new SwitchEthernetPort(switchy, data);
    }

    @Override
    public SwitchEthernetPortData data() {
        // The snapshot starts from the port number and the GCLC data, which gclc() may load on
        // demand. The interfaces, switch fields and inherited fields are then added.
        final SwitchEthernetPortData data = SwitchEthernetPortData.of(this.portNumber(), this.gclc().data());
        this.egressInterface.populate(data.egressInterface());
        this.ingressInterface.populate(data.ingressInterface());
        data.set(this.ingressDelay);
        data.set(this.priority);
        data.set(this.priorityMode);
        data.set(this.tcl);
        this.populate(data);
        return data;
    }

    public void edit(final ITransaction transaction, final SwitchEthernetPortData data) {
        assert data.isValid();
        // Passing the current device name keeps the port ID's device unchanged, so an edit never
        // moves the port.
        this.update(transaction, this.portID().device(), data);
    }

    public Collection<Switch> findReachable() {
        final Set<Switch> visited = new HashSet<>(10);
        final Switch switchy = this.owner();
        // The owner sits in the visited set while the walk runs and is removed afterwards, so the
        // returned set never contains the owner itself.
        visited.add(switchy);
        this.findReachable(visited);
        visited.remove(switchy);
        return visited;
    }

    public void findReachable(final Set<Switch> visisted) {
        // When there is no opposite switch port nothing is added; otherwise the walk continues
        // from the opposite switch with the same set.
        this.oppositeSwitchPort().map(SwitchEthernetPort::owner).ifPresent(oppositeSwitch -> oppositeSwitch.findReachable(visisted));
    }

    @TestOnly
    public static SwitchEthernetPort get(final Name switchName, final PortNumber portNumber) {
        return SwitchEthernetPort.TI.get(PortID.ofEthernet(switchName, portNumber));
    }

    @Override
    public boolean isMemberOf(final VLAN vlan) {
        return vlan.isMember(this);
    }

    @Override
    public void onConnectTo(final ITransaction transaction, final EthernetPort other) {
        // Applies only when the other end is not a switch port. The memberships are collected into
        // a list first, the port must have exactly one untagged membership (checked only under
        // assertions), and every tagged membership is removed.
        if (!other.isa(SwitchEthernetPort.TI)) {
            final Collection<VLANPort> vlanPorts = this.vlanPorts().toList();
            assert vlanPorts.stream().filter(VLANPort::isUntagged).count() == 1L;
            vlanPorts.stream().filter(VLANPort::isTagged).forEach(vp -> vp.remove(transaction));
        }
    }

    @Override
    public Switch owner() {
        return this.owner(Switch.TI);
    }

    @Override
    public void remove(final ITransaction transaction) {
        if (!transaction.isDeleted(this)) {
            // The list is taken before any VLAN port reacts, so the notifications do not run over
            // a live query. They happen before the superclass removes the port and its children.
            final List<VLANPort> vlanPorts = this.vlanPorts().toList();
            vlanPorts.forEach(vlanPort -> vlanPort.onSwitchPortRemoved(transaction));
            super.remove(transaction);
        }
    }

    /**
     * With true, the shared TSN fields are applied too, as update needs; the constructor passes
     * false.
     */
    private void setData(final SwitchEthernetPortData data, final boolean removeGCLCLists) {
        if (removeGCLCLists) {
            super.setData(data, true);
        }
        this.egressInterface.set(data.egressInterface());
        this.ingressInterface.set(data.ingressInterface());
        this.ingressDelay = data.ingressDelay();
        this.priority = data.priority();
        this.priorityMode = data.priorityMode();
        this.tcl = data.trafficClassLimit();
    }

    public void update(final ITransaction transaction, final Name newParentName, final SwitchEthernetPortData data) {
        if (!transaction.isDeleted(this)) {
            // The generic update calls setData with true and writes the port. The egress and
            // ingress interfaces are updated afterwards in the same transaction.
            this.update(transaction, newParentName, data, this::setData);
            this.egressInterface().update(transaction, data.egressInterface());
            this.ingressInterface().update(transaction, data.ingressInterface());
        }
    }

    /**
     * Each call runs a fresh query; callers that remove memberships collect it into a list first.
     */
    public Stream<VLANPort> vlanPorts() {
        return VLANPort.findAll(this);
    }

    @Override
    public Stream<VLAN> vlans() {
        return this.vlanPorts().map(VLANPort::vlan);
    }

    /**
     * Writes the TSN attributes first, then the switch-specific ones from the model.
     */
    public static void write(final ModelReader model, final AttributeWriter writer) {
        TSNEthernetPort.write(model, writer);
        writer.set(EthernetPriority.of(model));
        writer.set(IngressDelay.of(model));
        writer.set(PriorityMode.of(model));
        writer.set(TCL.of(model));
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.ingressDelay);
        writer.set(this.priority);
        writer.set(this.priorityMode);
        writer.set(this.tcl);
    }

    @Override
    public final SwitchEI egressInterface() {
        return this.egressInterface;
    }

    @Override
    public final SwitchII ingressInterface() {
        return this.ingressInterface;
    }

    public final IngressDelay ingressDelay() {
        return this.ingressDelay;
    }

    public final EthernetPriority priority() {
        return this.priority;
    }

    public final PriorityMode priorityMode() {
        return this.priorityMode;
    }

    public final TCL tcl() {
        return this.tcl;
    }

}// SwitchEthernetPort
