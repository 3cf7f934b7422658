// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** Accepts directories and the files with one of the given extensions. */
public class TSFileFilter extends FileFilter {

    private final List<String> extensions = new ArrayList<String>();
    private final String description;

    /**
     * @param extensions the extensions, separated by commas and without dot, e.g. "xml,txt"
     * @param description the text shown in the file chooser
     */
    public TSFileFilter(String extensions, String description) {
        for (String extension : extensions.split(",")) {
            if (!extension.trim().isEmpty()) {
                this.extensions.add(extension.trim().toLowerCase(Locale.ROOT));
            }
        }
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
