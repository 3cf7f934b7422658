// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.renderer.graphics2d;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Shares strokes of the same line style and width. */
public class TSStrokeCache {

    private static final Map<String, Stroke> strokes = new ConcurrentHashMap<>();

    /** Returns the stroke for the line style (1 solid, 2 dashed, 3 dotted) and width. */
    public static Stroke getStroke(int lineStyle, float width) {
        return strokes.computeIfAbsent(lineStyle + ":" + width, key -> {
            switch (lineStyle) {
                case 2:
                    return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                        new float[] {6 * width, 4 * width}, 0f);
                case 3:
                    return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                        new float[] {width, 2 * width}, 0f);
                default:
                    return new BasicStroke(width);
            }
        });
    }
}
