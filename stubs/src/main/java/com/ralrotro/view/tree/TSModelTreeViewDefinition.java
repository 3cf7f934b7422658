// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree;

import com.ralrotro.view.TSAbstractModelViewDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a tree view, filled by a project reader.
 */
public class TSModelTreeViewDefinition extends TSAbstractModelViewDefinition {

    /** 0 for single selection, any other value for multiple selection. */
    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    /** The element types shown, in declaration order (modifiable; the reader fills it). */
    public List<TSTreeElementDefinition> getElementDefinitions() {
        return elementDefinitions;
    }

    private int selectionMode = 1;
    private final List<TSTreeElementDefinition> elementDefinitions = new ArrayList<>();
}
