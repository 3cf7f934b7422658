package com.ralrotro.view.tree.swing;

import com.ralrotro.view.tree.TSModelTreeView;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Represents a single item on a TSSwingToolBar
 * 
 * 
 */
public abstract class TSSwingToolbarItem extends AbstractAction
{
	/**
	 * Fixed at construction with no setter, so it stays null for instances built with the
	 * no-argument constructor.
	 */
	private TSModelTreeView treeView;

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public TSSwingToolbarItem()
	{
		super();
	}

	/**
	 * Constructor <code>TSSwingToolbarItem</code> with the label of
	 * specified string.
	 * 
	 * @param name
	 *            the name of the button.
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingToolbarItem( String name, TSModelTreeView treeView )
	{
		// AbstractAction stores name as the NAME value, which buttons use as their label.
		super( name );
		this.treeView = treeView;
	}

	/**
	 * Constructor <code>TSSwingToolbarItem</code> with the label of
	 * specified string and icon.
	 * 
	 * @param name
	 *            the name of the button.
	 * @param icon
	 *            the icon defining the button
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingToolbarItem( String name, Icon icon, TSModelTreeView treeView )
	{
		super( name, icon );
		this.treeView = treeView;
	}

	public TSModelTreeView getTreeView()
	{
		return treeView;
	}
}
