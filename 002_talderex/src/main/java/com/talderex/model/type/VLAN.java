/*
 * Models a VLAN identified by its VID, with an optional priority and a list of member switch
 * ports, each linked through a VLANPort that is tagged or untagged. The code keeps each switch
 * port an untagged member of exactly one VLAN: adding an untagged membership takes the port out of
 * its other untagged VLAN, and losing or tagging one moves the port back into the default VLAN.
 * edit syncs the port list against a VLANData snapshot from data(), while remove first moves
 * untagged ports to the default VLAN, then deletes the VLAN, its ports and its flows.
 */
package com.talderex.model.type;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.VID;
import com.talderex.model.data.VLANData;
import com.talderex.model.data.VLANPortData;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.type.psfp.PSFP;
import com.talderex.model.util.TypeNameQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

/** VLAN with its member ports */
public final class VLAN extends ModelObject implements Named {

    /** Prefix of generated VLAN names. */
    @NonNls
    private static final String DEFAULT_PREFIX = "VLAN";
    /** By default, no priority is set. */
    public static final EthernetPriority PRIORITY_DEFAULT = null;

    public static final TypeInfo<VLAN> TI = TypeInfo.of(VLAN.class, DBElementType.VLAN, VLAN::new);

    public static final TypeNameQuery NAME_QUERY = TypeNameQuery.of(VLAN.TI, DEFAULT_PREFIX);

    public static final Comparator<VLAN> SORT_NAME = Comparator.comparing(VLAN::name);

    @Nullable
    private EthernetPriority priority;
    private final Name        name;
    private final VID         vid;

    /**
     * Stays null for a VLAN loaded from storage until ports() reads its children; a VLAN built
     * from data starts with an empty list.
     */
    private List<VLANPort> ports = null;

    private VLAN(DBElement element) {
        super(element);

        this.name     = Name.of(element);
        this.priority = EthernetPriority.ofOptional(element).orElse(PRIORITY_DEFAULT);
        this.vid      = VID.of(element);
    }

    private VLAN(VLANData data) {
        super(TI);
        this.name     = data.name();
        this.priority = data.priority().orElse(null);
        this.vid = data.vid();

        this.ports = new ArrayList<>(10);
    }

    /** Creates a VLAN with the given ports and inserts it. */
    public static void add(ITransaction transaction, VLANData data) {
        final VLAN result = new VLAN(data);
        data.ports().forEach(portAttributes -> result.addPort(transaction, portAttributes));
        transaction.insert(result);
    }

    /**
     * An untagged port must leave the one other VLAN where it is untagged, which keeps a single
     * untagged VLAN per switch port.
     */
    private VLANPort addPort(ITransaction transaction, VLANPortData portData) {
        final VLANPort port = VLANPort.create(this, portData);
        ports.add(port);
        if (portData.tagged().isFalse())
            removeUntaggedFromOther(transaction, port.switchPort());
        return port;
    }

    @Override
    public Optional<CanUserDeleteError> canUserDelete() {
        if (isDefault())
            return Optional.of(CanUserDeleteError.DEFAULT);
        else
            return Optional.empty();
    }

    /** Only copies the priority and tagged ports */
    public VLAN copy() {
        // Name and VID are not taken from this VLAN, and untagged ports are left out.
        final VLAN result = new VLAN(VLANData.of(priority));

        ports().stream()
                .filter(VLANPort::isTagged)
                .forEach(port -> result.ports.add(VLANPort.create(result, port.data())));

        return result;
    }

    public VLANData data() {
        return VLANData.of(name, priority, vid, ports().stream()
                .map(VLANPort::data)
                .toList());
    }

    public static VLAN defaultVLAN() {
        return TI.get(VID.of());
    }

    /** Updates the VLAN with the given attributes and synchronizes the list of ports. */
    public void edit(ITransaction transaction, VLANData data) {
        // The VID must not change. Existing memberships are indexed by switch port;
        // Collectors.toMap throws IllegalStateException if two memberships share a switch port.
        assert vid.equals(data.vid());

        final boolean isDefault = isDefault();

        final Map<SwitchEthernetPort, VLANPort> existingPorts = ports().stream()
                .collect(Collectors.toMap(VLANPort::switchPort, Function.identity()));

        // The list is rebuilt from the data; ports still in the map after the loop are the ones
        // the data dropped.
        ports.clear();

        for (VLANPortData portAttributes : data.ports()) {
            final SwitchEthernetPort switchPort = portAttributes.port();
            final VLANPort existingPort = existingPorts.get(switchPort);

            if (existingPort != null) {
                final boolean isTaggedOld = existingPort.isTagged();
                final boolean isTaggedNew = portAttributes.tagged().isTrue();

                // In the default VLAN an untagged port may not become tagged. For example,
                // untagged (old false) to tagged (new true) fails the assertion, while tagged to
                // untagged passes.
                assert !isDefault || isTaggedOld || !isTaggedNew;

                existingPorts.remove(switchPort);

                // Only a change in tagging moves memberships: a port becoming tagged here gets its
                // untagged membership in the default VLAN, and a port becoming untagged here
                // leaves its other untagged VLAN.
                if (isTaggedOld != isTaggedNew) {
                    if (isTaggedNew)
                        moveUntaggedToDefaultVLAN(transaction, switchPort);
                    else
                        removeUntaggedFromOther(transaction, switchPort);
                }

                existingPort.update(transaction, isTaggedNew);
                ports.add(existingPort);
            }
            else
                transaction.insert(addPort(transaction, portAttributes));
        }

        // Remove unselected VLANPorts from VLAN
        for (final VLANPort removePort : existingPorts.values()) {
            // Only tagged ports may be dropped from the default VLAN, since an untagged member
            // there would have no other untagged VLAN left.
            assert !isDefault || removePort.isTagged();

            removePort.onRemovedFromVLAN(transaction);
        }

        priority = data.priority().orElse(null);

        write(transaction);
    }

