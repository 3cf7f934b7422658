package com.ralrotro.view.action.swing;

import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.action.TSTreeViewActionItemDefinition;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Action item for expanding all the selected subtrees.
 */
public class TSExpandSelectedTreeViewSwingActionItem extends TSSwingTreeViewActionItem {


    /**
     * Creates a new swing action item.
     *@param definition  the definition of this action to create the action for.
     */
    public TSExpandSelectedTreeViewSwingActionItem(final TSTreeViewActionItemDefinition definition) {
        super(definition);
    }


    @Override
    public void onAction() {
        TSSwingTreeView treeView = getTreeView();
        TreePath[] selectedPaths = treeView.getTree().getSelectionPaths();

        // getSelectionPaths returns null, not an empty array, when nothing is selected, so this
        // guard turns the action into a no-op then.
        if (selectedPaths != null) {
            for (int i = 0; i < selectedPaths.length; i++) {
                // Each selected path is expanded with its whole subtree. Overlapping selections
                // just expand some paths again, which has no further effect.
                expandChildrenRecursively(treeView.getTree(), selectedPaths[i]);
            }
        }
    }


    /**
     * Expands all children of the given tree path recursively.
     *@param tree       the tree that the path belongs to.
     *@param parentPath the path that should be checked for child expansion.
     */
    private static void expandChildrenRecursively(JTree tree, TreePath parentPath) {
        Enumeration<TreeNode> e;
        TreePath childPath;
        // The path's last component must be a TreeNode, or this cast throws ClassCastException.
        TreeNode node = (TreeNode)parentPath.getLastPathComponent();

        if (node.getChildCount() >= 0) {
            e = TSSharedUtils.uncheckedCast(node.children());

            while (e.hasMoreElements()) {
                TreeNode n = e.nextElement();
                childPath  = parentPath.pathByAddingChild(n);

                // The walk is depth-first, so the recursion depth equals the depth of the selected
                // subtree.
                TSExpandSelectedTreeViewSwingActionItem.expandChildrenRecursively(tree, childPath);
            }
        }

        // Descendants are expanded before their parent; JTree ignores expandPath on a leaf path.
        tree.expandPath(parentPath);
    }


}
