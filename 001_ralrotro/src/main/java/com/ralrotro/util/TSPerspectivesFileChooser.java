package com.ralrotro.util;

import com.ralrotro.application.swing.dialog.TSFileChooser;
import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.javaext.util.system.TSSystemHelper;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Convenient wrapper for the file chooser classes used in Graphics Production Perspectives.
 *
 */
public class TSPerspectivesFileChooser{//NOPMD

    /**
     * Constructs the file chooser with the platform-dependent behavior.
     *
     * @param frame The parent frame
     */

    public TSPerspectivesFileChooser(Frame frame) {
        // Exactly one of fileDialog and fileChooser is set: the native AWT dialog on Mac OS X, the
        // Swing chooser elsewhere. Every method below branches on fileDialog != null to pick the
        // backend.
        if (TSSystemHelper.isMacOSX()) {
            fileDialog = new FileDialog(frame);
        } else {
            fileChooser = new TSFileChooser();
        }
        // init must run after the backend is chosen, because it installs the name filter only when
        // fileDialog exists.
        init();
    }

    /**
     * Constructs the file chooser with the specified path to the current directory.
     *
     * @param frame The parent frame
     * @param directoryPath The path of the current directory
     */
    public TSPerspectivesFileChooser(Frame frame, String directoryPath) {
        if (TSSystemHelper.isMacOSX()) {
            fileDialog = new FileDialog(frame);
            fileDialog.setDirectory(directoryPath);
        } else {
            fileChooser = new TSFileChooser(directoryPath);
        }
        init();
    }

    /**
     * Constructs the file chooser with the specified reference to the current directory.
     *
     * @param frame The parent frame
     * @param directoryPath The reference to the current directory
     */
    public TSPerspectivesFileChooser(Frame frame, File directoryPath) {
        if (TSSystemHelper.isMacOSX()) {
            fileDialog = new FileDialog(frame);
            if (directoryPath == null) {
                fileDialog.setDirectory(null);
            } else {
                fileDialog.setDirectory(directoryPath.toString());
            }
        } else {
            fileChooser = new TSFileChooser(directoryPath);
        }
        init();
    }

    /**
     * Performs initialization after file chooser being created.
     */
    private void init(){
        if (fileDialog != null) {
            // The filter reads extensionFilters on every call, so filters added or cleared after
            // construction still apply. A null or empty list accepts every name. Otherwise a name
            // passes if any one filter accepts it, so adding the accept-all filter lets everything
            // through.
            fileDialog.setFilenameFilter(new FilenameFilter(){
                public boolean accept(File dir, String name){
                    boolean match = true;
                    if (extensionFilters != null && !extensionFilters.isEmpty()) {
                        match = false;
                        Iterator<FileFilter> filterIterator = extensionFilters.iterator();
                        FileFilter filter;
                        while ((!match) && (filterIterator.hasNext())) {
                            filter = filterIterator.next();
                            match = filter.accept(new File(dir, name));
                        }
                    }
                    return match;
                }
            });
        }
    }

