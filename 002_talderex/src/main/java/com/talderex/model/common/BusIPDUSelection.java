/*
 * Selects bus IPDU flow entries and stores, once at construction, the bus link paths all of them
 * share.
 */
package com.talderex.model.common;

import java.util.Collection;

public final class BusIPDUSelection extends IPDUSelection {

    private final BusLinkPaths paths;

    private BusIPDUSelection(Collection<BusIPDUFlowEntry> selectedEntries) {
        super(selectedEntries);
        // One entry keeps its paths as they are; otherwise only targets found in every entry
        // remain, e.g. {A,B} and {B,C} give {B}.
        paths = BusLinkPaths.intersection(selectedEntries.stream().map(BusIPDUFlowEntry::paths).toList());
    }

    /**
     * Intersect the selectedEntries.
     *
     * @param selectedEntries the BusIPDUFlowEntries to select.
     * @return the intersected selection.
     */
    public static BusIPDUSelection of(Collection<BusIPDUFlowEntry> selectedEntries) {
        assert !selectedEntries.isEmpty();
        return new BusIPDUSelection(selectedEntries);
    }

    @Override
    public final BusLinkPaths paths() {
        return paths;
    }
}
