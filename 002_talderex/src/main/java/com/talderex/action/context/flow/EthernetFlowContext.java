package com.talderex.action.context.flow;

import com.talderex.action.context.FRERContext;
import com.talderex.common.DataResult;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.common.EthernetIPDUFlowEntry;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.IPDUInfo;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.data.flow.EthernetFRERFlowData;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFRERFlow;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.port.HostEthernetPort;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Flow-Contexts for ethernet-based flows.
 */
public abstract class EthernetFlowContext extends FlowContext {

    private final List<EthernetIPDUFlowEntry> entries;

    private final MACAddress.Domain macAddressDomain;

    private final @Nullable FRERContext frerContext;


    /**
     * Constructor for editing an existing Flow.
     *
     * @param flow A FRERFlow that ought to be edited.
     */
    protected EthernetFlowContext(final EthernetFRERFlow flow) {
        super(flow.model(), true);
        this.entries = IPDUInfo.entries(flow);
        this.frerContext = FRERContext.create(flow);
        this.macAddressDomain = EthernetFlow.macAddressDomain();
        if (flow.delivery().isMulticast()) {
            // TBD: Why is this needed?
            this.macAddressDomain.setFree(flow.macAddress());
        }
    }

    /**
     * Constructor for creating a new Flow.
     *
     * @param sourcePort A {@link HostEthernetPort} that must be connected
     * @param entries
     */
    protected EthernetFlowContext(final HostEthernetPort sourcePort, final List<EthernetIPDUFlowEntry> entries) {
        super(sourcePort.model(), false);
        this.entries = entries;
        this.frerContext = null;
        this.macAddressDomain = EthernetFlow.macAddressDomain();
    }

    @Override
    public abstract EthernetFRERFlowData data();


    /**
     * @return the frerContext
     */
    public final Optional<FRERContext> frerContext() {
        return Optional.ofNullable(this.frerContext);
    }

    @Override
    public final IPDUBitSizeDomain ipduBitSizeDomain() {
        return IPDUBitSizeDomain.ETHERNET;
    }


    /**
     * @param sourcePort A {@link HostEthernetPort}, that must be connected,
     *        and that is a member of <code>vlan</code>
     * @param vlan
     */
    protected static DataResult<List<EthernetIPDUFlowEntry>, IPDUFlowEntry.Error> of(
            final HostEthernetPort sourcePort,
            final VLAN vlan,
            final IPDUFlowInfo flowInfo) {
        if (sourcePort.isUnconnected()) {
            return DataResult.of(IPDUFlowEntry.Error.UNCONNECTED);
        }

        assert sourcePort.isMemberOf(vlan);

        final var linkPaths = LinkPaths.of(sourcePort, vlan);
        if (linkPaths.isEmpty()) {
            // There must be at least one other interface connected on the
            // specified Vlan.
            return DataResult.of(IPDUFlowEntry.Error.NO_PATHS);
        }

        final var entries = IPDUInfo.entries(sourcePort, vlan, flowInfo);
        if (entries.isEmpty()) {
            // No IPDUs can be included in this flow.
            return DataResult.of(IPDUFlowEntry.Error.NO_IPDUS);
        }

        return DataResult.of(entries);
    }

    /**
     * @return the entries
     */
    public final List<EthernetIPDUFlowEntry> entries() {
        return this.entries;
    }

    /**
     * @return the macAddressDomain
     */
    public final MACAddress.Domain macAddressDomain() {
        return this.macAddressDomain;
    }
}
