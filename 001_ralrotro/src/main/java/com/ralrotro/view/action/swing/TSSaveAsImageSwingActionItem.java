/*
 * Shows a save-as-image dialog for the drawing view's Swing canvas. The dialog is created once and
 * kept in a field. The first action owns it by the toolbar component's frame and presets its path
 * from the user's home folder and the view definition's name. Later actions only give the existing
 * dialog the current canvas.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.application.swing.export.TSESaveAsImageDialog;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.util.swing.TSRalroTroApplications;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Action item for saving the drawing as an image.
 * 
 * 
 */
public class TSSaveAsImageSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSSaveAsImageSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }
    @Override
    public void onAction() {
        // get the canvas of the drawing view.
        TSSwingCanvasInterface canvas = getDrawingView().getSwingCanvas();

        // Create the save as image dialog.
        TSPResourceBundleWrapper labels = TSPResourceBundleWrapper.getSystemLabelBundle();
        if (saveAsImageDialog == null) {
            Frame ownerFrame = JOptionPane.getFrameForComponent(
                    getToolbarComponent());

            saveAsImageDialog = new TSESaveAsImageDialog(ownerFrame,
                    labels.getStringSafely(
                        "Save_As_Image"), canvas);
            TSRalroTroApplications.setIcon(saveAsImageDialog);
            // The path is the user.home folder, a separator, then the result of validateFileName
            // on the view definition's name, with the localized Untitled label passed as its
            // second argument.
            saveAsImageDialog.setGraphPath(
                System.getProperty("user.home")
                 + File.separator
                 + TSSharedUtils
                    .validateFileName(
                        getDrawingView().getViewDefinition().getName(),
                        labels.getStringSafely("Untitled")));
        } else {
            // An existing dialog gets the canvas fetched on this call instead of keeping the one
            // it was built with.
            saveAsImageDialog.setCanvas(canvas);
        }

        // This toggles the dialog: it is hidden if it is showing and shown if it is hidden.
        saveAsImageDialog.setVisible(!saveAsImageDialog.isVisible());
    }

    /**
     * The dialog for saving as an image.
     */
    TSESaveAsImageDialog saveAsImageDialog;
}
