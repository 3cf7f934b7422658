package com.ralrotro.view.tree.swing.celleditor;

/**
 * An unsigned integer editor component for the tree view.
 * 
 * 
 */
public class TSUnsignedIntegerTreeCellEditorComponent extends TSIntegerTreeCellEditorComponent {

    /**
     * This constructor
     */
    public TSUnsignedIntegerTreeCellEditorComponent() {

        // The two flags configure the integer editor they are passed to.
        super(true, false);
    }
}
