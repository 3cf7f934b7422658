/*
 * Models a software component stored as a child of a Host, identified by its Type and holding an
 * execution time. The Type enum keeps a display string per constant and turns it to and from the
 * stored "name" attribute. Parent and type are fixed at creation, and only the execution time can
 * change, through update. Copies made by copy or create are not inserted here.
 */
package com.talderex.model.type;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XA;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.component.ExecutionTime;
import com.talderex.model.data.component.SoftwareComponentData;

import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.TestOnly;

public final class SoftwareComponent extends ModelObject {
    public static final TypeInfo<SoftwareComponent> TI = TypeInfo.of(SoftwareComponent.class, DBElementType.SOFTWARECOMPONENT, SoftwareComponent::new);

    /**
     * Sorts by Type, which as an enum compares in declaration order; SORT_WRITE reuses the same
     * order.
     */
    public static final Comparator<SoftwareComponent> SORT_NAME = Comparator.comparing(SoftwareComponent::type);

    public static final Comparator<SoftwareComponent> SORT_WRITE = SORT_NAME;

    private final ParentOID parentOID;

    private final Type type;
    private ExecutionTime executionTime;

    private SoftwareComponent(DBElement element) {
        super(element);
        parentOID = ParentOID.of(element);
        executionTime = ExecutionTime.of(element);
        type = Type.of(element);
    }

    private SoftwareComponent(Host parent, SoftwareComponentData data) {
        super(TI);
        // The parent OID is taken from the given Host.
        parentOID = ParentOID.of(parent);
        executionTime = data.executionTime();
        type = data.type();
    }

    public SoftwareComponent copy(Host parent) {
        // Same type and execution time under another host.
        return new SoftwareComponent(parent, data());
    }

    static SoftwareComponent create(Host parent, SoftwareComponentData data) {
        return new SoftwareComponent(parent, data);
    }

    public SoftwareComponentData data() {
        return SoftwareComponentData.of(type, executionTime);
    }

    @TestOnly
    public static SoftwareComponent get(Name hostName, Type type) {
        // Test lookup by an OID made of the host name and the type's stored string.
        return TI.get(TestOID.of(hostName, type.value()));
    }

    @Override
    protected String toStringID() {
        return type.value();
    }

    public void update(ITransaction transaction, ExecutionTime newExecutionTime) {
        // Does nothing when the component is already deleted in this transaction.
        if (!transaction.isDeleted(this)) {
            // parent not affected
            executionTime = newExecutionTime;
            write(transaction);
        }
    }

    public static void write(ModelReader reader, AttributeWriter writer) {
        // Order is parent, execution time, type, while writeAttributes writes the type before the
        // execution time.
        writer.set(reader.parentOID());
        writer.set(ExecutionTime.of(reader));
        writer.set(Type.of(reader));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(parentOID);
        writer.set(type);
        writer.set(executionTime);
    }

    public final Type type() {
        return type;
    }

    public final ExecutionTime executionTime() {
        return executionTime;
    }

    /**
     * Each constant's value is the string stored under NAME in both database and XML attributes.
     */
    public enum Type implements Attribute {
        CAN_STACK_NAME("CAN Stack"),
        IP_STACK_NAME("IP Stack"),
        LIN_STACK_NAME("LIN Stack"),
        ROUTING_MODULE_NAME("Routing Module");

        private static final SAName NAME = SAName.of("name");

        /**
         * Maps each stored string back to its constant.
         */
        private static final Map<String, Type> LOOKUP_MAP = JX.lookupMap(Type.class, Type::value);

        @NonNls
        private final String value;

        @Override
        public DBAttributes dbAttributes() {
            return DBAttributes.of(DBA.of(NAME, value));
        }

        static Type of(AttributeReader reader) {
            // The string must be present; one that matches no constant gives null from the map.
            return LOOKUP_MAP.get(reader.getStringRequired(NAME));
        }

        @Override
        public Stream<XA> xmlAttributes() {
            return XA.of(NAME, value).stream();
        }

        Type(@NonNls final String value) {
            this.value = value;
        }

        public final String value() {
            return value;
        }
    }
}
