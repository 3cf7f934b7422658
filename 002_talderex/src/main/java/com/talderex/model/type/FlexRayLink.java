/*
 * Represents the connection of one host FlexRay port to a FlexRayBus, stored as a child element of
 * the bus. The bus is found through the parent OID and the port through the inherited port
 * reference. Links are created only through create, which FlexRayBus calls from its link factory.
 * findLinkTo finds a link by its host port reference, and the test helpers build a test OID from
 * the bus name plus the port's ID, so a link can be fetched by those names.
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
import com.talderex.model.type.port.HostFlexRayPort;

import java.util.Optional;

import org.jetbrains.annotations.TestOnly;

public final class FlexRayLink extends BusLink {

    public static final TypeInfo<FlexRayLink> TI =
            TypeInfo.of(BusLink.TI, FlexRayLink.class, DBElementType.FLEXRAY_LINK, FlexRayLink::new);

    private FlexRayLink(DBElement element) {
        super(element);
    }

    private FlexRayLink(FlexRayBus bus, HostFlexRayPort port) {
        super(TI, bus, port);
    }

    @Override
    public FlexRayBus bus() {
        return busSR().to();
    }

    @Override
    protected SR<FlexRayBus> busSR() {
        // The parent OID is read as a FlexRayBus reference, so a link under any other parent type
        // would not resolve here.
        return SR.of(FlexRayBus.TI, parentOID().to());
    }

    static FlexRayLink create(FlexRayBus parentBus, HostFlexRayPort port) {
        return new FlexRayLink(parentBus, port);
    }

    public static Optional<FlexRayLink> findLinkTo(HostFlexRayPort port) {
        return TI.find(HostPortRef.of(port));
    }

    @TestOnly
    public static FlexRayLink get(Name busName, Name hostName, PortNumber portNumber) {
        return TI.get(testOID(busName, hostName, portNumber));
    }

    @Override
    public HostFlexRayPort port() {
        return HostFlexRayPort.TI.get(portRef().to());
    }

    @TestOnly
    public static TestOID testOID(Name busName, Name hostName, PortNumber portNumber) {
        // Combines the bus name with the FlexRay port ID formed from the host name and port
        // number.
        return TestOID.of(busName, PortID.ofFlexRayPort(hostName, portNumber));
    }

    public static void write(ModelReader reader, AttributeWriter writer) {
        BusLink.write(reader, writer);
    }
}
