package com.ralrotro.view.tree.swing.celleditor;

/**
 * Provides a marker interface to differentiate between those cell editors which are non-suspending and those which are,
 * so that it is possible for higher level code to know which are modal.
 *
 */
public interface TSDialogTreeCellEditor
{

}
