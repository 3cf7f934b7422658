/*
 * Builds the hover panel for a transmit utilization entry: a header with its name and percentage,
 * and a pie chart of sent bits per flow part. The constructor indexes entries by name once, and
 * createPieChartPanel looks up the hovered name there. Pie keys are PartHolder wrappers, so the
 * section tooltip can reach each part's flow name, share, bit count and frame count.
 */
package com.talderex.simulator.chart;

import com.talderex.base.RS;
import com.talderex.database.DBOTXUtilization;
import com.talderex.ui.JLine;
import com.talderex.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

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

final class TXUtilizationTooltipGenerator extends TooltipGenerator {

    private final Map<String, DBOTXUtilization> utilizationObjectMap;

    TXUtilizationTooltipGenerator(Collection<DBOTXUtilization> utilObjects, SimulatorColorTable colorTable) {
        super(colorTable);

        // Collectors.toMap throws IllegalStateException if two entries share a name, so names must
        // be unique.
        utilizationObjectMap = utilObjects.stream().collect(Collectors.toMap(DBOTXUtilization::name, Function.identity()));
    }

    @Override
    @Nullable
    protected JPanel createPieChartPanel(String name) {
        var obj = utilizationObjectMap.get(name);
        return obj == null ? null : new PieChartPanel(colorTable(), obj);
    }

    private static final class PieChartPanel extends JPanel {

        private static final long serialVersionUID = -1744426218332854L;

        private PieChartPanel(SimulatorColorTable colorTable, DBOTXUtilization utilization) {

            setLayout(new BorderLayout());

            {
                var infoPanel = new JPanel();
                infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.PAGE_AXIS));

                Font font = UIFactory.tooltipFont();
                Font bold = font.deriveFont(Font.BOLD);

                JLabel title = new JLabel(utilization.name());
                title.setFont(bold);
                infoPanel.add(title);

                infoPanel.add(JLine.of());

                // percentage() is printed unscaled with a '%' sign, so it is on a 0 to 100 scale.
                // "#0.00" keeps a leading zero: 7.5 reads "7.50%" and 0.25 reads "0.25%".
                NumberFormat formatter = new DecimalFormat("#0.00");
                JLabel percent = new JLabel(formatter.format(utilization.percentage()) + '%');
                percent.setFont(font);
                infoPanel.add(percent);

                infoPanel.setBackground(UIFactory.TOOLTIP_BACKGROUND);

                add(infoPanel, BorderLayout.PAGE_START);

            }

            {
                var chartPanel = createChartPanel(colorTable, utilization);

                chartPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                        "Sent frames", TitledBorder.CENTER, TitledBorder.TOP, null, null));

                add(chartPanel, BorderLayout.CENTER);
            }

            setOpaque(false);
            setBackground(UIFactory.TOOLTIP_BACKGROUND);
        }

        private static JPanel createChartPanel(SimulatorColorTable colorTable, DBOTXUtilization utilization) {

            // One section per part, valued by its bit count. Parts with the same flow name make
            // equal holders, so a later part replaces the earlier value under a single key.
            var dataset = new DefaultPieDataset<PartHolder>();

             var partHolderList = new LinkedList<PartHolder>();

            for (var part : utilization.parts()) {
                var holder = new PartHolder(part);
                partHolderList.add(holder);
                dataset.setValue(holder, part.bitCount());
            }

            var chart = TooltipGenerator.createPieChart(dataset);

            var plot = TooltipGenerator.createPiePlot(chart);

            plot.setToolTipGenerator(new CustomPieToolTipGenerator());

            Point2D center = new Point2D.Float(0, 0);
            float radius = 100;
            float[] dist = {0.0f, 1.0f};
            // Paints follow the holders kept in the list. Because holders match by flow name, each
            // paint lands on the corresponding section key; a color code outside the table gives
            // black.
            for (var partHolder : partHolderList) {

                var part = partHolder.part();

                Color c1 = colorTable.getColor(part.colorCode());
                Color c2 = c1.darker();
                Paint p = new RadialGradientPaint(center, radius, dist, new Color[]{c1, c2});

                plot.setSectionPaint(partHolder, p);
            }

            return TooltipGenerator.createChartPanelWrapper(chart);
        }

    }

    /**
     * Pie key carrying a part. Equality, hash and ordering use only the flow name, and toString
     * supplies the flow name wherever the key is shown as text.
     */
    private static final class PartHolder implements Comparable<PartHolder> {
        private final DBOTXUtilization.Part part;

        @Override
        public int compareTo(PartHolder o) {
            return flowName().compareTo(o.flowName());
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || obj instanceof PartHolder other && flowName().equals(other.flowName());
        }

        @NonNls
        private String flowName() {
            return part().flowName();
        }

        @Override
        public int hashCode() {
            return flowName().hashCode();
        }

        @Override
        public String toString() {
            return part.flowName();
        }

        public PartHolder(DBOTXUtilization.Part part) {
            this.part = part;
        }

        public final DBOTXUtilization.Part part() {
            return part;
        }
    }

    private static final class CustomPieToolTipGenerator implements PieToolTipGenerator {

        @Override
        @Nullable
        public String generateToolTip(PieDataset pieDataset, Comparable comparable) {

            // Keys other than PartHolder get no tooltip text.
            if (!(comparable instanceof PartHolder)) {
                return null;
            }

            var part = ((PartHolder) comparable).part();

            var df = new DecimalFormat("#.00");
            // Unlike the header, part.percentage() is a fraction and is multiplied by 100: 0.4567
            // becomes 45.67, and 0.005 becomes .50 because "#.00" drops the leading zero.
            var percentage = df.format(part.percentage() * 100.);

            // Bit counts get SI prefixes, for example 1,500,000 becomes "1.5 Mbit".
            var bitCount = HumanReadableLinkSpeed.dataAmountToString(part.bitCount());

            return RS.to("chart.utilization.tooltip_generator.tooltip", part.flowName(), percentage, bitCount, part.frameCount());
        }
    }
}
