/*
 * Host port for a CAN bus. Its bus, link and source frames are not stored in the port; each is
 * looked up through CANLink or CANFrame on every call. New ports are created from a port number
 * alone through PortData.ofCAN, and copy makes a port with the same number on another host. Its
 * stored attributes are exactly those handled by Port.write.
 */
package com.talderex.model.type.port;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.PortData;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.CANLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.CANFrame;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;

public final class HostCANPort extends HostBusPort
{
    /**
     * Registered in the HostBusPort group under DBElementType.HOST_CANPORT, with the element
     * constructor used for loading.
     */
    public static final TypeInfo<HostCANPort> TI = TypeInfo.of(
        HostBusPort.TI,
        HostCANPort.class,
        DBElementType.HOST_CANPORT,
        HostCANPort::new);

    /**
     * Loading constructor used by TI; all stored attributes are read by Port.
     */
    private HostCANPort(DBElement element)
        {
            super(element);
        }

    private HostCANPort(
        Host parent,
        PortData data)
    {
        super(TI, parent, data);
    }

    @Override
    public Optional<CANBus> bus()
    {
        // Empty when no CANLink reaches this port, so an unconnected port has no bus.
        return link().map(CANLink::bus);
    }

    public HostCANPort copy(Host parent)
    {
        // Only the port number is carried over, so the copy starts with no link and no frames.
        return create(parent, this.portNumber());
    }

    public static HostCANPort create(
        Host parent,
        PortNumber portNumber)
    {
        // The port name and number that Port stores both come from the PortData built here.
        return new HostCANPort(parent, PortData.ofCAN(portNumber));
    }

    @Override
    public Optional<CANFrame> flowAsSource(IPDU ipdu)
    {
        // Finds the CAN frame sourced at this port for the given IPDU; empty if there is none.
        return CANFrame.findWithSourceAndIPDU(this, ipdu);
    }

    @Override
    public Stream<CANFrame> flowsAsSource()
    {
        return CANFrame.findAllWithSource(this);
    }

    @TestOnly
    public static HostCANPort get(
        Name hostName,
        PortNumber portNumber)
    {
        // Test lookup by a CAN port ID built from the host name and port number.
        return TI.get(PortID.ofCAN(hostName, portNumber));
    }

    @Override
    public Optional<CANLink> link()
    {
        return CANLink.findLinkTo(this);
    }

    public static void write(
        ModelReader reader,
        AttributeWriter writer)
    {
        // Adds no attributes of its own beyond what Port writes.
        Port.write(reader, writer);
    }
}
