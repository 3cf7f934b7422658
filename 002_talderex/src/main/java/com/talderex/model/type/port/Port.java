/*
 * Abstract base for ports owned by a device or component. It holds a parent key, a name, a port
 * number and a port ID built from the owner's name and the port name. Subclasses decide connection
 * state and owner type, and owner(TypeInfo) resolves the parent on demand. lowestFreePortNumber
 * picks the next free number for a set of ports. write and writeAttributes persist the shared
 * attributes, and the static write rebuilds the port ID from the component name instead of copying
 * it.
 */
package com.talderex.model.type.port;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.PortData;
import com.talderex.model.type.Component;
import com.talderex.model.type.Device;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class Port extends ModelObject implements Named
{
    /**
     * Root group that HostBusPort and the other port groups attach to.
     */
    public static final TypeInfoGroup<Port> TI = TypeInfoGroup.of();

    /**
     * Orders by port ID.
     */
    public static final Comparator<Port> SORT_PORT_ID = Comparator.comparing(Port::portID);
    /**
     * Orders by port number, ascending; the next comparator is the same in reverse.
     */
    public static final Comparator<Port> SORT_PORT_NUMBER = Comparator.comparing(Port::portNumber);
    public static final Comparator<Port> SORT_PORT_NUMBER_REVERSED = Comparator.comparing(Port::portNumber).reversed();
    /**
     * Port numbering starts at 1, and lowestFreePortNumber falls back to this value.
     */
    private static final int FIRST_PORT_NUMBER = 1;

    // Parent keys
    private final ParentOID parentOID;

    // HIDDEN
    private PortID portID;

    private final Name name;
    private final PortNumber portNumber;

    protected Port(DBElement element)
    {
        super(element);

        // Loading path: every field, the port ID included, is read from the stored element.
        name = Name.of(element);

        portID = PortID.of(element);
        parentOID = ParentOID.of(element);
        portNumber = PortNumber.of(element);
    }

    protected Port(
        TypeInfo<?> ti,
        Device<?> device,
        PortData data)
    {
        super(ti);

        parentOID = ParentOID.of(device);
        name = data.name();
        // The ID is built from the device name and the port name, so renaming the device needs a
        // later setPortID (see HostBusPort.updatePortID).
        portID = PortID.of(device.name(), name);
        portNumber = data.portNumber();
    }

    @Override
    public final Optional<? extends Enum<?>> canUserDelete()
    {
        // Final, so every port type reports OTHER and none can allow user deletion by overriding.
        return Optional.of(CanUserDeleteError.OTHER);
    }

    /**
     * Checks, if this port is already connected to any other port.
     *
     * @return {@code true}, if this port is connected, else {@code false}
     */
    protected abstract boolean isConnected();

    /**
     * Checks, if this port is not already connected to any other port.
     *
     * @return {@code true}, if this port is not connected, else {@code false}
     */
    public final boolean isUnconnected()
    {
        return !isConnected();
    }

    public static PortNumber lowestFreePortNumber(Collection<? extends Port> ports)
    {
        int result = FIRST_PORT_NUMBER;

        // Walks the sorted numbers while they match the counter. For numbers {1, 2, 4} it returns
        // 3, for {2, 3} it returns 1, and for no ports it returns 1.
        for (int number : ports.stream().map(Port::portNumber).map(PortNumber::value).sorted().toList())
        {
            if (number == result)
            {
                ++result;
            }
            else
            {
                break;
            }
        }

        return PortNumber.of(result);
    }

    /**
     * Returns the owner of this port.
     *
     * @return the owner of this port
     */
    public abstract Component owner();

    protected final <T extends Component> T owner(TypeInfo<T> ti)
    {
        // The caller picks the expected owner type; subclasses pass Host.TI.
        return ti.get(parentOID.to());
    }

    @Override
    protected final String toStringID()
    {
        // Final, so every port prints as its port ID.
        return portID.toString();
    }

    protected final void setPortID(PortID newPortID)
    {
        // Changes only the in-memory value; the caller must also write the attribute, as
        // updatePortID does.
        portID = newPortID;
    }

    protected static void write(
        ModelReader reader,
        AttributeWriter writer)
    {
        // Used by subclass write methods. The port ID is derived from the parent component's
        // current name and the port name, not copied from the reader.
        ParentOID parentOID = reader.parentOID();
        Name name = Name.of(reader);
        Name componentName = reader.componentName(parentOID.to());

        writer.set(parentOID);
        writer.set(name);
        writer.set(PortNumber.of(reader));
        writer.set(PortID.of(componentName, name));
    }

    @MustBeInvokedByOverriders
    @Override
    protected void writeAttributes(AttributeWriter writer)
    {
        // Overriders must call this, which is how each subclass, for example HostEthernetPort,
        // keeps the base attributes in its output.
        super.writeAttributes(writer);

        writer.set(name);
        writer.set(portID);

        writer.set(parentOID);
        writer.set(portNumber);
    }

    public final PortID portID()
    {
        return portID;
    }

    @Override
    public final Name name()
    {
        return name;
    }

    public final PortNumber portNumber()
    {
        return portNumber;
    }
}
