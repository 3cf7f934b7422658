// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.export;

import com.ralrotro.interactive.swing.TSSwingCanvasInterface;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;

/** Lets the user choose the page format and the printer for printing the canvas (the canvas itself is not needed for that). */
public class TSEPrintSetupDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final PrinterJob printerJob = PrinterJob.getPrinterJob();
    private PageFormat pageFormat = printerJob.defaultPage();

    public TSEPrintSetupDialog(Frame owner, String title, TSSwingCanvasInterface canvas) {
        super(owner, title, true);
        getContentPane().setLayout(new FlowLayout());
        JButton page = new JButton("Page Setup...");
        page.addActionListener(event -> pageFormat = printerJob.pageDialog(pageFormat));
        JButton printer = new JButton("Printer...");
        printer.addActionListener(event -> printerJob.printDialog());
        JButton close = new JButton("Close");
        close.addActionListener(event -> dispose());
        getContentPane().add(page);
        getContentPane().add(printer);
        getContentPane().add(close);
        pack();
        setLocationRelativeTo(owner);
    }
}
