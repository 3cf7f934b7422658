// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas.printer;

import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSDeviceRectangle;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

/**
 * Prints the drawing of a graph manager with the preferences of a canvas through java.awt.print:
 * the whole main graph on one page, scaled down to fit its printable area (never up). The page
 * format and the printer come from the preferences that the print setup dialog fills, else the
 * defaults of the printer job.
 */
public class TSPrinterCanvas implements Printable {

    /** The preferences holding the chosen page format (a PageFormat) and printer (a PrintService). */
    public static final String PAGE_FORMAT = "print:pageFormat";
    public static final String PRINT_SERVICE = "print:printService";

    private final TSEGraphManager graphManager;
    private TSPreferenceData preferenceData;

    public TSPrinterCanvas(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /** Shows the print dialog of the printer job and prints the drawing unless it is cancelled. */
    public void print() throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        if (preference(PRINT_SERVICE) instanceof PrintService) {
            job.setPrintService((PrintService) preference(PRINT_SERVICE));
        }
        job.setPrintable(this, getPageFormat(job));
        if (job.printDialog()) {
            job.print();
        }
    }

    /** The page format chosen in the print setup, else the default page of the job. */
    public PageFormat getPageFormat(PrinterJob job) {
        return preference(PAGE_FORMAT) instanceof PageFormat ? (PageFormat) preference(PAGE_FORMAT) : job.defaultPage();
    }

    private Object preference(String name) {
        return preferenceData != null ? preferenceData.getValue(null, name) : null;
    }

    /** Draws the drawing on the first page; there are no others. */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        TSEGraph graph = graphManager.getMainDisplayGraph();
        TSConstRect bounds = graph.getFrameBounds();
        double scale = Math.min(1, Math.min(pageFormat.getImageableWidth() / Math.max(bounds.getWidth(), 1),
            pageFormat.getImageableHeight() / Math.max(bounds.getHeight(), 1)));
        TSTransform transform = new TSTransform(bounds.getLeft(), bounds.getTop(), scale, scale);
        transform.setDeviceBounds(new TSDeviceRectangle(pageFormat.getImageableX(), pageFormat.getImageableY(),
            pageFormat.getImageableWidth(), pageFormat.getImageableHeight()));
        Graphics2D pageGraphics = (Graphics2D) graphics.create();
        pageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        TSEGraphics drawingGraphics = new TSEGraphics(pageGraphics, transform);
        try {
            new TSBaseRenderingManager(drawingGraphics, preferenceData)
                .drawGraph(graph, new TSRenderingPreferenceTailor(preferenceData), null);
        } finally {
            drawingGraphics.dispose();
        }
        return PAGE_EXISTS;
    }
}
