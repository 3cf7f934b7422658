package com.ralrotro.view.tree.swing;

import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.tree.TSTreeModel;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.celleditor.TSTreeCellEditorDefinition;
import com.ralrotro.view.tree.cellrenderer.TSTreeCellRendererDefinition;
import com.ralrotro.view.tree.swing.celleditor.TSTreeCellEditorComponent;
import com.ralrotro.view.tree.swing.cellrenderer.TSTreeCellRendererComponent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Swing tree model running over associated <code>TSTreeModel</code>.
 *
 */
public class TSSwingTreeModel 
        extends DefaultTreeModel {
	
	/**
	 * Replaced by maybeRebuildCoreMapping when the root no longer matches it.
	 */
	protected TSTreeModel coreTreeModel;

	/**
	 * Maps each core node to its Swing node. Kept current by insert, remove and reload, and
	 * rebuilt when the root changes.
	 */
	private Map<TSTreeNode, TSSwingTreeNode> coreToSwingNodeMap;
	
	/**
	 * Map for editing tree nodes.
	 */
	private Map<TSTreeNode, TSTreeCellEditorComponent> cellEditorComponentMap;
	
	/**
	 * Map for displaying the tree nodes.
	 */
	private Map<TSTreeNode, TSTreeCellRendererComponent> cellRendererComponentMap;
	
	
	private static final long serialVersionUID = 1L;

	// constructors ======================================================================
    
    /**
     * Constructor.
     *
     * @param coreTreeModel The core tree model.
     */
    public TSSwingTreeModel(TSTreeModel coreTreeModel) {
    	this(coreTreeModel, null, null);
    }

    /**
     * Constructor.
     * 
     * @param otherSwingTreeModel
     * 		The swing tree model to clone.
     */
    public TSSwingTreeModel(TSSwingTreeModel otherSwingTreeModel) {
    	// The map instances are passed as they are, so both models share them. The cleanup in the
    	// constructor removes stale entries from the shared maps.
    	this(otherSwingTreeModel.coreTreeModel, otherSwingTreeModel.cellEditorComponentMap, otherSwingTreeModel.cellRendererComponentMap);
    }
    
    /**
     * Constructor.
     *
     * @param coreTreeModel The core tree model.
     * @param cellEditorComponentMap
     * 		Mappings between core tree nodes and cell editor components.
     * 		If <code>null</code>, a new map is created.
     * @param cellRendererComponentMap
     * 		Mappings between core tree nodes and cell renderer components.
     * 		If <code>null</code>, a new map is created.
     */
    private TSSwingTreeModel(TSTreeModel coreTreeModel, 
    		Map<TSTreeNode, TSTreeCellEditorComponent> cellEditorComponentMap,
    		Map<TSTreeNode, TSTreeCellRendererComponent> cellRendererComponentMap) {
        super(new TSSwingTreeNode(coreTreeModel.getRoot()));
        // Built from the root before coreTreeModel is assigned; the returned map becomes
        // coreToSwingNodeMap.
        this.coreToSwingNodeMap = ((TSSwingTreeNode) getRoot()).buildDescendantTree();
        this.coreTreeModel = coreTreeModel;
        
        if (cellEditorComponentMap == null) {
            // Sized to the node count, since each node can get at most one entry.
            this.cellEditorComponentMap = new TSHashMap<TSTreeNode, TSTreeCellEditorComponent>(coreTreeModel.numberOfNodes());
        } else {
        	this.cellEditorComponentMap = cellEditorComponentMap;
        }
        if (cellRendererComponentMap == null) {
            this.cellRendererComponentMap = new TSHashMap<TSTreeNode, TSTreeCellRendererComponent>(coreTreeModel.numberOfNodes());
        } else {
        	this.cellRendererComponentMap = cellRendererComponentMap;
        }
        
        // remove entries for nodes which are no longer in the tree
		if (cellEditorComponentMap != null || cellRendererComponentMap != null) {
			cleanupComponentMaps();
		}
    }
    
    /**
     * Removes from the cellRendererComponentMap the nodes which are not in the core tree, and
     * removes the same nodes from the cellEditorComponentMap.
     */
	private void cleanupComponentMaps() {
		List<TSTreeNode> removableNodeList = new LinkedList<TSTreeNode>();
		// Stale keys are collected first and removed afterwards, because removing during keySet
		// iteration would throw ConcurrentModificationException.
		for (TSTreeNode treeNode : cellRendererComponentMap.keySet()) {
			if (!coreToSwingNodeMap.containsKey(treeNode)) {
				removableNodeList.add(treeNode);
			}
		}
		for (TSTreeNode treeNode : removableNodeList) {
			cellRendererComponentMap.remove(treeNode);
			// Editor entries are removed only for keys that are stale in the renderer map.
			// Editor-only stale keys remain.
			cellEditorComponentMap.remove(treeNode);
		}
	}
    
    // operations ========================================================================
    
    /**
     * Returns the Swing node for a given core node.
     *
     * @param coreNode The core node.
     * @return The corresponding Swing node.
     */
    public TSSwingTreeNode getSwingNode(TSTreeNode coreNode) {
    	// Returns null for a core node with no Swing node. The mapping is rebuilt first if the
    	// root was replaced.
    	maybeRebuildCoreMapping();
        return coreToSwingNodeMap.get(coreNode);
    }

    /**
     * Returns the core tree model.
     *
     * @return The core tree model.
     */
    public TSTreeModel getCoreTreeModel() {
        return coreTreeModel;
    }

    /**
     * Returns a Swing representation of the given path (a sequence
     * of core nodes).
     *
     * @param path The core path.
     * @return A sequence of Swing nodes.
     */
    public Object[] getSwingNodes(Object[] path) {
        TSSwingTreeNode[] array = new TSSwingTreeNode[path.length];
        int index = 0;

        for (Object currNode : path) {
            // The result has the same length as the path. Unmapped nodes give null entries, and a
            // non-TSTreeNode element throws ClassCastException.
            array[index++] = getSwingNode((TSTreeNode) currNode);
        }

        return array;
    }

    /**
     * Inserts a new node into the tree.
     *
     * @param child The tree node to insert.
     * @param parent The parent of the node to insert.
     * @param index The index to insert at.
     */
    public void insertNodeInto(MutableTreeNode child,
            MutableTreeNode parent,
            int index) {
        // The node is attached by the superclass before it is mapped.
        super.insertNodeInto(child, parent, index);

        if (child instanceof TSSwingTreeNode) {
            coreToSwingNodeMap.put(((TSSwingTreeNode) child).getCoreNode(),
                    (TSSwingTreeNode) child);
        }
    }

    /**
     * Removes a node from its parent.
     *
     * @param node The node to remove.
     */
    public void removeNodeFromParent(MutableTreeNode node) {
        super.removeNodeFromParent(node);

        if (node instanceof TSSwingTreeNode) {
            // Only the removed node's own entry is dropped; entries for its descendants stay in
            // the map.
            coreToSwingNodeMap.remove(((TSSwingTreeNode) node).getCoreNode());
        }
    }
    
    public void reload(TreeNode node) {
		super.reload(node);
		// Any earlier mapping for this core node is replaced by the reloaded Swing node.
		if (node instanceof TSSwingTreeNode) {
			TSSwingTreeNode swingNode = (TSSwingTreeNode)node;
			if (coreToSwingNodeMap.containsKey(swingNode.getCoreNode())) {
				coreToSwingNodeMap.remove(swingNode.getCoreNode());
			}
			coreToSwingNodeMap.put(swingNode.getCoreNode(), swingNode);
		}
    }
    
	public void setRoot(TreeNode root) {
		super.setRoot(root);

		// Listeners notified inside super.setRoot see the new map too, because getSwingNode also
		// runs this check.
		maybeRebuildCoreMapping();
	}
	
	/**
	 * Rebuilds the mapping from core nodes to Swing nodes and the core tree
	 * model from the current root if the root no longer matches the core
	 * tree model.
	 */
	protected void maybeRebuildCoreMapping() {
		TreeNode root = (TreeNode) getRoot();
		// A root that is not a TSSwingTreeNode, or a null root, leaves the mapping unchanged.
		if (root instanceof TSSwingTreeNode) {
			TSSwingTreeNode tsRoot = (TSSwingTreeNode)root;
			// is it the old (existing at the tree model creation time) root node?
			if (tsRoot.getCoreNode() != coreTreeModel.getRoot()
					// does it map to the old (existing at the tree model creation time) core node?
					|| coreToSwingNodeMap.get(coreTreeModel.getRoot()) != tsRoot) {
				coreToSwingNodeMap = ((TSSwingTreeNode) root).buildDescendantTree();
				// Renderer and editor definitions are then looked up through this new core model.
				coreTreeModel = new TSTreeModel(((TSSwingTreeNode) root).getCoreNode());
			}
		}
	}

	/**
	 * Returns the cell renderer component for the given tree node, creating it
	 * from the renderer definition if necessary.
	 * 
	 * @param treeNode
	 * 		The tree node corresponding to the requested cell renderer component.
	 * @return
	 * 		The cell renderer component for the given tree node, <code>null</code> 
	 * 		if there is no renderer definition for it.
	 */
    public TSTreeCellRendererComponent getCellRendererComponent(TSSwingTreeNode treeNode) {
    	TSTreeNode coreTreeNode = treeNode.getCoreNode();
    	TSTreeCellRendererComponent rendererComponent = cellRendererComponentMap.get(coreTreeNode);
    	// Components are created once per core node and cached. A missing definition is not
    	// cached, so the lookup repeats on every call.
    	if (rendererComponent == null) {
    		TSTreeCellRendererDefinition renderer = getCoreTreeModel().getCellRendererDefinition(treeNode.getCoreNode());
    		if (renderer != null) {
    			rendererComponent = (TSTreeCellRendererComponent) renderer.getDesktopTreeCellRenderer(TSUserAgent.Swing);
				cellRendererComponentMap.put(coreTreeNode, rendererComponent);
			}
    	}
    	return rendererComponent;
    }
    
	/**
	 * Returns the cell editor component for the given tree node, creating it
	 * from the editor definition if necessary.
	 * 
	 * @param treeNode
	 * 		The tree node corresponding to the requested cell editor component.
	 * @return
	 * 		The cell editor component for the given tree node, <code>null</code> 
	 * 		if there is no editor definition for it.
	 */
	public TSTreeCellEditorComponent getCellEditorComponent(TSSwingTreeNode treeNode) {
		TSTreeNode coreTreeNode = treeNode.getCoreNode();
		TSTreeCellEditorComponent editorComponent = cellEditorComponentMap.get(coreTreeNode);
    	// Cached like renderer components; a missing editor definition is looked up again on each
    	// call.
    	if (editorComponent == null) {
    		TSTreeCellEditorDefinition editor = getCoreTreeModel().getCellEditorDefinition(treeNode.getCoreNode());
    		if (editor != null) {
    			editorComponent = (TSTreeCellEditorComponent) editor.getDesktopTreeCellEditor(TSUserAgent.Swing);
    			cellEditorComponentMap.put(coreTreeNode, editorComponent);
			}
    	}
    	return editorComponent;
    }

	public void removeCellRendererComponent(TSTreeNode tsTreeNode) {
		// The next getCellRendererComponent call creates a new component from the definition.
		cellRendererComponentMap.remove(tsTreeNode);
	}

}