    /**
     * Shows the file dialog with the specified mode.
     *
     * @param mode The mode of the file dialog.
     *
     * @return The action have been done.
     * @see TSFileChooser#APPROVE_OPTION
     * @see TSFileChooser#CANCEL_OPTION
     */
    private int showFileDialog(int mode){
        int result;
        // FileDialog is modal, so setVisible(true) returns only after the user closes it. A null
        // file name afterwards is the only sign of cancellation.
        fileDialog.setMode(mode);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() != null) {
            result = TSFileChooser.APPROVE_OPTION;
        } else {
            result = TSFileChooser.CANCEL_OPTION;
        }
        return result;
    }

    /**
     * Shows the save dialog.
     *
     * @param parent The parent component for the dialog
     *
     * @return The action have been done.
     * @see TSFileChooser#APPROVE_OPTION
     * @see TSFileChooser#CANCEL_OPTION
     */
    public int showSaveDialog(Component parent){
        int result;
        if (fileDialog != null) {
            result = showFileDialog(FileDialog.SAVE);
        } else {
            result = fileChooser.showSaveDialog(parent);
        }
        return result;
    }

    /**
     * Shows the open dialog.
     *
     * @param parent The parent component for the dialog
     *
     * @return The action have been done.
     * @see TSFileChooser#APPROVE_OPTION
     * @see TSFileChooser#CANCEL_OPTION
     */
    public int showOpenDialog(Component parent){
        int result;
        if (fileDialog != null) {
            result = showFileDialog(FileDialog.LOAD);
        } else {
            result = fileChooser.showOpenDialog(parent);
        }
        return result;
    }

    /**
     * Shows the custom dialog. Uses "OK" as approve button label.
     *
     * @param frame The parent frame of the dialog.
     * @return The action have been done.
     * @see com.ralrotro.application.swing.dialog.TSFileChooser#APPROVE_OPTION
     * @see com.ralrotro.application.swing.dialog.TSFileChooser#CANCEL_OPTION
     */
    public int showOKDialog(Frame frame){
        int result;
        if (fileDialog != null) {
            // The native dialog cannot relabel its approve button, so this falls back to an open
            // dialog with the platform's own label.
            result = showOpenDialog(frame);
        } else {
            result = fileChooser.showDialog(frame, TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("OK"));
        }
        return result;
    }

    /**
     * Returns currently selected file or null if no file selected.
     */
    public File getSelectedFile(){
        File result = null;
        if (fileDialog != null) {
            String dir = fileDialog.getDirectory();
            String file = fileDialog.getFile();
            if (file != null) {
                // With no directory, the bare name is resolved against the working directory.
                if (dir != null) {
                    result = new File(dir, file);
                } else {
                    result = new File(file);
                }
            }
        } else {
            result = fileChooser.getSelectedFile();
        }
        return result;
    }

    /**
     * Returns currently selected files or empty array if no file selected.
     */
    public File[] getSelectedFiles(){
        File[] result;
        if (fileDialog != null) {
            // The native dialog ignores multi-selection, so this branch returns at most one file.
            File file = getSelectedFile();
            if (file == null) {
                result = new File[0];
            } else {
                result = new File[]{file};
            }
        } else {
            result = fileChooser.getSelectedFiles();
        }
        return result;
    }

    /**
     * Returns currently selected directory or null if no one directory selected.
     */
    public File getCurrentDirectory(){
        File result = null;
        if (fileDialog != null) {
            String dir = fileDialog.getDirectory();
            if (dir != null) {
                result = new File(dir);
            }
        } else {
            result = fileChooser.getCurrentDirectory();
        }
        return result;
    }

    /**
     * Sets file selection mode. The mode constants can be found in the {@link JFileChooser} class. This class supports only <code>FILES_ONLY</code> mode.
     * Any other mode will produce the exception.
     *
     * @param mode The file selection mode.
     */
    public void setFileSelectionMode(int mode){
        // This check comes before the backend branch, so both platforms reject every mode except
        // FILES_ONLY. The native dialog needs no further call.
        if (mode != JFileChooser.FILES_ONLY) {
            throw new IllegalArgumentException("This file chooser supports only file selection mode!");
        }
        if (fileChooser != null) {
            fileChooser.setFileSelectionMode(mode);
        }
    }

    /**
     * Specifies whether multiple files can be selected.
     *
     * @param flag True if multiple files.
     */
    public void setMultiSelectionEnabled(boolean flag){
        // On the native dialog the flag is silently ignored.
        if (fileDialog == null) {
            fileChooser.setMultiSelectionEnabled(flag);
        }
    }

    /**
     * Sets the selected file.
     *
     * @param file The selected file.
     */
    public void setSelectedFile(File file){
        if (fileDialog != null) {
            if (file == null) {
                fileDialog.setFile(null);
            } else {
                // A file with no parent passes a null directory here.
                fileDialog.setDirectory(file.getParent());
                fileDialog.setFile(file.getName());
            }
        } else {
            fileChooser.setSelectedFileAndFilter(file);
        }
    }

    /**
     * Sets the file chooser's title.
     *
     * @param title The title of the file chooser.
     */
    public void setDialogTitle(String title){
        if (fileDialog != null) {
            fileDialog.setTitle(title);
        } else {
            fileChooser.setDialogTitle(title);
        }
    }

    /**
     * Sets the current directory.
     *
     * @param directoryPath The current directory.
     */
    public void setCurrentDirectory(File directoryPath){
        if (fileDialog != null) {
            if (directoryPath == null) {
                fileDialog.setDirectory(null);
            } else {
                fileDialog.setDirectory(directoryPath.toString());
            }
        } else {
            fileChooser.setCurrentDirectory(directoryPath);
        }
    }

    /**
     * Sets the current directory.
     *
     * @param directoryPath The path of the current directory.
     */
    public void setCurrentDirectory(String directoryPath){
        if (fileDialog != null) {
            fileDialog.setDirectory(directoryPath.toString());
        } else {
            fileChooser.setCurrentDirectory(fileChooser.getFileSystemView().createFileObject(directoryPath));
        }
    }

    /**
     * Clears all file filters.
     */
    public void clearFileFilters(){
        if (fileDialog != null) {
            if (extensionFilters != null) {
                extensionFilters.clear();
            }
        } else {
            // This branch also disables the accept-all filter, so the Swing chooser offers no
            // filters at all until one is added.
            for (FileFilter filter : fileChooser.getChoosableFileFilters()) {
                fileChooser.removeChoosableFileFilter(filter);
            }
            fileChooser.setAcceptAllFileFilterUsed(false);
        }
    }

    /**
     * Resets all file filters to defaults.
     */
    public void resetFileFilters(){
        clearFileFilters();
        // On the native dialog this leaves a single accept-all filter, which makes every name
        // pass.
        addFileFilter(getAcceptAllFilesFilter());
    }

    /**
     * Adds the specified file filter to the file chooser's set of available filters.
     *
     * @param extensions The list of file extensions separated by comma and without dot.
     * @param description The description of the filter.
     */
    public void addFileFilter(String extensions, String description){
        addFileFilter(new TSFileFilter(extensions, description));
    }

    /**
     * Adds the specified file filter to the file chooser's set of available filters.
     *
     * @param filter The file filter.
     */
    public void addFileFilter(FileFilter filter){
        if (fileDialog != null) {
            if (extensionFilters == null) {
                extensionFilters = new LinkedList<FileFilter>();
            }
            extensionFilters.add(filter);
        } else {
            fileChooser.addChoosableFileFilter(filter);
        }
    }

    /**
     * Returns filter accepting all files.
     *
     * @return The filter accepting all files.
     */
    public static FileFilter getAcceptAllFilesFilter(){
        // Created once from a throwaway JFileChooser and then shared by all instances.
        if (allFilesFilter == null) {
            JFileChooser tmpChooser = new JFileChooser();
            allFilesFilter = tmpChooser.getAcceptAllFileFilter();
        }
        return allFilesFilter;
    }

    /**
     * File chooser used for the Swing file chooser dialogs.
     */
    private TSFileChooser fileChooser;

    /**
     * Platform-specific file dialog.
     */
    private FileDialog fileDialog;

    /**
     * The list of extension filters.
     */
    private List<FileFilter> extensionFilters;

    /**
     * The filter that accepts all files.
     */
    private static FileFilter allFilesFilter;
}
