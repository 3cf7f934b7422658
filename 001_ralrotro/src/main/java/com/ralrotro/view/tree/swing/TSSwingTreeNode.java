package com.ralrotro.view.tree.swing;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.tree.TSTreeNode;

import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Special tree node class for {@linkplain TSTreeNode TSTreeNode} defined entities
 * to allow rendering of those entities by the Java Swing UI.
 *
 */
public class TSSwingTreeNode extends DefaultMutableTreeNode
{

    /**
     * Creates a TSSwingTreeNode defined by given TreeNode.
     *
     * @param  coreNode  the TSTreeNode to define the TSSwingTreeNode context
     *                   on instantiation.
     */
    public TSSwingTreeNode(TSTreeNode coreNode)
    {
        // Only wraps the core node; the Swing children are not created until buildDescendantTree
        // is called.
        this.coreNode = coreNode;
    }

    /**
     * Builds a map of nodes in this tree under this node, with core tree node
     * as the key and {@link TSSwingTreeNode TSSwingTreeNode} as the value.
     * The Swing child nodes are created and added while building the map.
     *
     * @return  The <code>Map</code> of descendants for
     *          this node, including this node itself.
     */
    public Map<TSTreeNode, TSSwingTreeNode> buildDescendantTree()
    {
        // Recursively mirrors the core subtree as Swing nodes, one call per level, adding each new
        // child under its parent. The returned map is keyed by core node, so it can find the Swing
        // node for any core node in the subtree.
        int childCount = coreNode.getChildCount();
        TSSwingTreeNode currSwingChild = null;
        TSTreeNode currGenericChild = null;
        // A leaf stores only itself, so capacity 1 is enough; otherwise the map is sized from the
        // core node's descendant count.
        Map<TSTreeNode, TSSwingTreeNode> descendantMap = new TSHashMap<TSTreeNode, TSSwingTreeNode>(
                childCount > 0 ? coreNode.getNumberOfDescendants() : 1);
        // This node is always in the map, even when it has no children.
        descendantMap.put(coreNode, this);

        for (int currChildIndex = 0; currChildIndex < childCount; currChildIndex++) {
            currGenericChild = coreNode.getChildAt(currChildIndex);
            // Each call creates new Swing children; the core child is the key for its Swing node.
            currSwingChild = new TSSwingTreeNode(currGenericChild);
            // add the children
            this.add(currSwingChild);
            // Build the child node's descendant map
            descendantMap.putAll(currSwingChild.buildDescendantTree());
        }
        return descendantMap;
    }

    /**
     * Accessor for the TSTreeNode referenced by this TSSwingTreeNode.
     *
     * @return  The reference to the TSTreeNode defining this TSSwingTreeNode.
     */
    public TSTreeNode getCoreNode()
    {
        return coreNode;
    }

    /**
     * Accessor for the <code>Vector</code> containing the children
     * of this node.
     *
     * @return  the <code>Vector</code> containing the children.
     */
    public Vector<?> getChildren()
    {
        // Returns the inherited children vector itself, not a copy. DefaultMutableTreeNode leaves
        // it null until a child is added.
        return this.children;
    }

    /**
     * Returns the expanded state of this core node in a JTree. A core derived expanded state allows for expanding the
     * JTree from core based logic and still have the expanded state reflected correctly even if the tree model is
     * changing.
     *
     * @return Whether this core node is expanded.
     */
    public boolean isExpanded()
    {
        // The expanded state is kept on the core node, so it survives when the Swing nodes are
        // rebuilt.
        return coreNode.isExpanded();
    }

    /**
     * Defines the expanded state of this core node in a JTree.
     *
     * @param isExpanded Whether this core node is expanded.
     */
    public void setExpanded(boolean isExpanded)
    {
        coreNode.setExpanded(isExpanded);
    }

    /**
     * Determines whether the labels in this node's tree are to be
     * laid out right to left or not.
     *
     * @return  <code>true</code> if the labels should be laid out
     *          right to left.
     */
    public boolean isRightToLeft()
    {
        return coreNode.isRightToLeft();
    }

    /**
     * Defines whether the labels in this Tree are to be laid
     * out right to left or not.
     *
     * @param rtl   <code>true</code> to draw labels in right to
     *              left format; otherwise, <code>false</code>.
     */
    public void setRightToLeft(boolean rtl)
    {
        coreNode.setRightToLeft(rtl);
    }

    /**
     * Determines whether the tree node's values will be applied
     * to all its children also.
     *
     * @return  <code>true</code> if the values applied to the
     *          tree node will also be applied to the tree
     *          node's children.
     */
    public boolean isApplyToChildren()
    {
        return coreNode.shouldApplyToChildren();
    }

    /**
     * Defines whether this node is to be highlighted in the Java Swing look and feel.
     *
     * @param highlighted   <code>true</code> if this node is to be
     *                      highlighted; otherwise, <code>false</code>.
     * @see #isHighlighted()
     */
    public void setHighlighted(boolean highlighted)
    {
        coreNode.setHighlighted(highlighted);
    }

    /**
     * Determines whether this node is highlighted in the Java Swing look and feel.
     *
     * @return  <code>true</code> if this node is highlighted;
     *          otherwise, <code>false</code>.
     */
    public boolean isHighlighted()
    {
        return coreNode.isHighlighted();
    }

    /**
     * Determines whether this node represents an attribute
     * tree node.
     *
     * @return  <code>true</code> if this tree node represents
     *          an attribute tree node; <code>false</code>
     *          otherwise.
     */
    public boolean isAttributeTreeNode()
    {
        return coreNode.isAttributeTreeNode();
    }

    /**
     * Retrieves the attribute names from this tree node represented as a map from attributed objects to attribute name strings.
     * 
     * @return  A <code>Map</code> referencing the core tree node's
     *          attribute names.
     */
    public Map<TSAttributedObject, String> getAttributeNameMap()
    {
        return coreNode.getAttributeNameMap();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Hashing and equality depend only on the core node. Two Swing nodes wrapping the same
        // core node are equal and hash alike. A null core node falls back to identity hashing.
        return coreNode != null ? coreNode.hashCode() : super.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        return obj instanceof TSSwingTreeNode &&
                TSSystem.equals(((TSSwingTreeNode)obj).coreNode, coreNode);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return coreNode.toString();
    }

    /**
     * The associated {@linkplain TSTreeNode TSTreeNode} of this
     * node.
     */
    private TSTreeNode coreNode;

    private static final long serialVersionUID = 1L;

}
