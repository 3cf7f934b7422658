package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTree;

/**
 * Base class for all tree cell editor components. It simply wraps a component, and also provides
 * this component with some basic features allowing to imitate the default behavior of the
 * regular tree cell editor. The tree view's {@link TSTreeViewTreeCellEditor} asks the swing tree
 * model for the editor component of each node and delegates to it.
 */
public abstract class TSTreeCellEditorComponent
{

	/**
	 * Set only through setEditedTree. While it is null, stopCellEditing and cancelCellEditing do
	 * nothing.
	 */
	private JTree editedTree;

	/**
	 * Creates an editor.
	 *
	 * @param	treeView	The tree view that asks the editor to edit.
	 * @param	treeNode	The node whose value is edited.
	 * @param	value		The value of the node to be edited.
	 * @param	selected	True, if the node is to be rendered with highlighting.
	 *
	 * @return	A component that will be used by the tree as an editor.
	 */
	public abstract Component getTreeCellEditorComponent(
			TSSwingTreeView treeView, TSTreeNode treeNode, Object value, boolean selected);

	/**
	 * Tells whether an editor can begin editing given a mouse click or key press.
	 *
	 * @param	treeView	The tree view that asks the editor to edit.
	 * @param	treeNode	The node that would be edited.
	 * @param	event		The event being processed.
	 *
	 * @return	True, if editing can begin, false - otherwise.
	 */
	public abstract boolean isCellEditable(TSSwingTreeView treeView, TSTreeNode treeNode, EventObject event);

	/**
	 * Returns true if the editing node should be selected, false otherwise.
	 *
	 * @param	treeView	The tree view that asks the editor to edit.
	 * @param	treeNode	The node that would be edited.
	 * @param	event		The event being processed.
	 *
	 * @return	True, if editing node should be selected, false - otherwise.
	 */
	public abstract boolean shouldSelectCell(TSSwingTreeView treeView, TSTreeNode treeNode, EventObject event);

	/**
	 * Returns the value of this editor.
	 *
	 * @return The value of this editor.
	 */
	public abstract Object getCellEditorValue();

	/**
	 * Returns the value of this editor, throwing an exception with a message for the user
	 * if the edited value is not valid.
	 *
	 * @return The value of this editor.
	 * @throws Exception if the edited value is not valid.
	 */
	public Object getCellEditorValueCheckValueValidity() throws Exception
	{
		// By default the value is valid whenever getCellEditorValue can produce it; editors that
		// reject input throw from getCellEditorValue.
		return getCellEditorValue();
	}

	/**
	 * Sets the tree for this editor.
	 *
	 * @param	tree	The tree for this editor.
	 */
	public void setEditedTree(JTree tree)
	{
		editedTree = tree;
	}

	/**
	 * Tells the editor to stop editing and accept any partially edited value as the
	 * value of the editor.
	 */
	protected void stopCellEditing()
	{
		// Acts only while the tree is editing. Committing may still fail if the cell editor
		// rejects the current value.
		if(editedTree != null && editedTree.isEditing())
		{
			editedTree.stopEditing();
		}
	}

	/**
	 * Tells the editor to cancel editing and not accept any partially edited value.
	 */
	protected void cancelCellEditing()
	{
		// Same guard as stopCellEditing; the partial value is discarded instead of committed.
		if(editedTree != null && editedTree.isEditing())
		{
			editedTree.cancelEditing();
		}
	}

} // __TSTreeCellEditorComponent class
