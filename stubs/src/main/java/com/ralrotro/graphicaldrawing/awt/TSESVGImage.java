// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.awt;

/** A vector image given by the path of an SVG file; it is not rendered here (size 0). */
public class TSESVGImage extends TSEAbstractImage {

    private static final long serialVersionUID = 1L;

    private static boolean batikInitialized;

    private final String path;

    private TSESVGImage(String path) {
        this.path = path;
    }

    public static boolean isBatikInitialized() {
        return batikInitialized;
    }

    /** Prepares the SVG support; here it only records that it was done. */
    public static void initBatik() {
        batikInitialized = true;
    }

    public static TSESVGImage loadImage(String path) {
        return path != null ? new TSESVGImage(path) : null;
    }

    @Override
    public String toString() {
        return path;
    }
}
