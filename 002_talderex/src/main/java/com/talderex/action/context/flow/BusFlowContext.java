package com.talderex.action.context.flow;

import com.talderex.common.DataResult;
import com.talderex.model.common.BusIPDUFlowEntry;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.IPDUInfo;
import com.talderex.model.data.flow.BusFlowData;
import com.talderex.model.type.Host;
import com.talderex.model.type.port.HostBusPort;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Unmodifiable;

public abstract class BusFlowContext extends FlowContext {

    private final List<BusIPDUFlowEntry> entries;

    private final @Unmodifiable Collection<Host> selectedTargets;


    protected BusFlowContext(final BusFlowData data, final List<BusIPDUFlowEntry> entries, final boolean isEdit) {
        super(data.sourcePort().model(), isEdit);
        this.entries = entries;
        this.selectedTargets = data.targets();
    }

    @Override
    public abstract BusFlowData data();


    protected static DataResult<List<BusIPDUFlowEntry>, IPDUFlowEntry.Error> create(final HostBusPort port, final IPDUFlowInfo flowInfo) {
        if (!port.isConnected()) {
            // By definition, if an ECU is not connected to a state-full
            // bus-system, then it cannot find any targets.
            return DataResult.of(IPDUFlowEntry.Error.UNCONNECTED);
        }

        if (!port.bus().map(bus -> bus.links().size() > 1).orElse(false)) {
            // There should be at least two connected ECUs on every
            // bus-system. Otherwise, it makes no sense to transmit data via
            // this bus system.
            return DataResult.of(IPDUFlowEntry.Error.NO_PATHS);
        }

        final var entries = IPDUInfo.entries(port, flowInfo);
        if (entries.isEmpty()) {
            return DataResult.of(IPDUFlowEntry.Error.NO_IPDUS);
        }

        return DataResult.of(entries);
    }


    /**
     * @return the entries
     */
    public final List<BusIPDUFlowEntry> entries() {
        return this.entries;
    }

    /**
     * @return the selectedTargets
     */
    public final Collection<Host> selectedTargets() {
        return this.selectedTargets;
    }
}
