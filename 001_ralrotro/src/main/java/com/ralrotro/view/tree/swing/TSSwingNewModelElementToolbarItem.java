package com.ralrotro.view.tree.swing;

import com.ralrotro.view.tree.TSModelTreeView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Toolbar action for adding a model element to the tree view given at construction.
 */
public class TSSwingNewModelElementToolbarItem extends TSSwingToolbarItem
{

	/**
	 * @return Returns the elementTypeName.
	 */
	public String getElementTypeName()
	{
		return elementTypeName;
	}

	/**
	 * @param elementTypeName
	 *            The elementTypeName to set.
	 */
	public void setElementTypeName( String elementTypeName )
	{
		this.elementTypeName = elementTypeName;
	}

	/**
	 * Null until setElementTypeName is called. No constructor sets it.
	 */
	private String elementTypeName;

	/**
	 * Name of item shown to user.
	 */
	public static final String DEFAULT_NAME = "New Element";

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public TSSwingNewModelElementToolbarItem()
	{
		// Leaves both the name and the tree view unset.
		super();
	}

	/**
	 * Constructor <code>TSSwingNewModelElementToolbarItem</code> with the
	 * label of default name.
	 * 
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingNewModelElementToolbarItem( TSModelTreeView treeView )
	{
		this( DEFAULT_NAME, treeView );
	}

	/**
	 * Constructor <code>TSSwingNewModelElementToolbarItem</code> with the
	 * label of specified string.
	 * 
	 * @param name
	 *            the name of the button.
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingNewModelElementToolbarItem( String name,
			TSModelTreeView treeView )
	{
		super( name, treeView );
	}

	/**
	 * Constructor <code>TSSwingNewModelElementToolbarItem</code> with the
	 * label of specified string.
	 * 
	 * @param name
	 *            the name of the button.
	 * @param icon
	 *            the icon to indicate the button is to add new model element.
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingNewModelElementToolbarItem( String name, Icon icon,
			TSModelTreeView treeView )
	{
		// Only this icon constructor sets a tooltip. The other constructors leave
		// SHORT_DESCRIPTION unset.
		super( name, icon, treeView );
		// Description
		putValue(	SHORT_DESCRIPTION, "Add New Model Element" );
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed( ActionEvent e )
	{

	}

}
