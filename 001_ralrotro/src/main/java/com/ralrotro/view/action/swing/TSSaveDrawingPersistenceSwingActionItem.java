package com.ralrotro.view.action.swing;

import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.TSPerspectivesFileChooser;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.persistence.TSDrawingPersistence;
import com.ralrotro.view.drawing.persistence.TSDrawingPersistenceXMLWriter;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This is the Swing action item for Save Drawing Persistence.
 * 
 * 
 */
public class TSSaveDrawingPersistenceSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param definition The definition of this action item.
     */
    public TSSaveDrawingPersistenceSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    /**
     * Actual save operation.
     *
     * @param newFileLocation   File location of saved drawing persistence.
     */
    protected void doWrite(File newFileLocation) throws FileNotFoundException {
        // A fresh persistence object is built from the current view on each save. Unlike loading,
        // it does not go through an overridable factory.
        TSDrawingPersistence drawingPersistence =
            new TSDrawingPersistence(getDrawingView());

        TSDrawingPersistenceXMLWriter writer =
            new TSDrawingPersistenceXMLWriter(newFileLocation);

        writer.setDrawingPersistence(drawingPersistence);
        writer.write();
    }

    /**
     * Prompt for file location and save.
     */
    @Override
    public void onAction() {
        int rc;
        
        // get the drawing view.
        TSSwingDrawingView drawingView = getDrawingView();
        
        // initialize labels bundle.
        TSPResourceBundleWrapper labels = TSPResourceBundleWrapper
                .getSystemLabelBundle();
        
        // The chooser is built and configured once and then reused on later saves.
        if (saveFileChooser == null) {
            saveFileChooser = new TSPerspectivesFileChooser(null, System
                    .getProperty("user.dir"));

            saveFileChooser.setDialogTitle("Save Drawing Persistence");

            saveFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            // Configuring drawing file filters
            saveFileChooser.clearFileFilters();
            saveFileChooser.addFileFilter(new TSFileFilter("xml",
                    "XML File (*.xml)"));
        }

        // show the dialog and get return code.
        rc = saveFileChooser.showSaveDialog(
                null);
        
        // if command approved continue.
        if (rc == JFileChooser.APPROVE_OPTION) {
            // Obtain the new file location.
            File newFileLocation = saveFileChooser.getSelectedFile();
            
            // ensure the new file location is valid.
            if (newFileLocation != null) {
                // ensure xml suffix.
                if (!newFileLocation.getAbsolutePath().endsWith(
                        ".xml")) {
                    // The check is case-sensitive on the full path. For example, "a" becomes
                    // "a.xml" and "a.XML" becomes "a.XML.xml". The existence check below uses the
                    // adjusted path.
                    newFileLocation = new File(newFileLocation.
                            getAbsolutePath() + ".xml");
                }

                boolean writeFile = true;
                if (newFileLocation.exists()) {
                    String message
                        = labels.getStringSafely(
                            "%X%_already_exists.\nDo_you_want_to_replace_it?");
                    // Only the file name, not the full path, replaces the %X% placeholder.
                    message = message.replace("%X%", newFileLocation.getName());

                    int option =
                        JOptionPane.showConfirmDialog(
                                    drawingView.asWidget(),
                                    message,
                                    labels.getStringSafely("Overwrite_Confirmation"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE);

                    // Any answer other than Yes, including closing the dialog, cancels the write.
                    if (option != JOptionPane.YES_OPTION) {
                        writeFile = false;
                    }
                }

                if (writeFile) {
                    try {
                        // A FileNotFoundException is logged and reported to the user in a dialog.
                        // Other runtime exceptions from the writer propagate out of onAction.
                        doWrite(newFileLocation);
                    } catch (FileNotFoundException e) {
                        TSLogger.logException(this.getClass(), e);
                        JOptionPane.showMessageDialog(
                                drawingView.asWidget(),
                                e.getMessage(),
                                "Save Drawing Persistence",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }

    /**
     * Member fields.
     */
    TSPerspectivesFileChooser saveFileChooser;
}
