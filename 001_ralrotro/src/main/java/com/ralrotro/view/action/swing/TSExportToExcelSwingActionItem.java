/*
 * Lets the user export a table view's data to an .xlsx file picked in a save dialog. The file name
 * gets the .xlsx extension if it lacks it, the user must confirm before an existing file is
 * replaced, and the file is then passed to TSExportToExcelAction to write. Any failure during the
 * export is logged and shown in an error dialog instead of being propagated.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.TSPerspectivesFileChooser;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.action.TSTableViewActionItemDefinition;
import com.ralrotro.view.table.action.TSExportToExcelAction;
import com.ralrotro.view.table.swing.TSSwingTableView;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Implements exporting of the model data as an Excel spreadsheet in the Swing
 * environment.
 */
public class TSExportToExcelSwingActionItem extends TSSwingTableViewActionItem {


    /**
     * File chooser for saving files.
     */
    protected TSPerspectivesFileChooser saveFileChooser;


    /**
     * Creates a new action item of this kind.
     *
     * @param definition the action item definition that defines this action.
     */
    public TSExportToExcelSwingActionItem(final TSTableViewActionItemDefinition definition) {
        super(definition);
    }


    /**
     * Exports the model to an Excel file.
     */
    public void onAction() {
        TSSwingTableView tableView = getTableView();

        TSPResourceBundleWrapper labels = TSPResourceBundleWrapper.getSystemLabelBundle();

        // Initialize the file chooser.
        if (saveFileChooser == null) {
            // Built on first use only and kept in the field, so later calls reuse the same
            // chooser, filter and title; it starts in the directory named by the user.dir system
            // property.
            saveFileChooser = new TSPerspectivesFileChooser(null,
                                                            System.getProperty("user.dir"));
            saveFileChooser.setDialogTitle("Save As");
            saveFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            saveFileChooser.clearFileFilters();

            saveFileChooser.addFileFilter(new TSFileFilter("xlsx",
                                                           labels.getStringSafely("Microsoft_Excel_File") + " (*.xlsx)"));
        }

        // Get the file location.
        int rc = saveFileChooser.showSaveDialog(getToolbarComponent());
        // Cancelling or closing the dialog gives a result other than APPROVE_OPTION, which ends
        // the action without writing anything.
        if (rc == JFileChooser.APPROVE_OPTION) {
            File newFileLocation = saveFileChooser.getSelectedFile();

            if (newFileLocation != null) {
                // The suffix test is case-sensitive on the full path: "report" becomes
                // "report.xlsx", while "report.XLSX" becomes "report.XLSX.xlsx".
                if (!newFileLocation.getAbsolutePath().endsWith(".xlsx")) {
                    newFileLocation = new File(newFileLocation.getAbsolutePath() + ".xlsx");
                }

                boolean writeFile = true;

                // The check runs on the name after the extension is added, so choosing "data"
                // warns if "data.xlsx" already exists.
                if (newFileLocation.exists()) {

                    String message = labels.getStringSafely("%X%_already_exists.\nDo_you_want_to_replace_it?");
                    // Only the short file name, not the full path, replaces the %X% placeholder.
                    message = message.replace("%X%", newFileLocation.getName());
                    int option = JOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(tableView.asWidget()),
                                                               message,
                                                               labels.getStringSafely("Overwrite_Confirmation"),
                                                               JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    // Any answer other than Yes, including closing the dialog, keeps the existing
                    // file untouched.
                    if (option != JOptionPane.YES_OPTION) {
                        writeFile = false;
                    }

                }
                if (writeFile) {
                    try {
                        TSExportToExcelAction action = new TSExportToExcelAction(tableView);
                        action.writeToExcel(newFileLocation);
                    } catch (Throwable throwable) {
                        // Throwable is caught, so errors as well as exceptions from the export are
                        // logged and reported with their message instead of escaping the action
                        // handler.
                        TSLogger.logException(this.getClass(), throwable);
                        TSSwingUtils.showMessageDialog(tableView.asWidget(),
                                                       labels.getStringSafely("Error") + ": " + throwable.getMessage(),
                                                       labels.getStringSafely("Error"),
                                                       JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }


}
