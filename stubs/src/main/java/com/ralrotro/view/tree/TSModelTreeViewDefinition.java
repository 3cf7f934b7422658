// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree;

import com.ralrotro.view.TSAbstractModelViewDefinition;
import com.ralrotro.view.tree.celleditor.TSTreeCellEditorDefinition;
import com.ralrotro.view.tree.cellrenderer.TSTreeCellRendererDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** The editors of the attribute nodes by attribute name (modifiable; the reader fills it). */
    public Map<String, TSTreeCellEditorDefinition> getCellEditorDefinitions() {
        return cellEditorDefinitions;
    }

    /** The renderers of the attribute nodes by attribute name (modifiable; the reader fills it). */
    public Map<String, TSTreeCellRendererDefinition> getCellRendererDefinitions() {
        return cellRendererDefinitions;
    }

    private int selectionMode = 1;
    private final Map<String, TSTreeCellEditorDefinition> cellEditorDefinitions = new HashMap<>();
    private final Map<String, TSTreeCellRendererDefinition> cellRendererDefinitions = new HashMap<>();
    private final List<TSTreeElementDefinition> elementDefinitions = new ArrayList<>();
}
