// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.selection;

import com.ralrotro.util.shared.TSAttributedObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A snapshot of a selection: each selected object with its tags. */
public class TSSelectStateContext {

    private final Map<TSAttributedObject, Set<String>> selected = new LinkedHashMap<>();

    TSSelectStateContext(Map<TSAttributedObject, Set<String>> selected) {
        selected.forEach((object, tags) -> this.selected.put(object, new LinkedHashSet<>(tags)));
    }

    Map<TSAttributedObject, Set<String>> getSelected() {
        return selected;
    }
}
