package com.ralrotro.view.tree.swing;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TSSwingTree extends JTree
{
	private static final long serialVersionUID = 1L;

	public TSSwingTree( TSSwingTreeModel tsSwingTreeModel )
	{
		super( tsSwingTreeModel );
		// The tree's expansion is synced from the nodes' stored flags once, at construction.
		setStatesFromCore();
	}

	public void setStatesFromCore()
	{
		// Every node in the model must be a TSSwingTreeNode, or this cast and the ones below throw
		// ClassCastException.
		setStatesFromCore( ( TSSwingTreeNode ) this.getModel().getRoot() );
	}

	/**
	 * Applies the expanded states stored in the given node and its
	 * descendants to this tree.
	 * 
	 * @param node
	 *            the root of the subtree to update
	 */
	protected void setStatesFromCore( TSSwingTreeNode node )
	{
		if ( !node.isLeaf() )
		{
			// This is read before recursing. Expanding a descendant sets this node's flag to true
			// in setExpandedState, so reading afterwards would lose a stored collapsed state.
			boolean shouldBeExpanded = node.isExpanded();

			int len = node.getChildCount();

			for ( int i = 0; i < len; i++ )
				setStatesFromCore( ( TSSwingTreeNode ) node.getChildAt( i ) );

			TreePath path = new TreePath( node.getPath() );

			// The state is only set when the tree differs, which avoids redundant expansion
			// events.
			if ( shouldBeExpanded != isExpanded( path ) )
				setExpandedState( path, shouldBeExpanded );
		}
	}

	@Override
	protected void setExpandedState( TreePath path, boolean state )
	{
		super.setExpandedState( path, state );

		// expand parents if not expanded
		TSSwingTreeNode node = ( TSSwingTreeNode ) path.getLastPathComponent();

		// The node's flag tracks the state Swing has just applied.
		node.setExpanded( state );

		// Ancestors are marked expanded even when collapsing, matching JTree, which expands every
		// parent of the path.
		for ( node = ( TSSwingTreeNode ) node.getParent(); node != null; node = ( TSSwingTreeNode ) node.getParent() )
			node.setExpanded( true );
	}

}
