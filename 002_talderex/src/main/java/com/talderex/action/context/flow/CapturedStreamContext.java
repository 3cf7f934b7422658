/*
 * Builds the context for a captured stream sent from a sensor Ethernet port on a VLAN. It carries
 * the stream data, the link paths from the port within that VLAN, and its own MAC address domain.
 * A new stream is accepted only when the port is connected, has no stream yet and has at least one
 * path.
 */
package com.talderex.action.context.flow;

import com.talderex.common.DataResult;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.data.flow.CapturedStreamData;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.port.SensorEthernetPort;

public final class CapturedStreamContext extends FlowContext {

    private final CapturedStreamData data;

    private final LinkPaths paths;

    /**
     * Each context gets its own domain from EthernetFlow.macAddressDomain(), and the edit
     * constructor marks one address free in it.
     */
    private final MACAddress.Domain macAddressDomain;


    /**
     * Constructor for a new stream, so isEdit is false. The paths are computed here, and the
     * factory checks them afterwards.
     */
    private CapturedStreamContext(final SensorEthernetPort port, final VLAN vlan) {
        super(port.model(), false);
        this.data = CapturedStreamData.of(port, vlan);
        this.macAddressDomain = EthernetFlow.macAddressDomain();
        this.paths = LinkPaths.of(port, vlan);
    }

    /**
     * Constructor for editing. The paths are computed again from the source port and VLAN stored
     * in the stream's data.
     */
    private CapturedStreamContext(final CapturedStream capturedStream) {
        super(capturedStream.model(), true);
        this.data = capturedStream.data();
        this.paths = LinkPaths.of(this.data.sourcePort(), this.data.vlan());
        this.macAddressDomain = EthernetFlow.macAddressDomain();
        // Applies only to multicast streams. The stream's own MAC address is marked free in this
        // context's domain.
        if (capturedStream.delivery().isMulticast()) {
            // TBD: Why is this needed?
            this.macAddressDomain.setFree(capturedStream.macAddress());
        }
    }

    @Override
    public IPDUBitSizeDomain ipduBitSizeDomain() {
        return IPDUBitSizeDomain.ETHERNET;
    }

    @Override
    public Name.Supplier nameGenerator() {
        return CapturedStream.NAME_QUERY::generate;
    }

    /**
     * The checks run in a fixed order: unconnected, then existing stream, then empty paths. The
     * context is built before the last check because the paths come from its constructor. For
     * example, a connected port with no stream and no other member on the VLAN gives NO_PATHS.
     */
    public static DataResult<CapturedStreamContext, Error> of(final SensorEthernetPort port, final VLAN vlan) {
        if (port.isUnconnected()) {
            return DataResult.of(Error.UNCONNECTED);
        }
        if (port.hasStream()) {
            return DataResult.of(Error.HAS_STREAM);
        }
        final var result = new CapturedStreamContext(port, vlan);
        if (result.paths.isEmpty()) {
            return DataResult.of(Error.NO_PATHS);
        }
        return DataResult.of(result);
    }

    public static CapturedStreamContext of(final CapturedStream capturedStream) {
        return new CapturedStreamContext(capturedStream);
    }

    /**
     * @return  the data
     */
    @Override
    public final CapturedStreamData data() {
        return this.data;
    }

    public final LinkPaths paths() {
        return this.paths;
    }

    public final MACAddress.Domain macAddressDomain() {
        return this.macAddressDomain;
    }




    /**
     * Reasons that the factory for a new captured stream can reject a port and VLAN.
     */
    public static enum Error {

        UNCONNECTED,

        HAS_STREAM,

        NO_PATHS
    }
}
