/*
 * Links a bus flow to one target host. Each path stores its parent flow's OID and a reference to
 * the host. Instances are created only through the package-level create, and the owning BusFlow
 * inserts and removes them. Users cannot delete them directly.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.type.Component;
import com.talderex.model.type.Host;

import java.util.Comparator;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.TestOnly;

public final class BusFlowPath extends ModelObject {
    public static final OIDRef.Type<Host, Name> TargetRef =
            OIDRef.type(Host.TI, Name::of, SAName.of("targetOID", "target"));
    public static final TypeInfo<BusFlowPath> TI = TypeInfo.of(BusFlowPath.class, DBElementType.BUS_FLOW_PATH, BusFlowPath::new);
    /**
     * Orders paths by the target host's name, which is how BusFlow writes them to XML.
     */
    public static final Comparator<BusFlowPath> SORT_WRITE = Comparator.comparing(BusFlowPath::target, Component.SORT_NAME);

    @NonNls private static final String TO_STRING_FORMAT = "%s:%s";

    private final ParentOID parentOID;
    private final OIDRef<Host> targetRef;

    private BusFlowPath(final DBElement element) {
        super(element);
        this.parentOID = ParentOID.of(element);
        this.targetRef = TargetRef.of(element);
    }

    private BusFlowPath(final BusFlow parent, final Host target) {
        super(TI);
        this.parentOID = ParentOID.of(parent);
        this.targetRef = TargetRef.of(target);
    }

    @Override
    public Optional<? extends Enum<?>> canUserDelete() {
        // Reports a delete error for every path, so paths leave only through their flow.
        return Optional.of(ModelObject.CanUserDeleteError.OTHER);
    }

    /**
     * Package-private factory; the caller must insert the result.
     */
    static BusFlowPath create(final BusFlow parent, final Host target) {
        return new BusFlowPath(parent, target);
    }

    /**
     * Resolves the parent through the BusFlow group, so it returns whichever concrete flow type
     * owns the path.
     */
    public BusFlow flow() { return BusFlow.TI.get(this.parentOID.to()); }

    @TestOnly public static BusFlowPath get(final Name frameName, final Name targetName) {
        return TI.get(TestOID.of(frameName, targetName));
    }

    public Host target() { return Host.TI.get(this.targetRef.to()); }

    @Override
    protected String toStringID() {
        // Produces "frameName:targetName", for example "F1:ECU2".
        return String.format(TO_STRING_FORMAT, this.flow().name(), this.target().name());
    }

    /**
     * Copies the parent OID and the target reference from a ModelReader into a writer.
     */
    public static void write(final ModelReader reader, final AttributeWriter writer) {
        writer.set(reader.parentOID());
        writer.set(reader.componentOID(TargetRef));
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.parentOID);
        writer.set(this.targetRef);
    }
}
