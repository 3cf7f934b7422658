/*
 * Builds the hover panel for a frame buffer. At the top is a header with the buffer's name, memory
 * size, used share, and transmitted and dropped frame counts; below it sits a pie chart of dropped
 * frames per flow. createPieChartPanel finds the buffer by name in the given collection and passes
 * it to PieChartPanel together with the color table, the popup window and a database handle. When
 * the per-flow dropped-frame statistics are not yet cached on the buffer object, dbReader loads
 * them through an AsynchronousDBReader, and dbListener adds the chart and re-lays out the popup.
 */
package com.talderex.simulator.chart;

import com.talderex.base.RS;
import com.talderex.database.AsynchronousDBReader;
import com.talderex.database.DBI;
import com.talderex.database.DBOFrameBufferUtilization;
import com.talderex.ui.JLine;
import com.talderex.ui.PopupWindow;
import com.talderex.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

final class FrameBufferUtilizationTooltipGenerator extends TooltipGenerator {

    private final Collection<DBOFrameBufferUtilization> utilizations;
    private final DBI db;

    /**
     * Tooltip for one pie section, giving its share of all dropped frames in this buffer's chart.
     * The total is fixed when the chart is built, so it must equal the sum of the section values.
     */
    private static final class CustomPieToolTipGenerator implements PieToolTipGenerator {

        private final long totalNumberofDroppedFrames;

        @Override
        public String generateToolTip(PieDataset pieDataset, Comparable comparable) {

            var value = pieDataset.getValue(comparable);

            var df = new DecimalFormat("#.00");

            // "#.00" keeps two decimals but drops a leading zero: 25 of 200 frames gives 12.50,
            // while 1 of 200 gives .50. With a total of zero, the double division yields NaN or
            // Infinity rather than throwing.
            var percentage = df.format(((double) value / totalNumberofDroppedFrames) * 100.);
            return RS.to("chart.frame_buffer_utilization.tooltip_generator.tooltip", comparable, percentage, Math.round((double) value));
        }

        public CustomPieToolTipGenerator(long totalNumberofDroppedFrames) {
            this.totalNumberofDroppedFrames = totalNumberofDroppedFrames;
        }
    }

    FrameBufferUtilizationTooltipGenerator(Collection<DBOFrameBufferUtilization> utilizations, DBI db, SimulatorColorTable colorTable) {
        super(colorTable);

        this.utilizations = utilizations;
        this.db = db;
    }

    @Override
    @Nullable
    protected JPanel createPieChartPanel(String name) {
        // Linear search: when several buffers share a name, the first in iteration order is used,
        // and an unknown name yields null.
        var obj = findFrameBufferUtilizationObject(name);
        return obj == null ? null : new PieChartPanel(colorTable(), popupWindow(), obj, db.of());
    }

    @Nullable
    private DBOFrameBufferUtilization findFrameBufferUtilizationObject(@NonNls String switchPortName) {
        return utilizations.stream().filter(o -> switchPortName.equals(o.name())).findFirst().orElse(null);
    }

    private static final class PieChartPanel extends JPanel {

        private static final long serialVersionUID = 3301806045438426073L;

        private final SimulatorColorTable colorTable;
        private final PopupWindow popupWindow;
        private final DBI db;
        private final DBOFrameBufferUtilization utilization;

        private PieChartPanel(SimulatorColorTable colorTable, PopupWindow popupWindow, DBOFrameBufferUtilization utilization, DBI db) {

            this.colorTable = colorTable;
            this.popupWindow = popupWindow;
            this.db = db;
            this.utilization = utilization;

            setLayout(new BorderLayout());

            DecimalFormat df = new DecimalFormat("#.00");

            {
                var infoPanel = new JPanel();
                infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.PAGE_AXIS));

                Font font = UIFactory.tooltipFont();
                Font bold = font.deriveFont(Font.BOLD);

                JLabel title = new JLabel(utilization.name());
                title.setFont(bold);
                infoPanel.add(title);

                infoPanel.add(JLine.of());

                JLabel memSize = UIFactory.createLabel(RS.of("chart.frame_buffer_utilization.tooltip_generator.memory", utilization.maxMemory() / 1024));
                memSize.setFont(font);
                infoPanel.add(memSize);

