package com.ralrotro.view.tree.swing.celleditor;

/**
 * Interface to indicate classes which are derived classes of <code>CellEditor</code>
 * to be used with attribute tree nodes. This interface is used
 * to get around dynamic binding, so the graph object can be fixed
 * upon construction of the class.
 *
 */
public interface TSAttributeTreeCellEditor
{
}
