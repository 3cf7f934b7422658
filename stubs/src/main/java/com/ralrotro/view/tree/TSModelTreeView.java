// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.selection.TSModelSelection;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractMappedModelView;
import com.ralrotro.view.tree.mapping.TSModelToTreeMapper;

import java.util.Collection;

/**
 * A tree of a model. The mapper fills the tree model; the platform subclass shows it.
 */
public class TSModelTreeView extends TSAbstractMappedModelView {

    public TSModelTreeView(TSModelTreeViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        super(definition, model, userAgent);
        mapper = new TSModelToTreeMapper(this);
    }

    @Override
    public TSModelTreeViewDefinition getViewDefinition() {
        return (TSModelTreeViewDefinition) super.getViewDefinition();
    }

    @Override
    public TSModelToTreeMapper getMapper() {
        return (TSModelToTreeMapper) mapper;
    }

    /** Hook for preparing the widgets; the platform subclasses call it from init. */
    protected void initComponent() {
    }

    /** Returns the tree model, creating an empty one on first use. */
    public TSTreeModel getTreeModel() {
        if (treeModel == null) {
            treeModel = newTreeModel(new TSTreeNode());
        }
        return treeModel;
    }

    public void setTreeModel(TSTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    protected TSTreeModel newTreeModel(TSTreeNode root) {
        return new TSTreeModel(root);
    }

    /** Removes all nodes and mappings. */
    public void clear() {
        getMapper().clear();
        getTreeModel().getRoot().removeAllChildren();
    }

    @Override
    public void internalUpdateViewUnlocked() {
        getMapper().apply();
        sortTreeNodes(null);
        updateHighlighting();
    }

    @Override
    public void internalUpdateViewUnlocked(TSModelElement element) {
        if (getMapper().apply(element)) {
            sortTreeNodes(element);
        }
        updateHighlighting();
    }

    /**
     * Sorts the nodes of the element, or all nodes for null. The stand-in keeps the order of the
     * model, so there is nothing to sort.
     */
    protected void sortTreeNodes(TSModelElement element) {
    }

    /** Returns the node whose tags the view behavior uses for the given node. */
    protected TSTreeNode getTreeNodeForViewBehavior(TSTreeNode treeNode) {
        return treeNode;
    }

    /** Highlights the nodes of the objects selected in the model selection. */
    protected void updateHighlighting() {
        TSModelSelection selection = getModelSelection();
        Collection<? extends TSAttributedObject> selected =
            selection != null && getViewDefinition().getHighlightMode() != 0
                ? selection.getSelectedAttributedObjects() : null;
        getTreeModel().forEachTreeNode(node -> {
            boolean highlighted = false;
            if (selected != null) {
                for (TSAttributedObject object : getMapper().getModelElements(node)) {
                    highlighted |= selected.contains(object);
                }
            }
            node.setHighlighted(highlighted);
        });
    }

    private TSTreeModel treeModel;
}
