package com.ralrotro.view.tree.swing;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.datastructures.TSOrderedHashtable;
import com.ralrotro.view.tree.TSModelTreeView;
import com.ralrotro.view.tree.TSTreeNode;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * This class provides methods for preserving the expanded state of a sub-portion of a tree.
 * 
 */
public class TSSwingTreeExpandedStatePreserver {
	
	/**
	 * The view whose tree's expanded state is preserved.
	 */
    private TSSwingTreeView view;
    
    /**
     * A set of affected tree nodes, the expanded state of
     * which is preserved.
     */
    private HashSet<TSSwingTreeNode> affectedTreeNodes;
    
    /**
     * The nodes that were collapsed.  We store them
     * so that they can be reconstructed.
     */
    private TSOrderedHashtable<TSSwingTreeNode, TSSwingTreeNode> collapsedNodes;

    /**
     * A list of model elements whose expanded state is preserved.
     */
    private List<TSModelElement> elements;

    /**
     * Constructs an object which can preserve the expanded state of a portion of the given view's
     * tree. The affected portion of the tree includes the paths to the given model elements, or
     * the whole tree if no model elements are given. {@link #saveExpandedState()} and
     * {@link #restoreExpandedState()} can be used to preserve the state of the expanded nodes of the tree.
     * 
     * @param view The view whose tree's expanded state is preserved.
     * @param elements A collection of model elements who affect the state of
     *            the tree paths, or <code>null</code>, indicating the whole
     *            tree.
     */
    public TSSwingTreeExpandedStatePreserver(
            TSSwingTreeView view, List<TSModelElement> elements) {
        this.view = view;
        this.elements = elements;

        // If a collection of model elements are provided, we are interested only in
        // portion of a tree related with these elements. If they are not
        // provided - we consider the whole tree.
        if (this.elements != null) {
            // affectedTreeNodes is non-null only when elements were given. A null set makes
            // restore expand the whole tree.
            affectedTreeNodes = new LinkedHashSet<TSSwingTreeNode>();
        } else {
        	// All model elements
          this.elements = this.view.getModel().getModelElements();
        }
        
        // Collection of nodes that were collapsed.
        collapsedNodes = new TSOrderedHashtable<TSSwingTreeNode, TSSwingTreeNode>();
    }

    /**
     * Makes a backup of current state of the expanded
     * tree paths that are affected by certain actions.
     */
    public void saveExpandedState() {
        // Resetting
        if (affectedTreeNodes != null) {
            affectedTreeNodes.clear();
        }
    	collapsedNodes.clear();

        Iterator<TSModelElement> iter = elements.iterator();
        
        // Choose the better way of collecting the needed nodes
        if (view.getModel().getNumberOfModelElements() > elements.size()) {
        	while (iter.hasNext()) {
                TSModelElement modelElement = iter.next();
                // Not to process the same branch twice
                HashSet<TSSwingTreeNode> processedNodes = new LinkedHashSet<TSSwingTreeNode>();
                for (TSTreeNode treeNode : view.getMapper().getTreeNodes(modelElement)) {
       		        // Walking from the parent also covers the element node's siblings.
       		        TSSwingTreeNode parentNode = view.getSwingTreeModel().getSwingNode(treeNode.getParent());
                    if (parentNode != null && !processedNodes.contains(parentNode)) {
                        collectNodes(parentNode, collapsedNodes, processedNodes);
                        processedNodes.add(parentNode);
                    }
                }
            }   	
        } else {
        	// In case if the provided collection includes most of the model elements of the tree
        	// it better to collect all the nodes that are collapsed
        	collectNodesFast(view.getSwingTreeModel());
        }
        // collectNodes records a parent before its descendants. Reversing makes restore collapse
        // descendants before their ancestors.
        Collections.reverse(collapsedNodes.getKeyList());
    }

	private void collectNodesFast(TSSwingTreeModel treeModel) {
		treeModel.getCoreTreeModel().forEachTreeNode(node -> {
			TSTreeNode coreTreeNode = (TSTreeNode) node;
			TSSwingTreeNode swingTreeNode = treeModel.getSwingNode(coreTreeNode);
			// Only collapsed nodes with children and a Swing counterpart are recorded.
			if (!coreTreeNode.isExpanded() && coreTreeNode.getChildCount() > 0 && swingTreeNode != null) {
				collapsedNodes.put(swingTreeNode, swingTreeNode);
			}
			// Nodes with children are recorded as affected nodes if affected nodes are tracked.
			if (affectedTreeNodes != null && coreTreeNode.getChildCount() > 0 && swingTreeNode != null) {
				affectedTreeNodes.add(swingTreeNode);
			}
		});
	}

    /**
     * Restores the expanded state of the tree
     * portion that was saved.
     */
    public void restoreExpandedState() {
        // If necessary expand affected tree paths.
        if (affectedTreeNodes != null) {
        	// Expansion comes first, then the recorded nodes are collapsed again, so nodes that
        	// were collapsed stay collapsed even if an expansion opened them.
        	for (TSSwingTreeNode node : affectedTreeNodes) {
        		view.expandPath(new TreePath(node.getPath()));
			}
        } else {
        	view.expandAll();
		}
        // collapse collapsed nodes which are in the provided collection
        Iterator<TSSwingTreeNode> collapsedTreeNodes = collapsedNodes.keyIterator();
        while(collapsedTreeNodes.hasNext()) {
        	TSSwingTreeNode node = collapsedTreeNodes.next();
        	view.collapsePath(new TreePath(node.getPath()));        	
        }
        
        // Redraw the tree
        view.repaint();
    }
    
    /**
     * This method is used to collect all the nodes with children in the subtree
     * of the given node. Collapsed ones are recorded in the given map, and all
     * of them are recorded as affected nodes if affected nodes are tracked.
     * 
     * @param treeNode A tree node for which we have to find all affected children.
     * @param collapsedNodes A map of a all collapsed paths.
     * @param processedNodes A set of all already processed nodes to not to process same branches twice.
     */
    private void collectNodes(TSSwingTreeNode treeNode, TSOrderedHashtable<TSSwingTreeNode, TSSwingTreeNode> collapsedNodes,
    		HashSet<TSSwingTreeNode> processedNodes) {
    	int childCount = treeNode.getChildCount();
    	// Leaves are never recorded, since they have no expanded state worth keeping.
    	if ( childCount > 0 && !processedNodes.contains(treeNode)) {
    		if (!treeNode.isExpanded()) {
    			// The same node can be reached from several elements; it is recorded only once.
    			if (collapsedNodes.get(treeNode) == null) {
    				collapsedNodes.put(treeNode, treeNode);
    			}
    		}
    		if (affectedTreeNodes != null && !affectedTreeNodes.contains(treeNode)) {
    		    affectedTreeNodes.add(treeNode);
    	    } 
    		
    		for (int i = 0; i < childCount; i++) {
    			TSSwingTreeNode child = (TSSwingTreeNode)treeNode.getChildAt(i);
    			collectNodes(child, collapsedNodes, processedNodes);
    		}
    	}
    }
    
    /**
     * Returns the tree model elements.
     * @return The elements whose expanded state is preserved.
     */
    public List<TSModelElement> getElements(){
    	return elements;
    }
    
    /**
     * Returns the model tree view.
     * 
     * @return The view whose expanded state is preserved.
     */
    public TSModelTreeView getView(){
    	return view;
    }
    
}
