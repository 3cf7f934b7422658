package com.ralrotro.view.tree.swing;

import com.ralrotro.view.tree.TSModelTreeView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Toolbar action for deleting an attribute from the tree view given at construction.
 */
public class TSSwingDeleteAttributeToolbarItem extends TSSwingToolbarItem
{
	/**
	 * Name of item shown to user.
	 */
	public static final String DEFAULT_NAME = "Delete Attribute";

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public TSSwingDeleteAttributeToolbarItem()
	{
		// Leaves both the name and the tree view unset.
		super();
	}

	/**
	 * Constructor <code>TSSwingDeleteAttributeToolbarItem</code> with the
	 * label of default name.
	 * 
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingDeleteAttributeToolbarItem(TSModelTreeView treeView)
	{
		this(DEFAULT_NAME, treeView);
	}

	/**
	 * Constructor <code>TSSwingDeleteAttributeToolbarItem</code> with the
	 * label of specified name.
	 * 
	 * @param name
	 *            the string to label the button.
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingDeleteAttributeToolbarItem(String name,
			TSModelTreeView treeView)
	{
		super(name, treeView);
	}

	/**
	 * Constructor <code>TSSwingDeleteAttributeToolbarItem</code> with the
	 * label of specified name, with icon.
	 * 
	 * @param name
	 *            the string to label the button.
	 * @param icon
	 *            the icon to indicate the button is responsible to delete
	 *            an attribute.
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingDeleteAttributeToolbarItem(String name, Icon icon,
			TSModelTreeView treeView)
	{
		// Only this icon constructor sets a tooltip. The tooltip is always DEFAULT_NAME, even when
		// a different name labels the button.
		super(name, icon, treeView);
		// Description
		putValue(SHORT_DESCRIPTION, DEFAULT_NAME);
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{

	}

}