    private @UnmodifiableView List<? extends EthernetFlow> flows() {
        return EthernetFlow.TI.findAll(vid).toList();
    }

    public static Name generateName(VID vid) {
        // Joins the prefix and the VID number, so VID 10 gives the name VLAN10.
        return Name.of("%s%d".formatted(DEFAULT_PREFIX, vid.value()));
    }
    
    /**
     * Scans VIDs upward from the domain minimum and returns the first one with no stored VLAN; if
     * every value below the maximum is taken, it returns the maximum without checking it.
     */
    public static VID freeVID() {
        final int maxVID = VID.DOMAIN.max();
        for (int i = VID.DOMAIN.min(); i < maxVID; i++) {
            if (!TI.exists(VID.of(i)))
                return VID.of(i);
        }
        return VID.of(maxVID);
    }

    @Override
    protected void insert(ITransaction transaction, AttributeWriter writer) {
        // The VLAN is inserted before its ports.
        super.insert(transaction, writer);
        ports.forEach(transaction::insert);
    }

    public boolean isDefault() {
        return vid.isDefault();
    }

    public boolean isMember(SwitchEthernetPort switchPort) {
        return ports().stream().map(VLANPort::switchPort).anyMatch(switchPort::equals);
    }

    /**
     * Flips an existing default-VLAN membership, which the assertion requires to be tagged, to
     * untagged; otherwise inserts a new untagged membership in the default VLAN.
     */
    private static void moveUntaggedToDefaultVLAN(ITransaction transaction, SwitchEthernetPort switchPort) {
        final VLAN defaultVLAN = defaultVLAN();
        final Optional<VLANPort> vlanPort =  switchPort.vlanPorts().filter(vp -> vp.vlan().isDefault()).findFirst();

        assert vlanPort.map(VLANPort::isTagged).orElse(true);

        vlanPort.ifPresentOrElse(
                vp -> vp.update(transaction, false),
                () -> transaction.insert(VLANPort.create(defaultVLAN, VLANPortData.ofUntagged(switchPort)))
        );
    }

    /**
     * Called after an untagged membership has been deleted while its switch port remains. The port
     * goes back to the default VLAN unless this VLAN is the default one.
     */
    public void onUntaggedRemoved(ITransaction transaction, VLANPort port) {
        assert port.vlan().equals(this);

        final SwitchEthernetPort switchPort = port.switchPort();

        assert transaction.isDeleted(port);
        assert !transaction.isDeleted(switchPort);

        if (!isDefault())
            moveUntaggedToDefaultVLAN(transaction, switchPort);
    }

    public List<VLANPort> ports() {
        // Loads the member ports from stored children on first use and caches them in a mutable
        // list that edit and addPort change in place.
        if (ports == null)
            ports = findChildren(VLANPort.TI).collect(Collectors.toList());
        return ports;
    }

    @Override
    public void remove(ITransaction transaction) {
        if (!transaction.isDeleted(this)) {
            // Untagged ports move to the default VLAN before this VLAN and its ports are removed
            if (!isDefault())
                ports().stream()
                        .filter(VLANPort::isUntagged)
                        .forEach(vp -> moveUntaggedToDefaultVLAN(transaction, vp.switchPort()));

            PSFP.onVLANRemoved(transaction, this);

            super.remove(transaction);

            removeAll(transaction, ports());
            removeAll(transaction, flows());
        }
    }

    private void removeUntaggedFromOther(ITransaction transaction, SwitchEthernetPort switchPort) {
        final Collection<VLANPort> currentUntagged = switchPort.vlanPorts()
                .filter(vp -> !vp.vlan().equals(this) && vp.isUntagged()).toList();

        // Expects exactly one other VLAN where the switch port is untagged; that membership is
        // handed to onUntaggedMoved.
        assert currentUntagged.size() == 1;
        currentUntagged.forEach(port -> port.onUntaggedMoved(transaction));
    }

    @Override
    protected String toStringID() {
        return vid.toString();
    }

    public static void write(AttributeReader reader, AttributeWriter writer) {
        writer.set(Name.of(reader));
        writer.set(VID.of(reader));

        EthernetPriority.ofOptional(reader).ifPresent(writer::set);
    }

    @Override
    public void write(XMLWriter writer) {
        super.write(writer);
        writer.process(ports(), VLANPort.SORT_WRITE);
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);

        writer.set(name);
        writer.set(vid);

        // The database always receives a priority, even when none is set, while XML gets the
        // attribute only when a priority exists, written in its xa form.
        if (writer.isDB())
            writer.set(EthernetPriority.of(priority));
        else
            Optional.ofNullable(priority).map(EthernetPriority::xa).map(Attribute.XML::of).ifPresent(writer::set);
    }

    public static void writeXML(XMLWriter parent) {
        parent.processGroup(TI, SORT_NAME);
    }

    @Override
    public final Name name() {
        return name;
    }
    public final VID vid() {
        return vid;
    }

    public enum CanUserDeleteError {
        DEFAULT
    }
}
