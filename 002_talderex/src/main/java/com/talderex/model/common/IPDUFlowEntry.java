package com.talderex.model.common;

import com.talderex.model.type.IPDU;

/**
 * The sealed {@code IPDUFlowEntry} interface provides a common interface for both {@code EthernetIPDUFlowEntry}
 * and {@code BusIPDUFlowEntry} implementations.
 * <p>
 * This interface defines the core behavior for retrieving the broadcast type, accessing the associated IPDU,
 * and determining the link paths.
 * </p>
 */
public sealed interface IPDUFlowEntry permits EthernetIPDUFlowEntry, BusIPDUFlowEntry {

    /**
     * Enum representing various error states that can occur during IPDU operations.
     * It is used when operations on an IPDU are performed and corresponding issues need to be categorized.
     */
    enum Error {
        /**
         * Represents an error where there are no IPDUs available for the operation.
         * This could happen when an operation requires IPDUs, but none are present.
         */
        NO_IPDUS,

        /**
         * Represents an error where there are no available paths.
         * This could occur in routing or communication scenarios where no valid path exists.
         */
        NO_PATHS,

        /**
         * Represents an error where an IPDU is not connected.
         * This error might occur when trying to communicate with or use an IPDU that is disconnected.
         */
        UNCONNECTED
    }

    // region Base

    /**
     * Retrieves the broadcast type associated with this IPDU.
     *
     * @return the broadcast type of this IPDU.
     */
    BroadcastType broadcastType();

    /**
     * Compare two IPDUFlowEntries and return true if they are compatible.
     *
     * @param entry another flow entry to compare compatibility between flow entries.
     * @return true if they are compatible, false otherwise.
     */
    default boolean isCompatible(IPDUFlowEntry entry) {
        // The same instance is compatible regardless of its paths.
        if (this == entry) {
            return true;
        } else {
            // Entries of different classes are never compatible; entries of the same class must
            // have paths that are not disjoint, which for bus paths means equal paths or the same
            // source link with a shared target.
            return getClass().equals(entry.getClass()) && !paths().isDisjoint(entry.paths());
        }
    }
    // endregion

    // region Properties

    /**
     * Retrieves the IPDU associated with this IPDU.
     *
     * @return the IPDU associated with this IPDU.
     */
    IPDU ipdu();

    /**
     * Retrieves the paths related to this IPDU.
     * The type of paths returned is determined by the specific implementation (either {@link LinkPaths}
     * or {@link BusLinkPaths}).
     *
     * @return the paths related to this IPDU.
     */
    ILinkPaths paths();
    // endregion
}
