/*
 * Turns a time window in seconds into evenly spaced tick marks for a chart axis. Both ends are cut
 * to whole nanoseconds, a round span near a tenth of the window is picked, and ticks are emitted
 * from a multiple of that span up to the end.
 */
package com.talderex.simulator.chart.task;

import java.util.LinkedList;
import java.util.List;

final
class BasicTickMarkCreator {
  private static final double BILLION = 1000000000.0;

  public static List<TickMark> create (final double chartStartTime, final double chartEndTime) {
    final var tickMarkValues = new LinkedList<TickMark>();
    final var chartStartTimeNanos = Double.valueOf(chartStartTime * BILLION).longValue();
    final var chartEndTimeNanos = Double.valueOf(chartEndTime * BILLION).longValue();
    final long chartTimeSpanAsNanos = chartEndTimeNanos - chartStartTimeNanos;
    // Spans of 10 ns or less give an empty list; this also keeps the estimate at 1 or more, so the
    // search below reaches a span whose weight falls in range.
    if (chartTimeSpanAsNanos <= 10L) {
      return tickMarkValues;
    }
    final var tickSpanEstimate = chartTimeSpanAsNanos / 10L;
    var calculatedTickSpan = 1.0;
    var it = 0;
    // Steps through spans of 1, 2, 5, 10, 20, 50, ... until one is close to the estimate
    for (var weight = 0.0; weight < 0.5 || weight > 1.5; weight = tickSpanEstimate / calculatedTickSpan) {
      if (it != 0) {
        if (it - 2 >= 0 && (it - 2) % 3 == 0) {
          final var lg = Math.log10(calculatedTickSpan);
          final var lf = Math.floor(lg);
          final var pb = Math.pow(10.0, lf);
          calculatedTickSpan = 2.0 * calculatedTickSpan + pb;
        } else {
          calculatedTickSpan *= 2.0;
        }
      }
      it += 1;
    }
    // A one-second window gives an estimate of 100,000,000 ns; the search stops at exactly that
    // span (weight 1), giving eleven ticks from 0 s to 1 s.
    final var betweenTicks = (long) calculatedTickSpan;
    // Rounds the start down to a multiple of the span, so the first tick can lie before
    // chartStartTime: a start of 0.15 s with a 0.1 s span begins at 0.1 s.
    final var firstEmitPoint = chartStartTimeNanos - chartStartTimeNanos % betweenTicks;
    for (var tickValue = firstEmitPoint; tickValue <= chartEndTimeNanos; tickValue += betweenTicks) {
      final var tickMark = new TickMark((double) tickValue / BILLION);
      tickMarkValues.add(tickMark);
    }
    return tickMarkValues;
  }

  private BasicTickMarkCreator () {
    super();
  }
}
