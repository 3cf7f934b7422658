/*
 * Selects Ethernet IPDU flow entries and computes once, at construction, the intersection of their
 * link paths, which paths() returns without recomputing.
 */
package com.talderex.model.common;

import java.util.Collection;

public final class EthernetIPDUSelection extends IPDUSelection {

    private final LinkPaths paths;

    private EthernetIPDUSelection(Collection<EthernetIPDUFlowEntry> selectedEntries) {
        super(selectedEntries);
        // Runs after super(...) and passes every entry's paths, in the collection's iteration
        // order, to LinkPaths.intersection.
        paths = LinkPaths.intersection(selectedEntries.stream().map(EthernetIPDUFlowEntry::paths).toList());
    }

    /**
     * Intersect the selectedEntries
     * @param selectedEntries the EthernetIPDUFlowEntries to select
     * @return the intersected selection.
     */
    public static EthernetIPDUSelection of(Collection<EthernetIPDUFlowEntry> selectedEntries) {
        // Callers must pass at least one entry.
        assert !selectedEntries.isEmpty();
        return new EthernetIPDUSelection(selectedEntries);
    }

    @Override
    public final LinkPaths paths() {
        return paths;
    }
}
