package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.tree.TSModelTreeViewDefinition;
import com.ralrotro.view.tree.swing.TSSwingTreeModel;
import com.ralrotro.view.tree.swing.TSSwingTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Cell editor for the tree.
 * 
 * 
 */
public class TSTreeViewTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

    /**
     * The editor component.
     */
    private TSTreeCellEditorComponent editorComponent;

    /**
     * The tree view.
     */
    private TSSwingTreeView treeView;

    /**
     * Timer delay.
     */
    public final static int TIMER_DELAY = 100;

    /**
     * This constructor
     * 
     * @param treeView
     *        the tree view.
     */
    public TSTreeViewTreeCellEditor(TSSwingTreeView treeView) {

        // Only this tree view is consulted by isCellEditable and shouldSelectCell;
        // getTreeCellEditorComponent may use the view of an enclosing container instead.
        this.treeView = treeView;
    }

    // javadoc inherited.
    public boolean isCellEditable(EventObject anEvent) {

        boolean result = false;

        // get the tree node that was clicked.
        TSSwingTreeNode treeNode = getEditedTreeNode(anEvent);

        if (treeNode != null) {

            // The model supplies the editor per node, so different rows may use different editor
            // components.
            TSTreeCellEditorComponent editorComponent = treeView.getSwingTreeModel().getCellEditorComponent(treeNode);

            if (editorComponent != null) {

                editorComponent.setEditedTree(treeView.getTree());

                // The editor is told which tree it edits before it is asked. Both the core node
                // and the editor must agree that the cell is editable.
                result = treeNode.getCoreNode().isEditable()
                            && editorComponent.isCellEditable(
                                treeView,
                                treeNode.getCoreNode(),
                                anEvent);
            }

            // An absent editor fails this test, so the result stays false.
            if (editorComponent instanceof TSAttributeTreeCellEditor) {

                // An attribute editor applies only to attribute nodes or to nodes whose edits
                // apply to their children.
                result &= treeNode.isAttributeTreeNode() || treeNode.isApplyToChildren();

                if (result) {

                    if (treeNode.isAttributeTreeNode()) {

                        // editable only if at least one of the attributes is not computed
                        boolean allComputedAttributes = true;
                        TSModelTreeViewDefinition viewDefinition = treeView.getViewDefinition();
                        Iterator<Map.Entry<TSAttributedObject, String>> entryIter = treeNode.getAttributeNameMap()
                            .entrySet()
                            .iterator();

                        Map.Entry<TSAttributedObject, String> entry;

                        // Stops at the first attribute that is not computed. An empty attribute
                        // map leaves the flag true, so the node is not editable.
                        while (entryIter.hasNext() && allComputedAttributes) {

                            entry = entryIter.next();

                            allComputedAttributes = viewDefinition.isComputedAttribute(entry.getKey(), entry.getValue());
                        }

                        result = !allComputedAttributes;
                    }
                }
            }

        } else {

            result = false;
        }

        return result;
    }

    // javadoc inherited.
    public boolean shouldSelectCell(EventObject anEvent) {

        boolean result = false;

        // get the tree node that was clicked.
        TSSwingTreeNode treeNode = getEditedTreeNode(anEvent);

        if (treeNode != null) {

            TSTreeCellEditorComponent editorComponent = treeView.getSwingTreeModel().getCellEditorComponent(treeNode);

            // Without a node under the event the cell is not selected.
            result = editorComponent.shouldSelectCell(
                treeView,
                treeNode.getCoreNode(),
                anEvent);
        }

        return result;
    }

    /**
     * Get the tree node that was clicked.
     * 
     * @param anEvent
     *        the event that trigger the edit.
     * @return the tree node that was clicked.
     */
    private TSSwingTreeNode getEditedTreeNode(EventObject anEvent) {

        TSSwingTreeNode result = null;
        JTree tree = treeView.getTree();

        TreePath path;

        // Mouse events use the row under the pointer, which is null off any row. Other events,
        // such as key presses, use the current selection.
        if (anEvent instanceof MouseEvent) {

            path = tree.getPathForLocation(((MouseEvent) anEvent).getX(), ((MouseEvent) anEvent).getY());
        } else {

            path = tree.getSelectionPath();
        }

        if (path != null) {

            result = (TSSwingTreeNode) path.getLastPathComponent();
        }

        return result;
    }

    // javadoc inherited.
    public Component getTreeCellEditorComponent(
            JTree aTree,
            Object aValue,
            boolean isSelected,
            boolean anExpanded,
            boolean aLeaf,
            int aRow) {

        TSSwingTreeNode treeNode = null;
        Object objToEdit = aValue;

        // When the tree passes the node itself, the core node's value is edited. Otherwise the
        // node is looked up by row and aValue is edited as given.
        if (objToEdit instanceof TSSwingTreeNode) {

            treeNode = (TSSwingTreeNode) aValue;
            objToEdit = treeNode.getCoreNode().getValue();
        } else {

            TreePath path = aTree.getPathForRow(aRow);

            if (path != null) {

                treeNode = (TSSwingTreeNode) path.getLastPathComponent();
            }
        }

        // No node means there is no editor component for this cell.
        if (treeNode == null) {

            return null;
        }

        Component component = aTree.getParent();
        // find the enclosing model view component, if any, since
        // the tree view participates in different containers
        while (component != null && !(component instanceof TSSwingModelViewComponent)) {

            component = component.getParent();
        }

        // Kept in the field so that getCellEditorValue reads from the component that started this
        // edit.
        editorComponent = ((TSSwingTreeModel) aTree.getModel()).getCellEditorComponent(treeNode);

        try {

            TSSwingTreeView treeView = null;

            // The enclosing container's view takes precedence over the view given to the
            // constructor.
            if (component != null) {

                treeView = (TSSwingTreeView) ((TSSwingModelViewComponent) component).getModelView();
            } else {

                treeView = this.treeView;
            }

            return editorComponent.getTreeCellEditorComponent(
                treeView,
                treeNode.getCoreNode(),
                objToEdit,
                isSelected);
        } catch (NullPointerException np) {
        	
        	throw np;
        }
    }

    /**
     * Get the value of this cell editor.
     * 
     * @return the value of this cell editor.
     */
    public Object getCellEditorValue() {

        return editorComponent.getCellEditorValue();
    }

    /**
     * Get the value of this cell editor and throw exception if it is invalid.
     * 
     * @return the value of this cell editor.
     */
    public Object getCellEditorValueThrowException() throws Exception {

        // Unlike getCellEditorValue, this checks the value and throws when it is invalid.
        return editorComponent.getCellEditorValueCheckValueValidity();
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
