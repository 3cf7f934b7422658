/*
 * Paints the image of a dragged lane half-transparent, at the name column's left edge and at the
 * mouse's vertical position.
 */
package com.talderex.simulator.chart.task;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

final class LaneDragRenderer {

    private static final float ALPHA = 0.5f;

    static void render(Graphics2D g2dPanel,
                       Rectangle2D taskNameRectangle,
                       BufferedImage laneDragImage,
                       Point mousePoint) {
        // The composite is set on the passed graphics and is not restored here, so later drawing
        // through the same object stays half-transparent.
        g2dPanel.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA));
        g2dPanel.drawImage(laneDragImage,
                Double.valueOf(taskNameRectangle.getX()).intValue(),
                mousePoint.y,
                laneDragImage.getWidth(),
                laneDragImage.getHeight(),
                null);
    }

    private LaneDragRenderer() {
    }
}
