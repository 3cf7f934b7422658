package com.talderex.simulator.chart.task;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints the drag-to-zoom selection as a half-transparent blue band between the two drag x
 * positions, in either drag direction, covering the rectangle's full height.
 */
final class ZoomRenderer {
    private static final float ALPHA = 0.5f;

    static void render(Graphics2D g2d, Rectangle2D rectangle, int mouseDragStartX, int mouseDragStopX) {
        int xMin = Math.min(mouseDragStartX, mouseDragStopX);
        int xMax = Math.max(mouseDragStartX, mouseDragStopX);

        // The composite is saved and put back so that later drawing is not blended at half alpha.
        Composite originalComposite = g2d.getComposite();

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA));
        g2d.setColor(Color.BLUE);
        g2d.fillRect(xMin, Double.valueOf(rectangle.getY()).intValue(), xMax - xMin, Double.valueOf(rectangle.getHeight()).intValue());
        g2d.setComposite(originalComposite);
    }

    private ZoomRenderer() { }
}
