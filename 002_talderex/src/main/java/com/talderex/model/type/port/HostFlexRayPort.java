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
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.FlexRayLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.FlexRayFrame;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;

/**
 * A FlexRay port on a host. Its bus is known only through its FlexRay link.
 */
public final class HostFlexRayPort extends HostBusPort
{
    public static final TypeInfo<HostFlexRayPort> TI = TypeInfo.of(
        HostBusPort.TI,
        HostFlexRayPort.class,
        DBElementType.HOST_FLEXRAYPORT,
        HostFlexRayPort::new);

    private HostFlexRayPort(DBElement element)
        {
            super(element);
        }

    private HostFlexRayPort(
        Host parent,
        PortData data)
    {
        super(TI, parent, data);
    }

    @Override
    public Optional<FlexRayBus> bus()
    {
        // Empty while the port is not linked to any bus.
        return link().map(FlexRayLink::bus);
    }

    /**
     * The copy gets only the port number. The link and the frames with this port as source are not
     * copied.
     */
    public HostFlexRayPort copy(Host parent)
    {
        return create(parent, this.portNumber());
    }

    public static HostFlexRayPort create(
        Host parent,
        PortNumber portNumber)
    {
        return new HostFlexRayPort(parent, PortData.ofFlexRay(portNumber));
    }

    @Override
    public Optional<FlexRayFrame> flowAsSource(IPDU ipdu)
    {
        return FlexRayFrame.findWithSourceAndIPDU(this, ipdu);
    }

    @Override
    public Stream<FlexRayFrame> flowsAsSource()
    {
        return FlexRayFrame.findAllWithSource(this);
    }

    @TestOnly
    public static HostFlexRayPort get(
        Name hostName,
        PortNumber portNumber)
    {
        return TI.get(PortID.ofFlexRayPort(hostName, portNumber));
    }

    @Override
    public Optional<FlexRayLink> link()
    {
        return FlexRayLink.findLinkTo(this);
    }

    /**
     * Only the common port attributes are written, because a FlexRay port adds none of its own.
     */
    public static void write(
        ModelReader reader,
        AttributeWriter writer)
    {
        Port.write(reader, writer);
    }
}
