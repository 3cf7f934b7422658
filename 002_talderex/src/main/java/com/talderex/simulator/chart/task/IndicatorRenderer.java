/*
 * Draws the two time markers over the data area and prints the time difference between them. It
 * also records where each marker icon was drawn, so that getIndicator can later hit-test a mouse
 * point against those spots. Until render has run, both bounds are empty rectangles and the models
 * are null, so getIndicator returns null for any point. A marker whose time lies outside the
 * visible range is not drawn and gets zero-size bounds, so it cannot be hit.
 */
package com.talderex.simulator.chart.task;

import com.talderex.base.RI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

final class IndicatorRenderer {
    private static final Logger log = LogManager.getLogger(IndicatorRenderer.class);
    static final int INDICATOR_HEIGHT = 24;
    private static final int INDICATOR_WIDTH = 24;
    private static final int INDICATOR_PIVOT_POINT = 11;
    private final Rectangle leftIndicatorBounds = new Rectangle();
    private final Rectangle rightIndicatorBounds = new Rectangle();
    private final HumanReadableTime humanReadableTime = new HumanReadableTime();
    private Indicator leftModel = null;
    private Indicator rightModel = null;
    private BufferedImage indicatorImage = null;

    IndicatorRenderer() {
        try {
            // The icon is loaded once in the constructor; if loading throws, the error is only
            // logged and the image field stays null.
            indicatorImage = RI.toBufferedImage("image24x24.indicator.on");
        } catch (Throwable t) {
            log.catching(t);
        }
    }

    void render(Graphics2D g2d,
                ChartRangeModel chartRangeModel,
                Rectangle2D taskDataRectangle,
                Indicator indicatorLeft,
                Indicator indicatorRight) {
        final double startTime = chartRangeModel.visibleStartTime();
        final double endTime = chartRangeModel.visibleEndTime();
        this.leftModel = indicatorLeft;
        this.rightModel = indicatorRight;
        // Both markers use the same origin, shifted one pixel left of and above the data
        // rectangle.
        this.drawIndicator(g2d,
                indicatorLeft,
                startTime,
                endTime,
                (int) taskDataRectangle.getX() - 1,
                (int) taskDataRectangle.getY() - 1,
                (int) taskDataRectangle.getWidth(),
                (int) taskDataRectangle.getHeight(),
                leftIndicatorBounds);
        this.drawIndicator(g2d,
                indicatorRight,
                startTime,
                endTime,
                (int) taskDataRectangle.getX() - 1,
                (int) taskDataRectangle.getY() - 1,
                (int) taskDataRectangle.getWidth(),
                (int) taskDataRectangle.getHeight(),
                rightIndicatorBounds);
        // The delta is right minus left, so it is negative when the right marker lies earlier; it
        // is printed at a fixed spot near the top-left corner.
        double delta = indicatorRight.time() - indicatorLeft.time();
        String s = "\u0394t : " + humanReadableTime.toHumanReadable(delta);
        g2d.drawString(s, 10, 20);
    }

    @Nullable
    Indicator getIndicator(Point point) {
        if (leftIndicatorBounds.contains(point)) {
            return leftModel;
        } else if (rightIndicatorBounds.contains(point)) {
            return rightModel;
        } else {
            return null;
        }
    }

    private void drawIndicator(Graphics2D g2d,
                               Indicator indicator,
                               double visibleStartTime,
                               double visibleEndTime,
                               final int x,
                               final int y,
                               final int width,
                               final int indicatorLineHeight,
                               Rectangle bounds) {
        final double indicatorTime = indicator.time();
        if (indicatorTime < visibleStartTime) {
            bounds.setBounds(0, 0, 0, 0);
        } else if (indicatorTime > visibleEndTime) {
            bounds.setBounds(0, 0, 0, 0);
        } else {
            // For example, a width of 800 over a visible span from 0.0 to 2.0 gives 400 pixels per
            // second, so a marker at 0.5 lands 200 pixels right of x.
            final double pixelsPerTime = width / (visibleEndTime - visibleStartTime);

            final double pixelOffset = (indicatorTime - visibleStartTime) * pixelsPerTime;

            final int iX = x + Double.valueOf(pixelOffset).intValue();
            // The icon is shifted so that its column 11 sits on the marker line, and it is placed
            // fully above y because iY subtracts the icon's height.
            final int iXL = iX - INDICATOR_PIVOT_POINT;
            final int iY = y - INDICATOR_HEIGHT;
            g2d.drawImage(this.indicatorImage, iXL, iY, INDICATOR_WIDTH, INDICATOR_HEIGHT, null);
            g2d.setColor(Color.GRAY);
            g2d.drawLine(iX, y, iX, y + indicatorLineHeight);
            // The stored bounds cover only the icon and not the vertical line, so a click
            // registers only on the icon.
            bounds.setBounds(iXL, iY, INDICATOR_WIDTH, INDICATOR_HEIGHT);
        }
    }
}
