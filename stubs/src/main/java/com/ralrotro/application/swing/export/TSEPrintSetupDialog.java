// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Lets the user choose the page format and the printer for printing the canvas; the choices go
 * to the canvas's preferences, where the printer canvas finds them.
 */
public class TSEPrintSetupDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final PrinterJob printerJob = PrinterJob.getPrinterJob();

    public TSEPrintSetupDialog(Frame owner, String title, TSSwingCanvasInterface canvas) {
        super(owner, title, true);
        TSPreferenceData preferences = canvas.getPreferenceData();
        TSPrinterCanvas printerCanvas = new TSPrinterCanvas(canvas.getGraphManager());
        printerCanvas.setPreferenceData(preferences);
        getContentPane().setLayout(new FlowLayout());
        JButton page = new JButton("Page Setup...");
        page.addActionListener(event ->
            preferences.setOption(null, TSPrinterCanvas.PAGE_FORMAT, printerJob.pageDialog(printerCanvas.getPageFormat(printerJob))));
        JButton printer = new JButton("Printer...");
        printer.addActionListener(event -> {
            if (printerJob.printDialog()) {
                preferences.setOption(null, TSPrinterCanvas.PRINT_SERVICE, printerJob.getPrintService());
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(event -> dispose());
        getContentPane().add(page);
        getContentPane().add(printer);
        getContentPane().add(close);
        pack();
        setLocationRelativeTo(owner);
    }
}
