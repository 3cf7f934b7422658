// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.util;

import com.ralrotro.util.shared.TSUserAgent;

/**
 * Names the desktop component class that draws the cells of a table, inspector or rest view.
 */
public class TSTableCellRendererDefinition {

    /** Values as text. */
    public static final TSTableCellRendererDefinition DEFAULT =
        new TSTableCellRendererDefinition("com.ralrotro.view.util.swing.cellrenderer.TSStringTableCellRendererComponent");

    public TSTableCellRendererDefinition(String desktopClassName) {
        this.desktopClassName = desktopClassName;
    }

    /** Returns a new renderer component, or null when it cannot be created. */
    public Object getDesktopTableCellRenderer(TSUserAgent userAgent) {
        return TSCellDataUtils.newDesktopComponent(desktopClassName);
    }

    private final String desktopClassName;
}
