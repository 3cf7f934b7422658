/*
 * Builds the hover panel for one job in the task chart. It shows the bold resource name, a
 * separator line and the task name, then start, end and duration rows with icons and localized
 * texts. TimeScaler picks a unit for the duration so it reads as a short number rather than a long
 * fraction of a second.
 */
package com.talderex.simulator.chart.task;

import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.database.DBOJob;
import com.talderex.ui.JLine;
import com.talderex.ui.UIFactory;

import java.awt.Color;
import java.awt.Font;
import java.io.Serial;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

final class TooltipPanel extends JPanel {
    @Serial
    private static final long serialVersionUID = 312233250806048366L;

    /**
     * Picks the unit using strict comparisons, so exactly 1.0 s shows as 1000 msec. For example,
     * 0.0025 s becomes 2.5 msec and 0.0000004 s becomes 400 nsec. Zero and negative durations fall
     * through to the nanosecond branch.
     */
    private static final class TimeScaler {
        private double value;
        private final String unit;

        private TimeScaler(double sec) {
            value = sec;

            if (sec > 1.0) {
                //noinspection SpellCheckingInspection
               unit = "s"; //NON-NLS
            } else if (sec > 0.001) {
                value *= 1000.0;
                //noinspection SpellCheckingInspection
               unit = "msec";   // no plural //NON-NLS
            } else if (sec > 0.000_001) {
                value *= 1_000_000.0;
                unit = Character.toString('\u00B5') + "sec";   //NON-NLS
            } else {
                value *= 1_000_000_000.0;
                //noinspection SpellCheckingInspection
               unit = "nsec";   //NON-NLS
            }
        }

        public final double value() {
            return value;
        }

        public final String unit() {
            return unit;
        }
    }

   TooltipPanel(String activeResourceName, DBOJob job) {
        setLayout(new MigLayout("fillx, wrap 1")); //NON-NLS
        setBorder(BorderFactory.createLineBorder(Color.BLACK));

        // TODO NLS number format may change in basis of L-f setting here if this is translated
        var df = new DecimalFormat("0.######"); //NON-NLS

        var font = UIFactory.tooltipFont();

        var title = new JLabel(activeResourceName);
        title.setFont(font.deriveFont(Font.BOLD));
        add(title);
        add(JLine.of(), "growx"); //NON-NLS

        var taskName = new JLabel(job.taskName());
        taskName.setFont(font);
        add(taskName);

        // Start and end times are multiplied by 1000, turning seconds into milliseconds. The
        // format keeps at most six fraction digits and drops trailing zeros, so 0.0125 s prints as
        // 12.5.
        var start = UIFactory.createLabel(RS.of("simulation.result.gantt.tooltip.label.start.text", df.format(job.startTime() * 1_000.0)), RI.of("svg18.clock"), SwingConstants.LEFT); //NON-NLS
        start.setFont(font);
        add(start);

        var end = UIFactory.createLabel(RS.of("simulation.result.gantt.tooltip.label.end.text", df.format(job.endTime() * 1_000.0)), RI.of("svg18.clock"), SwingConstants.LEFT); //NON-NLS
        end.setFont(font);
        add(end);

        // Unlike the start and end rows, which are fixed to milliseconds, the duration row uses
        // the value and unit chosen by TimeScaler.
        var timeScaler = new TimeScaler(job.endTime() - job.startTime());
        var length = UIFactory.createLabel(RS.of("simulation.result.gantt.tooltip.label.duration.text", df.format(timeScaler.value()), timeScaler.unit()), RI.of("svg18.ruler"), SwingConstants.CENTER); //NON-NLS
        length.setFont(font);
        add(length);

        // setOpaque(true) is needed for Swing to paint this background colour.
        setBackground(UIFactory.TOOLTIP_BACKGROUND);
        setOpaque(true);
    }
}
