package com.ralrotro.view.action.swing;

import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.action.TSTreeViewActionItemDefinition;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Collapse selected action item for tree nodes.
 * <p>
 */
public class TSCollapseSelectedTreeViewSwingActionItem extends
        TSSwingTreeViewActionItem {

    /**
     * The constructor: Instantiating the action.
     * 
     *            the action definition parser.
     */
    public TSCollapseSelectedTreeViewSwingActionItem(
            TSTreeViewActionItemDefinition definition) {
        super(definition);
    }

    /**
     * Collapses the selected nodes and their children.
     */
    @Override
    public void onAction() {
        // This requires a TSSwingTreeView. JTree.getSelectionPaths returns null rather than an
        // empty array when nothing is selected, which is why the null check follows.
        TSSwingTreeView treeView = (TSSwingTreeView) getView();

        // get selected nodes
        TreePath[] selectedTreeNodes = treeView.getTree().getSelectionPaths();

        // collapse them recursively
        if (selectedTreeNodes != null) {
            for (int i = 0; i < selectedTreeNodes.length; i++) {
                collapseChildrenRecursively(treeView.getTree(),
                        selectedTreeNodes[i]);
            }
        }
    }

    /**
     * Descendants are collapsed before the node itself. JTree remembers the expanded state of
     * descendants, so collapsing only the parent would let them reappear expanded when it reopens.
     */
    private static void collapseChildrenRecursively(JTree tree, TreePath treePath) {
        TreeNode curNode = (TreeNode) treePath.getLastPathComponent();
        // cycle through children
        if (curNode.getChildCount() >= 0) {
            for (Enumeration<TreeNode> e = TSSharedUtils.
                  uncheckedCast(curNode.children()); e.hasMoreElements();) {
                TreeNode n = e.nextElement();
                TreePath childPath = treePath.pathByAddingChild(n);
                collapseChildrenRecursively(tree, childPath);
            }
        }

        // collapse yourself last
        tree.collapsePath(treePath);
    }
}
