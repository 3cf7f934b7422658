package com.talderex.action.context.flow;

import com.talderex.common.DataResult;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.EthernetIPDUFlowEntry;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.data.flow.UDPDatagramData;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.port.HostEthernetPort;

import java.util.List;

public final class UDPDatagramContext extends EthernetFlowContext {

    private final UDPDatagramData data;


    /**
     * Constructor for editing an existing UDPDatagram.
     *
     * @param flow A UDPDatagram that ought to be edited.
     */
    private UDPDatagramContext(final UDPDatagram flow) {
        super(flow);
        this.data = flow.data();
    }

    /**
     * Constructor for creating a new UDPDatagram.
     *
     * @param sourcePort A {@link HostEthernetPort}, that must be connected,
     *        and that is a member of <code>vlan</code>
     * @param vlan
     */
    private UDPDatagramContext(final HostEthernetPort sourcePort, final VLAN vlan, final List<EthernetIPDUFlowEntry> entries) {
        super(sourcePort, entries);
        this.data = UDPDatagramData.of(sourcePort, vlan);
    }


    @Override
    public Name.Supplier nameGenerator() {
        return UDPDatagram.NAME_QUERY::generate;
    }

    public static UDPDatagramContext of(final UDPDatagram flow) {
        return new UDPDatagramContext(flow);
    }

    /**
     * @param sourcePort A {@link HostEthernetPort}, that must be connected,
     *        and that is a member of <code>vlan</code>
     * @param vlan
     */
    public static DataResult<UDPDatagramContext, IPDUFlowEntry.Error> of(final HostEthernetPort sourcePort, final VLAN vlan) {
        return DataResult.of(
                EthernetFlowContext.of(sourcePort, vlan, IPDUFlowInfo.UDP_DATAGRAM),
                entries -> new UDPDatagramContext(sourcePort, vlan, entries)
            );
    }

    /**
     * @return the data
     */
    @Override
    public final UDPDatagramData data() {
        return this.data;
    }
}
