// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas.rendering.awt;

import java.awt.GraphicsEnvironment;

/** Facts about the screen the drawing is rendered on. */
public class TSEGraphicsRenderingContext {

    /** Returns the ratio of device pixels to user space units of the default screen (2 on retina screens). */
    public static double getSystemDevicePixelRatio() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
            .getDefaultTransform().getScaleX();
    }
}
