/*
 * Models one device's membership in a gPTP domain. Each instance stores two references: its parent
 * domain's OID and the OID of the underlying Device. Its GPTPPort children are found by this
 * object's own OID as their parent. Removal cascades from the device to its ports. XML output
 * nests the ports, sorted by name. The DB form keeps both OIDs, while other writers get only the
 * device name. Subclasses supply object() and isObjectDeleted(). They must call the super versions
 * of remove, write and writeAttributes.
 */
package com.talderex.model.type.gptp;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.type.Device;

import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class GPTPDevice extends ModelObject {
    /**
     * Typed reference from a gPTP device to its Device, named by Name. GPTPHost.find and
     * GPTPDomain's recalculation use it to find which gPTP device, if any, already wraps a given
     * Device.
     */
    public static final OIDRef.Type<Device<?>, Name> ObjectRef = OIDRef.type(Device.TI, Name::of, SAName.of("deviceOID", Name.NAME.xml()));
    public static final TypeInfoGroup<GPTPDevice> TI = TypeInfoGroup.of();
    /**
     * Orders devices by the name of the underlying Device; the domain uses it when writing XML.
     */
    public static final Comparator<GPTPDevice> SORT_OBJECT_NAME = Comparator.comparing(GPTPDevice::objectName);

    private final ParentOID parentOID;
    private final OIDRef<Device<?>> objectRef;

    /**
     * Restores an existing device by reading both references from the stored element.
     */
    protected GPTPDevice(final DBElement element) {
        super(element);
        parentOID = ParentOID.of(element);
        objectRef = ObjectRef.of(element);
    }

    /**
     * Builds a new, not yet inserted device whose parent is the domain and whose reference points
     * at the given Device.
     */
    protected GPTPDevice(final TypeInfo<?> ti, final GPTPDomain domain, final Device<?> object) {
        super(ti);
        parentOID = ParentOID.of(domain);
        objectRef = ObjectRef.of(object);
    }

    public final GPTPDomain domain() {
        return GPTPDomain.TI.get(parentOID.to());
    }

    abstract boolean isObjectDeleted(final ITransaction transaction);

    /**
     * Always returns OTHER, so users can't delete a gPTP device directly. The domain removes
     * devices during its own removal or recalculation.
     */
    @Override
    public final Optional<? extends Enum<?>> canUserDelete() {
        return Optional.of(CanUserDeleteError.OTHER);
    }

    public abstract Device<?> object();

    private Name objectName() {
        return object().name();
    }

    protected final OID objectOID() {
        return objectRef.to();
    }

    public final Stream<GPTPPort> ports() {
        return GPTPPort.TI.findAll(ParentOID.of(this));
    }

    @Override
    @MustBeInvokedByOverriders
    public void remove(final ITransaction transaction) {
        // The guard stops a second removal when the domain's cascade and recalculation both reach
        // this device in one transaction.
        if (!transaction.isDeleted(this)) {
            super.remove(transaction);
            removeAll(transaction, ports());
        }
    }

    @Override
    protected final String toStringID() {
        return objectName().toString();
    }

    /**
     * Used on import: it copies the parent OID and resolves the device reference through
     * ObjectRef, matching the DB branch of writeAttributes.
     */
    protected static void write(final ModelReader reader, final AttributeWriter writer) {
        writer.set(reader.parentOID());
        writer.set(reader.componentOID(ObjectRef));
    }

    @Override
    @MustBeInvokedByOverriders
    public void write(final XMLWriter writer) {
        super.write(writer);
        writer.process(ports().toList(), GPTPPort.SORT_OBJECT_NAME);
    }

    @Override
    @MustBeInvokedByOverriders
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);

        // DB writers get the parent and device OIDs. Any other writer gets only the device name,
        // because the domain's XML write already places each device under its domain.
        if (writer.isDB()) {
            writer.set(parentOID);
            writer.set(objectRef);
        } else {
            writer.set(objectName());
        }
    }
}
