/*
 * Abstract base for one step of a flow path: a device at a sequence number inside a parent Path,
 * with an optional outgoing Ethernet link. Nodes are always removed together with their path, so
 * removing a node or losing its out link removes the whole parent path. Sequence numbers can be
 * changed afterwards through the transaction writer, and the flow name and path position are read
 * from computed values for tests.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBQuery;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.NameRef;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.flow.Sequence;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.VLAN;

import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public abstract class Node extends ModelObject {
    private static final OIDRef.Type<Device<?>, Name> DeviceRef = OIDRef.type(Device.TI, Name::of, SAName.of("deviceOID", "name"));
    public static final OIDRef.Type<EthernetLink, Name> OutLinkRef = OIDRef.type(EthernetLink.TI, Name::of, SAName.of("outLinkOID", "outLink"));
    private static final NameRef.Type FlowRef = NameRef.Type.create(SAName.of("flow"));
    public static final TypeInfoGroup<Node> TI = TypeInfoGroup.of();
    /**
     * Write order equals sequence order, so paths are written device by device in traversal order.
     */
    public static final Comparator<Node> SORT_SEQUENCE = Comparator.comparing(Node::sequence);
    public static final Comparator<Node> SORT_WRITE = SORT_SEQUENCE;
    @NonNls private static final String TO_STRING_FORMAT = "%s:%d:%d - %s";
    protected static <T extends Node> Stream<T> findAllWithDevice(TypeInfo<T> ti, Device<?> device) {return ti.findAll(DeviceRef.of(device));}
    /**
     * In the stored form the reader's position becomes the node's Sequence, and an outLink is
     * written only when the element names one, resolved by link name to an OID.
     */
    protected static void write(ModelReader reader, AttributeWriter writer) {
        writer.set(reader.parentOID());
        writer.set(Sequence.of(reader.position().value()));
        writer.set(reader.componentOID(DeviceRef));
        reader.getString(OutLinkRef.name())
                .map(Name::of)
                .map(reader::ethernetLinkOID)
                .map(OutLinkRef::of)
                .ifPresent(writer::set);
    }
    private final ParentOID parentOID;
    private final OIDRef<Device<?>> deviceRef;
    /**
     * Null when the node has no outgoing link; outLink() then returns empty.
     */
    @Nullable private final OIDRef<EthernetLink> outLinkRef;
    private Sequence sequence;
    protected Node(DBElement element) {
        super(element);
        this.deviceRef = DeviceRef.of(element);
        this.outLinkRef = OutLinkRef.ofOptional(element).orElse(null);
        this.parentOID = ParentOID.of(element);
        this.sequence = Sequence.of(element);
    }
    /**
     * outLink may be null, which leaves outLinkRef null.
     */
    protected Node(TypeInfo<?> ti, ParentOID parentOID, @Nullable EthernetLink outLink, Device<?> device, Sequence sequence) {
        super(ti);
        this.deviceRef = DeviceRef.of(device);
        this.outLinkRef = OutLinkRef.ofOptional(outLink).orElse(null);
        this.parentOID = parentOID;
        this.sequence = sequence;
    }
    @Override
    public final Optional<? extends Enum<?>> canUserDelete() {return Optional.of(ModelObject.CanUserDeleteError.OTHER);}
    public final Device<?> device() {return Device.TI.get(this.deviceRef.to());}
    @TestOnly
    public final Name flowName() {return this.getComputedValue(FlowRef.name()).getString().map(Name::of).orElseThrow();}
    @TestOnly
    protected static <T extends Node> T get(TypeInfo<T> ti, Name flowName, Position pathPosition, Sequence sequence) {
        DBQuery query = DBQuery.of(FlowRef.of(flowName), pathPosition, sequence);
        return ti.get(query);
    }
    public final boolean isMemberOf(VLAN vlan) {return this.path().isMemberOf(vlan);}
    /**
     * A lost out link breaks the path, so the whole parent path is removed rather than just this
     * node.
     */
    public final void onOutLinkRemoved(ITransaction transaction) {
        if (transaction.isDeleted(this)) return;
        this.path().remove(transaction);
    }
    public final void onOutVLANLinkRemoved(ITransaction transaction, VID vid) {
        if (transaction.isDeleted(this)) return;
        this.path().onOutVLANLinkRemoved(transaction, vid);
    }
    /**
     * Empty both when there is no reference and when the referenced link no longer exists.
     */
    public final Optional<EthernetLink> outLink() {return Optional.ofNullable(this.outLinkRef).map(OIDRef::to).flatMap(EthernetLink.TI::find);}
    protected abstract Path path();
    protected final <T extends Path> T path(TypeInfo<T> ti) {return ti.get(this.parentOID.to());}
    @TestOnly
    public final Position pathPosition() {return this.getComputedValue(Position.NAME).getInteger().map(Position::of).orElseThrow();}
    protected abstract TypeInfo<? extends Path> pathTI();
    @Override
    public final void remove(ITransaction transaction) {
        // The path is removed first unless it is already deleted, which stops the node and path
        // removals from calling each other again.
        if (transaction.isDeleted(this)) return;
        // removing a node invalidates its whole path
        if (!transaction.isDeleted(this.pathTI(), this.parentOID.to())) {
            this.path().remove(transaction);
        }
        super.remove(transaction);
    }
    public final Sequence sequence() {return this.sequence;}
    @Override
    protected final String toStringID() {
        // Produces text such as "F:2:3 - D" for flow F, path position 2, sequence 3 on device D.
        Path path = this.path();
        return String.format(TO_STRING_FORMAT, path.flow().name(), path.position().value(), this.sequence.value(), this.device().name());
    }
    public final void updateSequenceNumber(ITransaction transaction, Sequence newSequence) {
        // Writes only on a real change and never for a deleted node, so setting the same sequence
        // again adds nothing to the transaction.
        if (!transaction.isDeleted(this) && !this.sequence.equals(newSequence)) {
            this.sequence = newSequence;
            transaction.writer(this).set(this.sequence);
        }
    }
    @Override
    protected final void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.deviceRef);
        writer.set(this.parentOID);
        writer.set(this.sequence);
        // The out link reference is written only to the store; other outputs leave it out.
        if (writer.isDB()) {
            writer.set(OutLinkRef.of(this.outLinkRef));
        }
    }
}
