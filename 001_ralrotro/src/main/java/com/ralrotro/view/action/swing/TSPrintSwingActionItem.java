/*
 * Prints the drawing view's graph on a separate thread. onAction builds a printer canvas from the
 * view's graph manager and gives it the preference data of the on-screen Swing canvas. It then
 * starts a new thread that calls print(). Any exception from printing is logged and shown to the
 * user as an error dialog with a localized title and message.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import javax.swing.JOptionPane;

/**
 * Swing action item for printing.
 * 
 * 
 */
public class TSPrintSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSPrintSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        // get the drawing view.
        TSSwingDrawingView drawingView = getDrawingView();

        // create a new printer canvas.
        final TSPrinterCanvas print
            = new TSPrinterCanvas(drawingView.getGraphManager());
        // The printer canvas takes the view's Swing canvas preference data, so the printout uses
        // the same settings as the on-screen drawing.
        print.setPreferenceData(drawingView.getSwingCanvas().getPreferenceData());

        // print is final so the anonymous Runnable can read it, and the work runs on its own
        // thread, so onAction returns right away.
        Runnable runnableImpl
            = new Runnable() {
                public void run() {
                    try {
                        print.print();
                    }
                    catch (Exception e) {
                        // A failed print is logged, then reported in a modal error dialog owned by
                        // the frame of the drawing view's widget.
                        TSPResourceBundleWrapper labels
                            = TSPResourceBundleWrapper.getSystemLabelBundle();
                        
                        TSLogger.logException(this.getClass(), e);
                        JOptionPane.showMessageDialog(JOptionPane
                                .getFrameForComponent(
                                        getDrawingView().asWidget()),
                                    labels.getStringSafely(
                                        "Printer_Error_Message"),
                                    labels.getStringSafely(
                                        "Printer_Error_Title"),
                                    JOptionPane.ERROR_MESSAGE);
                    }
                }
            };

        Thread printThread = new Thread(runnableImpl);
        // The view's widget is disabled before the thread starts, so it is already disabled by the
        // time print() runs.
        drawingView.asWidget().setEnabled(false);
        printThread.start();
    }
}
