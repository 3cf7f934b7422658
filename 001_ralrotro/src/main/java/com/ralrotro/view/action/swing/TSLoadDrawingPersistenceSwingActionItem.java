package com.ralrotro.view.action.swing;

import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.util.TSPerspectivesFileChooser;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.persistence.TSDrawingPersistence;
import com.ralrotro.view.drawing.persistence.TSDrawingPersistenceXMLReader;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This is the Swing action item for Load Drawing Persistence.
 * 
 * 
 */
public class TSLoadDrawingPersistenceSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSLoadDrawingPersistenceSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    /**
     *  Obtains the file to use for load.
     * 
     * @return	the file to load, or null if no file was chosen.
     */
    public File chooseFile() {
        // The chooser is built and configured only on the first call and then reused, so its
        // title, selection mode and XML filter are set once and the same instance is shown on
        // later invocations.
        if (openFileChooser == null) {
            openFileChooser = new TSPerspectivesFileChooser(null, System
                    .getProperty("user.dir"));

            openFileChooser.setDialogTitle("Load Drawing Persistence");

            openFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            // Configuring drawing file filters
            openFileChooser.clearFileFilters();
            openFileChooser.addFileFilter(new TSFileFilter(
                    "xml", "XML File (*.xml)"));
        }

        // This stays null when the user cancels or the dialog returns anything other than
        // APPROVE_OPTION, and callers take null to mean nothing should be loaded.
        File openFile = null;

        int retval = openFileChooser.showOpenDialog(
                null);
        
        if (retval == JFileChooser.APPROVE_OPTION) {
            openFile = openFileChooser.getSelectedFile();
        }

        return openFile;
    }

    /**
     * Create a new drawing persistence object for the given drawing view.
     * 
     * @param	drawingView The drawing view to create the drawing
     * 					persistence object for.
     * @return	the new drawing persistence object.
     */
    protected TSDrawingPersistence newDrawingPersistence(TSModelDrawingView drawingView) {
        return new TSDrawingPersistence(drawingView);
    }

    /**
     * Read the given file to create a new drawing persitence object.
     * 
     * @param	file	The file to read.
     * @return	the created drawing persistence.
     * @throws	FileNotFoundException	if the file path refers to an object that
     *                  				cannot be found.
     * @throws	TSObjectNotFoundException	if the file references a graph
     *                      				that cannot be found.
     * @throws	TSRuntimeException	if an unexpected error occurs during read.
     * @throws	IOException if an error occurs accessing the file or
     *			its stream.
     */
    protected TSDrawingPersistence readFile(File file)
        throws FileNotFoundException, TSObjectNotFoundException,
               TSRuntimeException, IOException {

        // The empty persistence object comes from the overridable newDrawingPersistence, so
        // subclasses can supply their own type. The reader fills it in place, and it is returned
        // only if read() completes; any exception propagates to the caller instead.
        TSDrawingPersistence drawingPersistence = newDrawingPersistence(
                getDrawingView());

        TSDrawingPersistenceXMLReader reader =
            new TSDrawingPersistenceXMLReader(file);

        reader.setDrawingPersistence(drawingPersistence);
        reader.read();

        return drawingPersistence;
    }

    /**
     * Apply the drawing persistence object to the drawing view.
     * 
     * @param	drawingPersistence	The drawing persistence to apply.
     */
    protected void applyDrawingPersistence(final TSDrawingPersistence drawingPersistence) {
        // Throwable is caught here, so a failure while applying never reaches the handler in
        // onAction. It gets its own message, separate from the one for an unreadable file.
        try {
            drawingPersistence.applyToDrawingView();
        } catch (Throwable e) {
            TSLogger.logException(this.getClass(), e);
            showErrorMessage("Failed to apply drawing persistence.",
                                 "Load Drawing Persistence Error");
        }
    }

    /**
     * Show an error message using an error dialog.
     * 
     * @param	baseMsg	the base message of the dialog.
     * @param	title	the title of the dialog.
     */
    protected void showErrorMessage(final String baseMsg,
                                    final String title) {
        // The error dialog is parented to the drawing view's widget.
        TSSwingUtils.showMessageDialog(getDrawingView().asWidget(),
                baseMsg, title, JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void onAction() {
        File loadFile = chooseFile();

        // A null file means the user cancelled, and the action does nothing.
        if (loadFile != null) {

            // Any failure while reading, including an Error, is logged and reported to the user as
            // an invalid data file.
            try {
                TSDrawingPersistence drawingPersistence = readFile(loadFile);
                applyDrawingPersistence(drawingPersistence);
            } catch (Throwable e) {
                TSLogger.logException(this.getClass(), e);
                showErrorMessage("Invalid drawing persistence data file.",
                                 "Load Drawing Persistence Error");
            }
        }
    }

    /**
     * Member fields.
     */
    protected TSPerspectivesFileChooser openFileChooser;
}
