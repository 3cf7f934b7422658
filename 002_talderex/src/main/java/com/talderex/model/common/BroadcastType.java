package com.talderex.model.common;

/**
 * Type of broadcast that should occur for a flow path.
 */
public enum BroadcastType {
    /** The source host sends a flow that is a cycle to the bus. */
    CYCLIC,

    /** The source host sends a flow that is a cycle in an IPDU. */
    IPDU_CYCLIC,

    /** The source host sends a flow to the bus. */
    OK;

    /**
     * Only OK can broadcast; both cyclic variants return false.
     */
    public boolean canBroadcast() {
        return this == BroadcastType.OK;
    }
}
