package com.ralrotro.view.action.swing;

import com.ralrotro.application.swing.export.TSEPrintSetupDialog;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.swing.TSRalroTroApplications;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Swing action item for print setup.
 * 
 * 
 */
public class TSPrintSetupSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSPrintSetupSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    /**
     * The owner frame here comes from the toolbar component, not from the drawing view. A new
     * setup dialog is created each time and works on the drawing view's Swing canvas.
     */
    @Override
    public void onAction() {
        // get the drawing view.
        TSSwingDrawingView drawingView = getDrawingView();

        // get the owner frame.
        Frame ownerFrame = JOptionPane.getFrameForComponent(
                getToolbarComponent());

        // create the print setup dialog and prompt.
        TSEPrintSetupDialog printSetupDialog = new TSEPrintSetupDialog(
                ownerFrame, TSPResourceBundleWrapper.getSystemLabelBundle()
                        .getStringSafely("Print_Setup"),
                drawingView.getSwingCanvas());
        // The icon is set before the dialog is made visible.
        TSRalroTroApplications.setIcon(printSetupDialog);
        printSetupDialog.setVisible(true);
    }
}
