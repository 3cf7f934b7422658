/*
 * Builds the context for an Ethernet frame flow on a VLAN. For editing, it passes the frame to
 * EthernetFlowContext, which loads its IPDU entries and FRER context. For creation, it keeps the
 * source port and VLAN to build fresh frame data once the port checks succeed.
 */
package com.talderex.action.context.flow;

import com.talderex.common.DataResult;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.EthernetIPDUFlowEntry;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.data.flow.EthernetFrameData;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.port.HostEthernetPort;

import java.util.List;

public final class EthernetFrameContext extends EthernetFlowContext {

    private final EthernetFrameData data;


    private EthernetFrameContext(final EthernetFrame flow) {
        super(flow);
        this.data = flow.data();
    }

    /**
     * Constructor for a new frame. The parent constructor leaves the FRER context null and marks
     * the context as not an edit.
     */
    private EthernetFrameContext(final HostEthernetPort sourcePort, final VLAN vlan, final List<EthernetIPDUFlowEntry> entries) {
        super(sourcePort, entries);
        this.data = EthernetFrameData.of(sourcePort, vlan);
    }

    @Override
    public Name.Supplier nameGenerator() {
        return EthernetFrame.NAME_QUERY::generate;
    }

    public static EthernetFrameContext of(final EthernetFrame flow) {
        return new EthernetFrameContext(flow);
    }

    /**
     * @param sourcePort A {@link HostEthernetPort}, that must be connected,
     *        and that is a member of <code>vlan</code>
     * @param vlan
     */
    public static DataResult<EthernetFrameContext, IPDUFlowEntry.Error> of(final HostEthernetPort sourcePort, final VLAN vlan) {
        // Uses the shared Ethernet checks for the ETHERNET_FRAME flow kind. It returns
        // UNCONNECTED, NO_PATHS or NO_IPDUS, or else a context built on the entries that were
        // found.
        return DataResult.of(
                of(sourcePort, vlan, IPDUFlowInfo.ETHERNET_FRAME),
                entries -> new EthernetFrameContext(sourcePort, vlan, entries)
            );
    }

    /**
     * @return the data
     */
    @Override
    public final EthernetFrameData data() {
        return this.data;
    }
}
