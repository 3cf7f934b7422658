// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree.celleditor;

import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.util.TSCellDataUtils;

/**
 * Names the desktop component class that edits the values of tree nodes.
 */
public class TSTreeCellEditorDefinition {

    public TSTreeCellEditorDefinition(String desktopClassName) {
        this.desktopClassName = desktopClassName;
    }

    /** Returns a new editor component, or null when it cannot be created. */
    public Object getDesktopTreeCellEditor(TSUserAgent userAgent) {
        return TSCellDataUtils.newDesktopComponent(desktopClassName);
    }

    private final String desktopClassName;
}
