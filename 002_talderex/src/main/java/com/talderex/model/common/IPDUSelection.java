/*
 * Summarizes selected IPDU flow entries: their IPDUs in entry order and the broadcast type with
 * the lowest ordinal among them, or OK when none are given. Subclasses supply the selection's link
 * paths.
 */
package com.talderex.model.common;

import com.talderex.model.type.IPDU;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class IPDUSelection {
    private final BroadcastType broadcastType;
    private final List<IPDU> ipdus;

    protected IPDUSelection(final Collection<? extends IPDUFlowEntry> selectedEntries) {
        // The chosen status depends on BroadcastType's declaration order.
        broadcastType = selectedEntries
                .stream()
                .map(IPDUFlowEntry::broadcastType)
                .min(Comparator.comparing(BroadcastType::ordinal))
                .orElse(BroadcastType.OK);

        ipdus = selectedEntries
                .stream()
                .map(IPDUFlowEntry::ipdu)
                .toList();
    }

    public abstract ILinkPaths paths();

    public final BroadcastType broadcastType() {
        return broadcastType;
    }

    public final List<IPDU> ipdus() {
        return ipdus;
    }
}
