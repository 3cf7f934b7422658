// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas.printer;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.util.preference.TSPreferenceData;

/** Prints the drawing of a graph manager with the preferences of a canvas; printing itself is not done yet. */
public class TSPrinterCanvas {

    private final TSEGraphManager graphManager;
    private TSPreferenceData preferenceData;

    public TSPrinterCanvas(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    public void print() {
        // the print job through java.awt.print comes later
    }
}
