// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.selection.events;

import com.ralrotro.util.shared.TSAttributedObject;

import java.util.Set;

/** One object whose selection changed: selected or deselected under the given tags. */
public class TSModelSelectionChangeEventData {

    private final TSAttributedObject attributedObject;
    private final Set<String> tags;
    private final boolean selected;

    public TSModelSelectionChangeEventData(TSAttributedObject attributedObject, Set<String> tags, boolean selected) {
        this.attributedObject = attributedObject;
        this.tags = tags;
        this.selected = selected;
    }

    public TSAttributedObject getAttributedObject() {
        return attributedObject;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean isSelected() {
        return selected;
    }
}
