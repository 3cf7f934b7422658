package com.ralrotro.view.tree.swing;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.tree.TSModelTreeView;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * Toolbar action that removes the tree view's selected objects from its model.
 */
public class TSSwingDeleteModelElementToolbarItem extends TSSwingToolbarItem
{

	/**
	 * Name of item shown to user.
	 */
	public static final String DEFAULT_NAME = "Delete Element";

	private static final long serialVersionUID = 1L;

	/**
	 * With a null tree view, actionPerformed does nothing.
	 */
	public TSSwingDeleteModelElementToolbarItem()
	{
		this( DEFAULT_NAME, null );
	}

	/**
	 * Constructor <code>TSSwingDeleteModelElementToolbarItem</code> with the
	 * label of default name.
	 * 
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingDeleteModelElementToolbarItem( TSModelTreeView treeView )
	{
		this( DEFAULT_NAME, treeView );
	}

	/**
	 * Constructor <code>TSSwingDeleteModelElementToolbarItem</code> with the
	 * label of specified name.
	 * 
	 * @param name
	 *            the name of the button.
	 * @param treeView
	 *            reference to TSModelTreeView
	 */
	public TSSwingDeleteModelElementToolbarItem( String name,
			TSModelTreeView treeView )
	{
		super( name, treeView );
		// Description
		putValue(	SHORT_DESCRIPTION, "Delete Model Element" );
	}

	/**
	 * Unlike the two-argument form, this constructor sets no SHORT_DESCRIPTION.
	 */
	public TSSwingDeleteModelElementToolbarItem( String name, Icon icon,
			TSModelTreeView treeView )
	{
		super( name, icon, treeView );
	}

	public void actionPerformed( ActionEvent e )
	{
		TSModelTreeView treeView = getTreeView();

		// It does nothing without a tree view, a model or a selection list.
		if ( treeView != null )
		{
			TSModel model = treeView.getModel();

			if ( model != null )
			{
				// Each selected object is cast to TSModelElement. A selected object of another
				// type throws ClassCastException partway through, after the earlier elements have
				// already been removed.
				List< TSAttributedObject > modelElements =  treeView.getSelectedAttributedObjects();

				if ( modelElements != null )
				{
					Iterator< TSAttributedObject > modelElementIter = modelElements.iterator();

					while ( modelElementIter.hasNext() )
						model.removeElement( ( TSModelElement ) modelElementIter.next() );
				}
			}
		}
	}

}
