// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree.cellrenderer;

import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.util.TSCellDataUtils;

/**
 * Names the desktop component class that draws tree nodes.
 */
public class TSTreeCellRendererDefinition {

    /** Label and value as text. */
    public static final TSTreeCellRendererDefinition DEFAULT =
        new TSTreeCellRendererDefinition("com.ralrotro.view.tree.swing.cellrenderer.TSDefaultTreeCellRendererComponent");

    public TSTreeCellRendererDefinition(String desktopClassName) {
        this.desktopClassName = desktopClassName;
    }

    /** Returns a new renderer component, or null when it cannot be created. */
    public Object getDesktopTreeCellRenderer(TSUserAgent userAgent) {
        return TSCellDataUtils.newDesktopComponent(desktopClassName);
    }

    private final String desktopClassName;
}
