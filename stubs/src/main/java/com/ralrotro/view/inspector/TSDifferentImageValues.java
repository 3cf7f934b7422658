// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.inspector;

import com.ralrotro.graphicaldrawing.awt.TSEImage;

/**
 * The value of an image cell whose selected objects have different images.
 */
public class TSDifferentImageValues extends TSDifferentValues {

    public TSDifferentImageValues(TSEImage decorativeImage) {
        this.decorativeImage = decorativeImage;
    }

    /** The image shown instead of the differing images, or null. */
    public TSEImage getDecorativeImage() {
        return decorativeImage;
    }

    private final TSEImage decorativeImage;
}
