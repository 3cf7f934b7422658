// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.swing;

import java.awt.Window;

public class TSRalroTroApplications {

    private TSRalroTroApplications() {
    }

    // Gives the window the icons of its owner, so dialogs show the application icon.
    public static void setIcon(Window window) {
        if (window != null && window.getOwner() != null && !window.getOwner().getIconImages().isEmpty()) {
            window.setIconImages(window.getOwner().getIconImages());
        }
    }
}
