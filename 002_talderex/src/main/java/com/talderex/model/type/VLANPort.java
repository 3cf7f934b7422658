/*
 * Holds one VLAN membership: a switch Ethernet port that belongs to a parent VLAN, plus a tagged
 * or untagged flag. An instance is built either from a stored DBElement or from a VLAN and
 * VLANPortData, and writeAttributes stores the parent, port reference and flag. Every removal path
 * goes through one private remove. When the VLAN survives the transaction, that method tells the
 * nodes on the VLAN's link, and for untagged ports it then tells the VLAN. The VLAN, switch port
 * and link are looked up again from their references on every call.
 */
package com.talderex.model.type;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Tagged;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.VLANPortData;
import com.talderex.model.type.flow.Node;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.SwitchEthernetPort;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

public final class VLANPort extends ModelObject {
    /**
     * Reference type that resolves a stored reference to a SwitchEthernetPort, keyed by PortID.
     */
    private static final OIDRef.Type<SwitchEthernetPort, PortID> SwitchPortRef =
            OIDRef.type(SwitchEthernetPort.TI, PortID::of, SAName.of("switchPortOID", "name"));

    @NonNls private static final String TO_STRING_FORMAT = "%s:%s";
    public static final TypeInfo<VLANPort> TI = TypeInfo.of(VLANPort.class, DBElementType.VLAN_PORT, VLANPort::new);
    /**
     * Orders memberships by their resolved switch port, using the port ID order from Port.
     */
    public static final Comparator<VLANPort> SORT_WRITE = Comparator.comparing(VLANPort::switchPort, Port.SORT_PORT_ID);

    private final ParentOID parentOID;
    private final OIDRef<SwitchEthernetPort> switchPortRef;
    /**
     * Not final, because update replaces the flag.
     */
    private Tagged tagged;

    private VLANPort(final DBElement element) {
        super(element);
        this.parentOID = ParentOID.of(element);
        this.switchPortRef = SwitchPortRef.of(element);
        this.tagged = Tagged.of(element);
    }

    /**
     * Builds a new membership from data; neither this constructor nor create inserts it into a
     * transaction.
     */
    private VLANPort(final VLAN parent, final VLANPortData data) {
        super(TI);
        this.parentOID = ParentOID.of(parent);
        this.switchPortRef = SwitchPortRef.of(data.port());
        this.tagged = data.tagged();
    }

    @Override
    public Optional<? extends Enum<?>> canUserDelete() {
        // Reports a delete error for every instance, so the user cannot delete a membership
        // directly; removal comes through the on... hooks and remove.
        return Optional.of(CanUserDeleteError.OTHER);
    }

    public static VLANPort create(final VLAN parent, final VLANPortData portData) {
        return new VLANPort(parent, portData);
    }

    /**
     * Rebuilds the data from the resolved switch port, so the result reflects the current port
     * object.
     */
    public VLANPortData data() {
        return VLANPortData.of(this.switchPort(), this.tagged);
    }

    public static Stream<VLANPort> findAll(SwitchEthernetPort port) { return TI.findAll(SwitchPortRef.of(port)); }

    @TestOnly public static VLANPort get(Name vlanName, Name switchName, PortNumber portNumber) {
        return TI.get(TestOID.of(vlanName, PortID.ofEthernet(switchName, portNumber)));
    }

    public boolean isTagged() {
        return this.tagged.isTrue();
    }

    public boolean isUntagged() {
        return this.tagged.isFalse();
    }

    /**
     * Returns an empty list when the port has no link that is a member of this VLAN. Otherwise it
     * takes the link's out-link nodes and keeps those that are members of the same VLAN. The VLAN
     * is resolved once, before the stream runs.
     */
    public @UnmodifiableView List<? extends Node> nodesAsOutLink() {
        final var vlan = this.vlan();
        return this.vlanLink()
                .stream()
                .map(EthernetLink::nodesAsOutLink)
                .flatMap(Collection::stream)
                .filter(node -> node.isMemberOf(vlan))
                .toList();
    }

    /**
     * Untagged memberships pass true here, so the VLAN is told after this one is removed; the
     * assert requires the VLAN itself to survive.
     */
    public void onRemovedFromVLAN(final ITransaction transaction) {
        assert !transaction.isDeleted(this.vlan());
        this.remove(transaction, this.isUntagged());
    }

    public void onSwitchPortRemoved(final ITransaction transaction) {
        this.remove(transaction, false);
    }

    public void onUntaggedMoved(final ITransaction transaction) {
        assert this.isUntagged();
        this.remove(transaction, false);
    }

    @Override
    public void remove(final ITransaction transaction) {
        this.remove(transaction, this.isUntagged());
    }

    /**
     * Does nothing if this membership is already deleted. If the parent VLAN is deleted in the
     * same transaction, it only removes itself and sends no notifications. Otherwise the VLAN is
     * captured before removal. Nodes get its vid, unless the switch port is also being deleted,
     * because nodesAsOutLink resolves that port. The VLAN's onUntaggedRemoved runs only after this
     * object is removed.
     */
    private void remove(final ITransaction transaction, final boolean moveUntagged) {
        if (!transaction.isDeleted(this)) {
            if (transaction.isDeleted(VLAN.TI, this.parentOID.to())) {
                super.remove(transaction);
            } else {
                final VLAN vlan = this.vlan();
                if (!transaction.isDeleted(SwitchEthernetPort.TI, this.switchPortRef.to())) {
                    this.nodesAsOutLink().forEach(node -> node.onOutVLANLinkRemoved(transaction, vlan.vid()));
                }
                super.remove(transaction);
                if (moveUntagged) {
                    vlan.onUntaggedRemoved(transaction, this);
                }
            }
        }
    }

    public SwitchEthernetPort switchPort() { return SwitchEthernetPort.TI.get(this.switchPortRef.to()); }

    @Override
    protected String toStringID() {
        // For example, VLAN name "v1" and port ID "sw1/3" give "v1:sw1/3".
        return String.format(TO_STRING_FORMAT, this.vlan().name(), this.switchPort().portID());
    }

    /**
     * Has no effect on a deleted membership; otherwise it replaces the flag and writes only that
     * attribute through the transaction's writer.
     */
    public void update(final ITransaction transaction, final boolean isTagged) {
        if (!transaction.isDeleted(this)) {
            this.tagged = Tagged.of(isTagged);
            transaction.writer(this).set(this.tagged);
        }
    }

    public VLAN vlan() { return VLAN.TI.get(this.parentOID.to()); }

    public Optional<EthernetLink> vlanLink() {
        // Empty unless the switch port has a link and that link is a member of this VLAN.
        return this.switchPort().link().filter(link -> link.isMemberOf(this.vlan()));
    }

    /**
     * Copies the stored attributes from reader to writer in the same order as writeAttributes:
     * parent, switch port, tagged flag.
     */
    public static void write(final ModelReader reader, final AttributeWriter writer) {
        writer.set(reader.parentOID());
        writer.set(reader.portOID(SwitchPortRef));
        writer.set(Tagged.of(reader));
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.parentOID);
        writer.set(this.switchPortRef);
        writer.set(this.tagged);
    }
}
