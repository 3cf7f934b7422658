package com.ralrotro.view.action.swing;

import com.ralrotro.application.swing.export.TSEPrintPreviewWindow;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Swing action item for print preview.
 * 
 * 
 */
public class TSPrintPreviewSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSPrintPreviewSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // get the drawing view.
        TSSwingDrawingView drawingView = getDrawingView();
        // The owner frame of the preview is found from the drawing view's widget. A new preview
        // dialog is built on every invocation, showing the view's current Swing canvas.
        JComponent component = drawingView.asWidget();
        
        // create the print preview dialog with the current canvas.
        JDialog printPreviewWindow = new TSEPrintPreviewWindow(
                JOptionPane.getFrameForComponent(component),
                TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "Print_Preview"), drawingView.getSwingCanvas());
        printPreviewWindow.setVisible(true);
    }
}
