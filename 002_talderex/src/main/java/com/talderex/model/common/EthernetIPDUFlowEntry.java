package com.talderex.model.common;

import com.talderex.model.type.IPDU;

/**
 * The EthernetIPDUFlowEntry holds the broadcast type, the IPDU and the LinkPaths of an IPDU flow.
 */
public final class EthernetIPDUFlowEntry implements IPDUFlowEntry {

    private final BroadcastType broadcastType;
    private final IPDU ipdu;
    private final LinkPaths paths;

    /**
     * Stores the values as given, with no checks; instances are created only through of.
     */
    private EthernetIPDUFlowEntry(BroadcastType broadcastType, IPDU ipdu, LinkPaths paths) {
        this.broadcastType = broadcastType;
        this.ipdu = ipdu;
        this.paths = paths;
    }

    /**
     * Create a IPDU flow entry for the broadcast type, IPDU and LinkPaths.
     *
     * @param broadcastType the broadcast type that should occur for the IPDU flow path.
     * @param ipdu          the IPDU flow.
     * @param paths         the link paths.
     * @return The IPDUFlowEntry.
     */
    public static EthernetIPDUFlowEntry of(BroadcastType broadcastType, IPDU ipdu, LinkPaths paths) {
        // Each call creates a new entry, and equals is not overridden here, so two entries are
        // equal only if they are the same instance.
        return new EthernetIPDUFlowEntry(broadcastType, ipdu, paths);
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
    public final LinkPaths paths() {
        return paths;
    }
}
