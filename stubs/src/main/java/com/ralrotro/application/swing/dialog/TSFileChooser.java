// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.dialog;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** A file chooser that can select a file together with a filter that accepts it. */
public class TSFileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    public TSFileChooser() {
    }

    public TSFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    public TSFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    /** Selects the file; if the current filter rejects it, the first filter that accepts it is chosen. */
    public void setSelectedFileAndFilter(File file) {
        if (file != null && getFileFilter() != null && !getFileFilter().accept(file)) {
            for (FileFilter filter : getChoosableFileFilters()) {
                if (filter.accept(file)) {
                    setFileFilter(filter);
                    break;
                }
            }
        }
        setSelectedFile(file);
    }
}
