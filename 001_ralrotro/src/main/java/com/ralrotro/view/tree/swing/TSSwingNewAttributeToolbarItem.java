package com.ralrotro.view.tree.swing;

import com.ralrotro.view.tree.TSModelTreeView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Toolbar action for adding an attribute to the tree view given at construction.
 */
public class TSSwingNewAttributeToolbarItem extends TSSwingToolbarItem
{
	/**
	 * Null until setAttributeName is called. No constructor sets it.
	 */
	private String attributeName;

	/**
	 * Name of item shown to user.
	 */
	public static final String DEFAULT_NAME = "New Attribute";

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public TSSwingNewAttributeToolbarItem()
	{
		// Leaves both the name and the tree view unset.
		super();
	}

	/**
	 * Constructor <code>TSSwingNewAttributeToolbarItem</code> with the label
	 * of default name.
	 * 
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingNewAttributeToolbarItem( TSModelTreeView treeView )
	{
		this( DEFAULT_NAME, treeView );
	}

	/**
	 * Constructor <code>TSSwingNewAttributeToolbarItem</code> with the label
	 * of specified name.
	 * 
	 * @param name
	 *            the name of the button.
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingNewAttributeToolbarItem( String name, TSModelTreeView treeView )
	{
		super( name, treeView );
	}

	/**
	 * Constructor <code>TSSwingNewAttributeToolbarItem</code> with the label
	 * of specified name, with icon to set on the button.
	 * 
	 * @param name
	 *            the name of the button.
	 * @param icon
	 *            the icon to indicate the button is to add new attribute.
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingNewAttributeToolbarItem( String name, Icon icon,
			TSModelTreeView treeView )
	{
		// Only this icon constructor sets a tooltip. The other constructors leave
		// SHORT_DESCRIPTION unset.
		super( name, icon, treeView );
		// Description
		putValue(	SHORT_DESCRIPTION, "Add New Attribute" );
	}

	/**
	 * @return Returns the attributeName.
	 */
	public String getAttributeName()
	{
		return attributeName;
	}

	/**
	 * @param attributeName
	 *            The attributeName to set.
	 */
	public void setAttributeName( String attributeName )
	{
		this.attributeName = attributeName;
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed( ActionEvent e )
	{

	}

}
