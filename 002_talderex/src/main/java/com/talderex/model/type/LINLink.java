/*
 * Represents the link between a LINBus and a HostLINPort, stored as a child of the bus. The bus is
 * resolved from the parent OID and the port from the inherited port reference, and findLinkTo
 * looks a link up by its port.
 */
package com.talderex.model.type;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelReader;
import com.talderex.model.SR;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.type.port.HostLINPort;

import java.util.Optional;

import org.jetbrains.annotations.TestOnly;

public final class LINLink extends BusLink {
    public static final TypeInfo<LINLink> TI = TypeInfo.of(BusLink.TI, LINLink.class, DBElementType.LIN_LINK, LINLink::new);

    private LINLink(DBElement element) {
        super(element);
    }

    private LINLink(LINBus bus, HostLINPort port) {
        super(TI, bus, port);
    }

    @Override
    public LINBus bus() {
        return busSR().to();
    }

    @Override
    protected SR<LINBus> busSR() {
        // The bus reference is built from the parent OID, so a link's bus is always the element it
        // is stored under.
        return SR.of(LINBus.TI, parentOID().to());
    }

    static LINLink create(LINBus parentBus, HostLINPort port) {
        return new LINLink(parentBus, port);
    }

    public static Optional<LINLink> findLinkTo(HostLINPort port) {
        // Empty when no LIN link refers to the given port.
        return TI.find(HostPortRef.of(port));
    }

    @TestOnly
    public static LINLink get(Name busName, Name hostName, PortNumber portNumber) {
        // Test lookup by an OID made of the bus name plus the LIN port ID of host and port number.
        return TI.get(testOID(busName, hostName, portNumber));
    }

    @TestOnly
    public static TestOID testOID(Name busName, Name hostName, PortNumber portNumber) {
        return TestOID.of(busName, PortID.ofLIN(hostName, portNumber));
    }

    @Override
    public HostLINPort port() {
        return HostLINPort.TI.get(portRef().to());
    }

    public static void write(ModelReader reader, AttributeWriter writer) {
        BusLink.write(reader, writer);
    }
}
