package com.ralrotro.view.util.swing.celleditor;

/**
 * Tag interface for cell editors found in attribute table views, like TableView and Inspector.
 *
 */
public interface TSAttributeTableCellEditor {
}
