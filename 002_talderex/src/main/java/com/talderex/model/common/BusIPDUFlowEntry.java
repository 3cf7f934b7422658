package com.talderex.model.common;

import com.talderex.model.type.IPDU;

/**
 * The BusIPDUFlowEntry holds the broadcast type, the IPDU and the BusLinkPaths of an IPDU flow.
 */
public final class BusIPDUFlowEntry implements IPDUFlowEntry {

    private final BroadcastType broadcastType;
    private final IPDU ipdu;
    private final BusLinkPaths paths;

    /**
     * Stores the values as given, with no checks; instances are created only through of.
     */
    private BusIPDUFlowEntry(BroadcastType broadcastType, IPDU ipdu, BusLinkPaths paths) {
        this.broadcastType = broadcastType;
        this.ipdu = ipdu;
        this.paths = paths;
    }

    /**
     * Create a IPDU flow entry for the broadcast type, IPDU and BusLinkPaths.
     *
     * @param broadcastType the broadcast type that should occur for the IPDU flow path.
     * @param ipdu          the IPDU flow.
     * @param paths         the bus link paths.
     * @return The IPDUFlowEntry.
     */
    public static BusIPDUFlowEntry of(BroadcastType broadcastType, IPDU ipdu, BusLinkPaths paths) {
        // Each call creates a new entry, and equals is not overridden here, so two entries are
        // equal only if they are the same instance.
        return new BusIPDUFlowEntry(broadcastType, ipdu, paths);
    }

    @Override
    public final BroadcastType broadcastType() {
        return broadcastType;
    }

    @Override
    public final IPDU ipdu() {
        return ipdu;
    }

    @Override
    public final BusLinkPaths paths() {
        return paths;
    }
}
