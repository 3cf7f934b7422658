/*
 * Base for pie-chart tooltips shown over category chart items: subclasses supply a panel for a
 * column key through createPieChartPanel, and may build it with the static chart, plot and wrapper
 * helpers here. One PieChartWindow created in the constructor is reused for every tooltip. enable
 * swaps the window's content, packs it and places it near the pointer within the bounds of the
 * pointer's screen, while disable only hides it.
 */
package com.talderex.simulator.chart;

import com.talderex.ui.PopupWindow;
import com.talderex.ui.UIFactory;
import com.talderex.ui.UIUtilities;

import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;

abstract class TooltipGenerator implements ISimulationTooltipGenerator {
    protected TooltipGenerator(SimulatorColorTable colorTable) {
        this.colorTable = colorTable;
        // The window starts at 100 by 80 pixels at the origin with an empty panel and receives
        // this generator; its content is replaced on each enable call.
        this.popupWindow = new PieChartWindow(100, 80, new Point(0, 0), new JPanel(), this);
    }

    protected static JPanel createChartPanelWrapper(JFreeChart chart) {
        // The panel has a 200 by 200 preferred size and draws scaled between 200x150 and 400x300.
        // The off-screen buffer and the property, save, print and zoom menu options are off, and
        // tooltips are on.
        final ChartPanel cp = new ChartPanel(chart, 
                                             200, 200, 200, 150, 400, 300,
                                             false, false, false, false, false, true);
        cp.setMouseWheelEnabled(true);
        cp.setBackground(UIFactory.TOOLTIP_BACKGROUND);

        JPanel panel = new JPanel();
        panel.setBackground(UIFactory.TOOLTIP_BACKGROUND);
        panel.add(cp);
        return panel;
    }

    protected static <T extends Comparable<T>> JFreeChart createPieChart(PieDataset<T> dataset) {
        // Legend off, tooltips on and URLs off; the placeholder title is removed right after.
        final JFreeChart chart = ChartFactory.createPieChart("Pie Chart Demo 1", dataset, false, true, false);
        chart.setTitle((String)null);
        chart.setBackgroundPaint(UIFactory.TOOLTIP_BACKGROUND);
        return chart;
    }
    
    @Nullable
    protected abstract JPanel createPieChartPanel(String columnKey);

    protected static PiePlot<?> createPiePlot(JFreeChart chart) {
        // Expects a chart from createPieChart, since the plot is cast to PiePlot; the settings
        // drop labels, interior gap, outline and any visible shadow, so the pie fills its area.
        final PiePlot<?> plot = (PiePlot<?>)chart.getPlot();
        
        plot.setNoDataMessage("No data available");
        plot.setCircular(true);
        plot.setInteriorGap(0.0);
        plot.setLabelGenerator(null);
        plot.setBackgroundPaint(UIFactory.TOOLTIP_BACKGROUND);
        plot.setOutlinePaint(null);
        plot.setShadowPaint(Color.black);
        plot.setShadowXOffset(0.0);
        plot.setShadowYOffset(0.0);
        plot.setOutlineVisible(false);
        return plot;
    }

    @Override
    public final void disable() {
        popupWindow.setVisible(false);
    }

    @Override
    public final void enable(CategoryItemEntity entity, MouseEvent trigger, JFreeChart chart, ChartPanel chartPanel) {
        // A null panel leaves the window untouched, so a window that is already showing stays
        // visible.
        final JPanel panel = createPieChartPanel((String)entity.getColumnKey());
        if (panel == null) {
            return;
        }

        popupWindow().getContentPane().removeAll();
        popupWindow().getContentPane().add(panel);
        popupWindow().pack();

        // Bounds come from the screen that contains the trigger point, which is why screenBounds.x
        // and screenBounds.y are added into each edge test.
        final GraphicsDevice device = UIUtilities.getGraphicsDeviceAt(trigger.getLocationOnScreen());
        final Rectangle screenBounds = device.getDefaultConfiguration().getBounds();

        final int screenHeight = screenBounds.height;
        final int pieChartPanelHeight = panel.getHeight();

        // Placed 5 pixels up and left of the pointer, then shifted up just enough to keep the
        // bottom edge on screen. With screen y 0, height 1080, pointer y 1000 and panel height
        // 200, y starts at 995, overflows by 115 and becomes 880. Only the bottom and right edges
        // are checked.
        int y = trigger.getYOnScreen() - 5;
        if (y + pieChartPanelHeight > screenHeight + screenBounds.y) {
            y -= (y + pieChartPanelHeight - (screenHeight + screenBounds.y));
        }

        final int screenWidth = screenBounds.width;
        final int pieChartPanelWidth = panel.getWidth();

        // The same rule applies horizontally against the right edge of the screen.
        int x = trigger.getXOnScreen() - 5;
        if (x + pieChartPanelWidth > screenWidth + screenBounds.x) {
            x -= (x + pieChartPanelWidth - (screenWidth + screenBounds.x));
        }

        popupWindow().setLocation(x, y);
        popupWindow().setVisible(true);
    }

    //----------------------------------------------------------------------
    //  Fields and access.
    //----------------------------------------------------------------------

    private final SimulatorColorTable colorTable;
    protected final SimulatorColorTable colorTable() {
        return this.colorTable;
    }

    /**
     * Created once in the constructor and shared by every enable and disable call.
     */
    private final PopupWindow popupWindow;
    protected final PopupWindow popupWindow() {
        return this.popupWindow;
    }
}
