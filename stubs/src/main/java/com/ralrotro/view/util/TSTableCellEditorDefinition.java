// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.util;

import com.ralrotro.util.shared.TSUserAgent;

/**
 * Names the desktop component class that edits the cells of a table, inspector or rest view.
 */
public class TSTableCellEditorDefinition {

    /** Plain text editing. */
    public static final TSTableCellEditorDefinition DEFAULT =
        new TSTableCellEditorDefinition("com.ralrotro.view.util.swing.celleditor.TSStringTableCellEditorComponent");

    public TSTableCellEditorDefinition(String desktopClassName) {
        this.desktopClassName = desktopClassName;
    }

    /** Returns a new editor component, or null when it cannot be created. */
    public Object getDesktopTableCellEditor(TSUserAgent userAgent) {
        return TSCellDataUtils.newDesktopComponent(desktopClassName);
    }

    private final String desktopClassName;
}
