// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree;

import com.ralrotro.view.tree.celleditor.TSTreeCellEditorDefinition;
import com.ralrotro.view.tree.cellrenderer.TSTreeCellRendererDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The platform-independent tree of a tree view.
 */
public class TSTreeModel {

    public TSTreeModel(TSTreeNode root) {
        this.root = root;
    }

    public TSTreeNode getRoot() {
        return root;
    }

    /** Visits the root and all its descendants, parents before children. */
    public void forEachTreeNode(Consumer<? super TSTreeNode> action) {
        synchronized (syncLock) {
            visit(root, action);
        }
    }

    private static void visit(TSTreeNode node, Consumer<? super TSTreeNode> action) {
        if (node != null) {
            action.accept(node);
            for (int i = 0; i < node.getChildCount(); i++) {
                visit(node.getChildAt(i), action);
            }
        }
    }

    public List<TSTreeNode> getAllTreeNodes() {
        List<TSTreeNode> nodes = new ArrayList<>();
        forEachTreeNode(nodes::add);
        return nodes;
    }

    public int numberOfNodes() {
        return root != null ? 1 + root.getNumberOfDescendants() : 0;
    }

    /** The node property that holds the editor definition of an attribute node (set by the mapper). */
    public static final String CELL_EDITOR = "Cell Editor";

    /** The node property that holds the renderer definition of an attribute node (set by the mapper). */
    public static final String CELL_RENDERER = "Cell Renderer";

    /** Returns the editor of the node's value: the one of its attribute, or null. */
    public TSTreeCellEditorDefinition getCellEditorDefinition(TSTreeNode node) {
        return node.getProperty(CELL_EDITOR) instanceof TSTreeCellEditorDefinition editor ? editor : null;
    }

    /** Returns the renderer of the node: the one of its attribute, or the default. */
    public TSTreeCellRendererDefinition getCellRendererDefinition(TSTreeNode node) {
        return node.getProperty(CELL_RENDERER) instanceof TSTreeCellRendererDefinition renderer
            ? renderer : TSTreeCellRendererDefinition.DEFAULT;
    }

    /** The values offered for the node by a combo box editor; the stand-in offers none. */
    public List<Object> getComboBoxChoices(TSTreeNode node) {
        return new ArrayList<>();
    }

    public List<String> getComboBoxChoicesAsStrings(TSTreeNode node) {
        List<String> choices = new ArrayList<>();
        for (Object choice : getComboBoxChoices(node)) {
            choices.add(String.valueOf(choice));
        }
        return choices;
    }

    /** The lock held while the nodes are traversed or changed. */
    public Object getSyncLock() {
        return syncLock;
    }

    /** Whether the cells must be measured again after node values changed. */
    public boolean isNeedsResize() {
        return needsResize;
    }

    public void setNeedsResize(boolean needsResize) {
        this.needsResize = needsResize;
    }

    private final TSTreeNode root;
    private final Object syncLock = new Object();
    private boolean needsResize;
}
