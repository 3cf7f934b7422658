package com.ralrotro.util;

import com.ralrotro.application.swing.dialog.TSFileChooser;


/**
 * TSFolderChooser is a file chooser that only allows folders to be selected.
 */
public class TSFolderChooser extends TSFileChooser {

    /**
     * Default constructor.
     */
    public TSFolderChooser() {
        super();
    }


    /**
     * Overrides the method because the only supported mode is {@link #DIRECTORIES_ONLY}.
     */
    @Override
    public void setFileSelectionMode(int mode) {
        // Any mode other than DIRECTORIES_ONLY throws IllegalArgumentException and leaves the
        // current mode unchanged.
        if (mode == DIRECTORIES_ONLY)
            super.setFileSelectionMode(mode);
        else
            throw new IllegalArgumentException(
                "This folder chooser supports only folder selection mode!");
    }
}
