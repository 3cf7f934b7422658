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
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.LINLink;
import com.talderex.model.type.flow.LINFrame;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;

/**
 * A LIN port on a host. Its bus is found only through its LIN link.
 */
public final class HostLINPort extends HostBusPort
{
    public static final TypeInfo<HostLINPort> TI = TypeInfo.of(
        HostBusPort.TI,
        HostLINPort.class,
        DBElementType.HOST_LINPORT,
        HostLINPort::new);

    private HostLINPort(DBElement element)
        {
            super(element);
        }

    private HostLINPort(
        Host parent,
        PortData data)
    {
        super(TI, parent, data);
    }

    @Override
    public Optional<LINBus> bus()
    {
        // Empty while the port has no link.
        return link().map(LINLink::bus);
    }

    /**
     * Only the port number is copied. The link and the frames sent from this port stay behind.
     */
    public HostLINPort copy(Host parent)
    {
        return create(parent, this.portNumber());
    }

    public static HostLINPort create(
        Host parent,
        PortNumber portNumber)
    {
        return new HostLINPort(parent, PortData.ofLIN(portNumber));
    }

    @Override
    public Optional<LINFrame> flowAsSource(IPDU ipdu)
    {
        return LINFrame.findWithSourceAndIPDU(this, ipdu);
    }

    @Override
    public Stream<LINFrame> flowsAsSource()
    {
        return LINFrame.findAllWithSource(this);
    }

    @TestOnly
    public static HostLINPort get(
        Name hostName,
        PortNumber portNumber)
    {
        return TI.get(PortID.ofLIN(hostName, portNumber));
    }

    @Override
    public Optional<LINLink> link()
    {
        return LINLink.findLinkTo(this);
    }

    /**
     * Writes just the common port attributes, because a LIN port stores nothing extra.
     */
    public static void write(
        ModelReader reader,
        AttributeWriter writer)
    {
        Port.write(reader, writer);
    }
}