                // percentage is on a 0 to 100 scale. Used memory is maxMemory × percentage / 100,
                // then divided by 1024, and rounded half up by adding .5 before truncating: 204800
                // at 37.5 gives 75.5, shown as 75.
                long usedPortMemory = (int) ((utilization.maxMemory() * utilization.percentage()/ 1024. / 100.) + .5);
                JLabel used = UIFactory.createLabel(RS.of("chart.frame_buffer_utilization.tooltip_generator.memory_port", df.format(utilization.percentage()), usedPortMemory));
                used.setFont(font);
                infoPanel.add(used);

                JLabel transmitted = UIFactory.createLabel(RS.of("chart.frame_buffer_utilization.tooltip_generator.transmitted_frame_count", utilization.transmittedFrames()));
                transmitted.setFont(font);
                infoPanel.add(transmitted);

                JLabel dropped = UIFactory.createLabel(RS.of("chart.frame_buffer_utilization.tooltip_generator.dropped_frame_count", utilization.droppedFrames()));
                dropped.setFont(font);
                infoPanel.add(dropped);

                infoPanel.setBackground(UIFactory.TOOLTIP_BACKGROUND);

                add(infoPanel, BorderLayout.PAGE_START);

            }

            // The chart needs per-flow statistics from the database. If they are already cached,
            // the chart is added now, and only when some flow dropped frames. Otherwise dbReader,
            // handed to the reader, caches them, and dbListener builds the chart from that cache.
            if (utilization.isDroppedFrameStatsCached()) {
                if (!utilization.droppedFlowNames().isEmpty()) {
                    addChartPanel(utilization);
                }
            } else {
                var reader = new AsynchronousDBReader(this::dbReader, this::dbListener);
                reader.run();
            }

            setOpaque(false);
            setBackground(UIFactory.TOOLTIP_BACKGROUND);
        }

        private void addChartPanel(DBOFrameBufferUtilization obj) {
            var chartPanel = createChartPanel(colorTable, obj);

            chartPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                    RS.to("chart.frame_buffer_utilization.tooltip_generator.dropped_frames"), TitledBorder.CENTER, TitledBorder.TOP,
                    null, null));

            add(chartPanel, BorderLayout.CENTER);
        }

        /**
         * Makes one section per dropped flow, valued by its dropped frame count. The same loop
         * sums the total that CustomPieToolTipGenerator divides by, so percentages are shares of
         * this buffer's drops.
         */
        private static JPanel createChartPanel(SimulatorColorTable colorTable, DBOFrameBufferUtilization obj) {

            var dataset = new DefaultPieDataset<String>();

            long totalNumberofDroppedFrames = 0;
            for (String flowName : obj.droppedFlowNames()) {
                var droppedFrames = obj.numberOfDroppedFrames(flowName);
                dataset.setValue(flowName, droppedFrames);
                totalNumberofDroppedFrames += droppedFrames;
            }

            var chart = TooltipGenerator.createPieChart(dataset);

            var plot = TooltipGenerator.createPiePlot(chart);

            plot.setToolTipGenerator(new CustomPieToolTipGenerator(totalNumberofDroppedFrames));

            Point2D center = new Point2D.Float(0, 0);
            float radius = 100;
            float[] dist = {0.0f, 1.0f};
            // Each section gets a radial gradient from the flow's table color to a darker shade,
            // centered at the origin with radius 100. Paints are keyed by flow name, matching the
            // dataset keys; a color code outside the table comes back black from
            // SimulatorColorTable.
            for (var flowName : obj.droppedFlowNames()) {

                Color c1 = colorTable.getColor(obj.colorCode(flowName));
                Color c2 = c1.darker();
                Paint p = new RadialGradientPaint(center, radius, dist, new Color[]{c1, c2});

                plot.setSectionPaint(flowName, p);
            }

            return TooltipGenerator.createChartPanelWrapper(chart);
        }


        /**
         * Reads the statistics cached by dbReader and adds the chart only when some flow dropped
         * frames. It then packs the popup to the new preferred size, and re-validates and repaints
         * it so the added chart appears.
         */
        private void dbListener() {
            if (!utilization.droppedFlowNames().isEmpty()) {
                addChartPanel(utilization);
            }
            popupWindow.pack();
            popupWindow.invalidate();
            popupWindow.validate();
            popupWindow.repaint();
        }

        /**
         * When connect() returns false, nothing is cached and disconnect is not called.
         */
        private void dbReader() {
            if (db.connect()) {
                utilization.cacheDroppedFrameStats(db);
                db.disconnect();
            }
        }


    }

}
