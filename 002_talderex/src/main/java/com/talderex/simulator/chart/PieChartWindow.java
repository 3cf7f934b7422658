/*
 * Popup window that hosts a pie chart panel and keeps the chart responding to the mouse even
 * though a visible glass pane covers it. The glass pane's listener forwards mouse moves and wheel
 * turns to the deepest component under the pointer in the content pane. Other mouse events stop at
 * the glass pane. When the pointer leaves the window, the tooltip generator that opened it is told
 * to disable.
 */
package com.talderex.simulator.chart;

import com.talderex.ui.PopupWindow;
import com.talderex.ui.UIFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

final class PieChartWindow extends PopupWindow {

    private static final long serialVersionUID = 4261558119962431856L;

    private final ISimulationTooltipGenerator tooltipGenerator;

    PieChartWindow(int width, int height, Point locationOnScreen, JPanel pieChartPanel, ISimulationTooltipGenerator tooltipGenerator) {
        super(locationOnScreen, pieChartPanel, width, height);

        this.tooltipGenerator = tooltipGenerator;

        setBackground(UIFactory.TOOLTIP_BACKGROUND);
        getContentPane().setBackground(UIFactory.TOOLTIP_BACKGROUND);

        getRootPane().setBorder(new LineBorder(Color.BLACK, 1));

        // A glass pane receives mouse events only while visible, so making it visible lets it
        // intercept them before the chart does.
        var glassPane = (JComponent) getGlassPane();
        glassPane.setVisible(true);

        var adapter = new MyMouseAdapter(glassPane);
        glassPane.addMouseListener(adapter);
        glassPane.addMouseMotionListener(adapter);
        glassPane.addMouseWheelListener(adapter);
    }

    private final class MyMouseAdapter extends MouseAdapter {
        private final JComponent glassPane;

        private MyMouseAdapter(JComponent glassPane) {
            this.glassPane = glassPane;
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            redispatchMouseWheelEvent(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            redispatchMouseEvent(e);
        }

        /**
         * The window rectangle is shrunk by one pixel per side to leave out the black border. At
         * (100,100) with size 300×200, the test area is x 101–398 and y 101–298, so an exit
         * reported on the border or outside disables the tooltip, while one reported inside is
         * ignored.
         */
        @Override
        public void mouseExited(MouseEvent e) {
            var loc = PieChartWindow.this.getLocationOnScreen();
            var r = new Rectangle(loc.x + 1, loc.y + 1, PieChartWindow.this.getWidth() - 2, PieChartWindow.this.getHeight() - 2);
            if (!r.contains(e.getLocationOnScreen())) {
                PieChartWindow.this.tooltipGenerator.disable();
            }
        }

        /**
         * Converts the glass pane point into content pane coordinates and drops points with
         * negative y, above the content pane. The event is rebuilt with coordinates relative to
         * the target, keeping the original id, time, modifiers and click count, and is dispatched
         * directly to that component.
         */
        void redispatchMouseEvent(MouseEvent me) {
            Point glassPanelPoint = me.getPoint();
            Container container = PieChartWindow.this.getContentPane();
            Point containerPoint = SwingUtilities.convertPoint(glassPane, glassPanelPoint, container);
            if (containerPoint.getY() >= 0) {
                // Gets the component on the container at point.
                var component = SwingUtilities.getDeepestComponentAt(container, containerPoint.x, containerPoint.y);
                if (component != null) {
                    Point componentPoint = SwingUtilities.convertPoint(glassPane, glassPanelPoint, component);
                    component.dispatchEvent(new MouseEvent(component,
                            me.getID(), me.getWhen(), me.getModifiersEx(),
                            componentPoint.x, componentPoint.y, me.getClickCount(),
                            me.isPopupTrigger()));
                }
            }
        }

        /**
         * Same forwarding as redispatchMouseEvent, also copying scroll type, scroll amount and
         * wheel rotation so the chart sees the same turn.
         */
        void redispatchMouseWheelEvent(MouseWheelEvent me) {
            Point glassPanelPoint = me.getPoint();
            Container container = PieChartWindow.this.getContentPane();
            Point containerPoint = SwingUtilities.convertPoint(glassPane, glassPanelPoint, container);
            if (containerPoint.getY() >= 0) {
                // Gets the component on the container at point.
                var component = SwingUtilities.getDeepestComponentAt(container, containerPoint.x, containerPoint.y);
                if (component != null) {
                    Point c = SwingUtilities.convertPoint(glassPane, glassPanelPoint, component);
                    component.dispatchEvent(new MouseWheelEvent(component,
                            me.getID(), me.getWhen(), me.getModifiersEx(),
                            c.x, c.y, me.getClickCount(),
                            me.isPopupTrigger(), me.getScrollType(), me.getScrollAmount(), me.getWheelRotation()));
                }
            }
        }

    }

}
