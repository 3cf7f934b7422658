/*
 * Maps a mouse-wheel event to a chart action that is later applied to a ChartRangeModel.
 */
package com.talderex.simulator.chart.task;

import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;

abstract
class ChartEvent {

  static ChartEvent createEventFromMouseWheelEvent (final MouseWheelEvent event) {
    final var wheelRotation = event.getWheelRotation();
    if ((event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
      // With Ctrl held, a negative rotation zooms out and any other rotation, zero included, zooms
      // in.
      return new ZoomEvent(wheelRotation < 0 ? ZoomEvent.ZoomType.ZOOM_OUT : ZoomEvent.ZoomType.ZOOM_IN);
    }
    // Without Ctrl the wheel scrolls rows; the scroll amount is multiplied into lane units, 3
    // becoming 3000.
    final var amount = ChartRangeModel.toLaneResolution(event.getScrollAmount());
    return new ScrollEvent(wheelRotation < 0 ? ScrollEvent.ScrollType.SCROLL_UP : ScrollEvent.ScrollType.SCROLL_DOWN, amount);
}

  abstract void execute (ChartRangeModel target);

}
