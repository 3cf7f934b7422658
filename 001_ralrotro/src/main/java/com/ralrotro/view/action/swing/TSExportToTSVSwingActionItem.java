/*
 * Exports a drawing view's graph to a .tsv visualization file picked in a save dialog. The chooser
 * is built once and reused, but the suggested name is set again from the view definition on every
 * call. The extension is added when missing, and the user must confirm before a file is
 * overwritten. TSEVisualizationXMLWriter is then given the graph manager, the canvas preference
 * data and the service input data before it writes.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLWriter;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.TSPerspectivesFileChooser;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Action item for exporting the drawing to a visualization (.tsv) file.
 */
public class TSExportToTSVSwingActionItem extends TSSwingDrawingViewActionItem {

    /**
     * Package-private and null until the first action creates it.
     */
    TSPerspectivesFileChooser saveFileChooser;

    /**
     * Creates a new swing action item.
     *
     * @param definition the definition for this action
     */
    public TSExportToTSVSwingActionItem(final TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }


    /**
     * Implementation of the UI action.
     */
    public void onAction() {
        TSSwingDrawingView drawingView = getDrawingView();
        TSPResourceBundleWrapper labels = TSPResourceBundleWrapper.getSystemLabelBundle();

        // Initialize the file chooser.
        if (saveFileChooser == null) {
            saveFileChooser = new TSPerspectivesFileChooser(null,
                                                            System.getProperty("user.dir"));
            saveFileChooser.setDialogTitle("Export");
            saveFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            saveFileChooser.clearFileFilters();
            saveFileChooser.addFileFilter(new TSFileFilter("tsv",
                                                           labels.getStringSafely("Tom_Sawyer_Visualization_File") + " (*.tsv)"));
        }

        // Set on every call, so the dialog always suggests the view's name plus .tsv, replacing
        // the previous choice; a view named "Network" suggests "Network.tsv".
        saveFileChooser.setSelectedFile(new File(getView().getViewDefinition().getName() + ".tsv"));

        // Get the file location.
        int rc = saveFileChooser.showSaveDialog(getToolbarComponent());
        // Any result other than APPROVE_OPTION, such as cancel, ends the action without writing.
        if (rc == JFileChooser.APPROVE_OPTION) {
            File newFileLocation = saveFileChooser.getSelectedFile();

            if (newFileLocation != null) {
                // The suffix test is case-sensitive on the absolute path: "map" becomes "map.tsv",
                // while "map.TSV" becomes "map.TSV.tsv".
                if (!newFileLocation.getAbsolutePath().endsWith(".tsv")) {
                    newFileLocation = new File(newFileLocation.getAbsolutePath() + ".tsv");
                }

                boolean writeFile = true;

                if (newFileLocation.exists()) {
                    String message = labels.getStringSafely("%X%_already_exists.\nDo_you_want_to_replace_it?");
                    // The placeholder is replaced by the short file name, not the full path.
                    message = message.replace("%X%", newFileLocation.getName());
                    int option = JOptionPane.showConfirmDialog(
                            drawingView.asWidget(),
                            message,
                            labels.getStringSafely("Overwrite_Confirmation"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    // Only an explicit Yes allows the existing file to be overwritten; No or
                    // closing the dialog cancels the export.
                    if (option != JOptionPane.YES_OPTION) {
                        writeFile = false;
                    }
                }

                if (writeFile) {
                    try {
                        TSEVisualizationXMLWriter writer = new TSEVisualizationXMLWriter(
                                newFileLocation);
                        writer.setGraphManager(drawingView.getGraphManager());
                        writer.setPreferenceData(drawingView.getCanvas().getPreferenceData());
                        writer.setServiceInputData(drawingView.getServiceInputData());
                        // The writer does not print exceptions itself; a FileNotFoundException is
                        // logged and reported to the user in a dialog.
                        writer.setPrintExceptions(false);
                        writer.write();
                    } catch (FileNotFoundException e) {
                        // Only FileNotFoundException is handled here, and the text shown comes
                        // straight from the exception message under a fixed "Export" title rather
                        // than a label from the bundle.
                        TSLogger.logException(this.getClass(), e);
                        JOptionPane.showMessageDialog(
                                drawingView.asWidget(),
                                e.getMessage(),
                                "Export",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }
}
