/*
 * Keeps the chart's visible window on two axes and notifies listeners when either moves. Time is
 * held in seconds as doubles and mirrored into a long-valued horizontal model counting
 * nanoseconds; rows live in an int vertical model where each lane spans LANE_RESOLUTION units, so
 * a scroll can stop partway through a lane. Vertical changes and changes in the task count fire
 * rowValueChanged; horizontal changes recompute the visible times and fire visibleTimeChanged.
 */
package com.talderex.simulator.chart.task;

import com.talderex.scrollbar.LongBoundedRangeModel;

import java.util.Collection;
import java.util.LinkedList;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;

final
class ChartRangeModel {


  static final double DIVISOR = 1e9;
  static final int LANE_RESOLUTION = 1000;

  static
  int fromLaneResolution (final int value) {
    // Integer division drops the fraction, so 2500 maps to lane 2.
    return value / LANE_RESOLUTION;
  }

  static
  int toLaneResolution (final int value) {
    return value * LANE_RESOLUTION;
  }

  /**
   * 追加済みのリスナーであってもこのメソッド自身が重複がないようにしてくれるようなのでこのメソッドの呼び元はチェックしなくてもよい。
   */
  public void addListener (final IChartRangeModelListener listener) {
    if (!chartRangeModelListeners.contains(listener)) {
      this.chartRangeModelListeners.add(listener);
    }
  }

  void removeListener (final IChartRangeModelListener listener) {
    // Removes only the first matching entry; a listener that was never added is ignored.
    chartRangeModelListeners.remove(listener);
  }

  /**
   * 可能であれば true を, 時間範囲の差分の近代まで 10ns 以下になるというような
   * 許容非最大ズームレベルを越える場合はズームしないように false を返すようになっている。
   */
  boolean setVisibleTimes (final double visibleStartTime, final double visibleEndTime) {
    final var visibleTimeSpanAsNanos = visibleEndTime * DIVISOR - visibleStartTime * DIVISOR;
    if (visibleTimeSpanAsNanos <= 10.0) {
      return false;
    }
    this.visibleStartTime = visibleStartTime;
    this.visibleEndTime = visibleEndTime;
    // The model's value becomes the start and its extent the span, both in whole nanoseconds;
    // minimum, maximum and the adjusting flag are passed back unchanged.
    horizontalModel.setRangeProperties(
      (long) (visibleStartTime * DIVISOR),
      (long) ((visibleEndTime - visibleStartTime) * DIVISOR),
      horizontalModel.getMinimum(),
      horizontalModel.getMaximum(),
      horizontalModel.getValueIsAdjusting()
    );
    return true;
  }

  public double getCenterTime () {
    // Midpoint of the window: 2 s to 6 s gives 4 s.
    return this.visibleStartTime + (this.visibleEndTime - this.visibleStartTime) / 2.0;
  }

  double getVisibleTimeSpan () {
    return this.visibleEndTime - this.visibleStartTime;
  }

  double getMaximumTime () {
    return this.horizontalModel.getMaximum() / DIVISOR;
  }

  ChartRangeModel (final double visibleEndTime, final double maximumTime, final TaskNameCollection taskNameCollection) {
    super();
    this.visibleEndTime = visibleEndTime;
    this.maximumLanes = toLaneResolution(taskNameCollection.size());
    taskNameCollection.addListener(
      () -> {
        // When the task count changes, the vertical maximum follows it (5 tasks give 5000) and
        // every row listener is told.
        this.maximumLanes = toLaneResolution(taskNameCollection.size());
        this.verticalModel.setMaximum(this.maximumLanes);
        chartRangeModelListeners.forEach(IChartRangeModelListener::rowValueChanged);
      }
    );
    verticalModel.setMinimum(0);
    verticalModel.setMaximum(maximumLanes);
    verticalModel.addChangeListener(
      (e) -> chartRangeModelListeners.forEach(IChartRangeModelListener::rowValueChanged)
    );
    this.horizontalModel = new BoundedChartRangeModel(maximumTime);
    horizontalModel.setMinimum(0L);
    horizontalModel.setMaximum((long) (DIVISOR * maximumTime));
    // The visible start still has its field initializer value 0.0 here, so the initial extent
    // covers 0 to visibleEndTime.
    horizontalModel.setExtent((long) (DIVISOR * (visibleEndTime - visibleStartTime)));
    horizontalModel.addChangeListener(this::onHorizontalModelChange);
  }

  private
  double visibleStartTime = 0.0;
  private final DefaultBoundedRangeModel verticalModel = new DefaultBoundedRangeModel();
  private
  void onHorizontalModelChange (final ChangeEvent e) {
    // Converts the model's nanosecond value and extent back to seconds, so the visible times
    // follow changes made directly to the horizontal model as well as those from setVisibleTimes.
    visibleStartTime = horizontalModel.getValue() / DIVISOR;
    this.visibleEndTime = visibleStartTime + horizontalModel.getExtent() / DIVISOR;
    chartRangeModelListeners.forEach(IChartRangeModelListener::visibleTimeChanged);
  }
  private
  double visibleEndTime;
  private
  int maximumLanes;
  private final LongBoundedRangeModel horizontalModel;
  public final
  double visibleStartTime () {
    return visibleStartTime;
  }

  public final
  double visibleEndTime () {
    return visibleEndTime;
  }

  public final
  DefaultBoundedRangeModel verticalModel () {
    return verticalModel;
  }

  public final
  LongBoundedRangeModel horizontalModel () {
    return horizontalModel;
  }

  private final
  Collection<IChartRangeModelListener> chartRangeModelListeners = new LinkedList<>();

  private static final
  class BoundedChartRangeModel extends LongBoundedRangeModel {

    @Override
    public long getMinimum () {
      return 0L;
    }

    @Override
    public long getMaximum () {
      return maxTime;
    }

    private BoundedChartRangeModel (final double maxTime) {
      super();
      this.maxTime = Double.valueOf(DIVISOR * maxTime).longValue();
    }

    private final long maxTime;
  }
}
