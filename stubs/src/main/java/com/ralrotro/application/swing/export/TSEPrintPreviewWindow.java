// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** Shows the page that printing the canvas's drawing gives, scaled to the window. */
public class TSEPrintPreviewWindow extends JDialog {

    private static final long serialVersionUID = 1L;

    private final TSPrinterCanvas printerCanvas;
    private final PageFormat pageFormat;

    public TSEPrintPreviewWindow(Frame owner, String title, TSSwingCanvasInterface canvas) {
        super(owner, title, true);
        printerCanvas = new TSPrinterCanvas(canvas.getGraphManager());
        printerCanvas.setPreferenceData(canvas.getPreferenceData());
        pageFormat = printerCanvas.getPageFormat(PrinterJob.getPrinterJob());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton("Close");
        close.addActionListener(event -> dispose());
        buttons.add(close);
        getContentPane().add(new PagePanel(), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, 800);
        setLocationRelativeTo(owner);
    }

    /** The page, scaled to fit the panel, drawn by the printer canvas. */
    private class PagePanel extends JComponent {

        private static final long serialVersionUID = 1L;

        @Override
        protected void paintComponent(Graphics graphics) {
            int margin = 20;
            graphics.setColor(Color.LIGHT_GRAY);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            double scale = Math.min((getWidth() - 2.0 * margin) / pageFormat.getWidth(),
                (getHeight() - 2.0 * margin) / pageFormat.getHeight());
            Graphics2D pageGraphics = (Graphics2D) graphics.create();
            pageGraphics.translate(margin, margin);
            pageGraphics.scale(scale, scale);
            pageGraphics.setColor(Color.WHITE);
            pageGraphics.fillRect(0, 0, (int) pageFormat.getWidth(), (int) pageFormat.getHeight());
            printerCanvas.print(pageGraphics, pageFormat, 0);
            pageGraphics.dispose();
        }
    }
}
