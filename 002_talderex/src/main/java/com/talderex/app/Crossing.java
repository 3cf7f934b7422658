/*
 * Enumerates edge crossing styles, each carrying an int value, a status-bar text and an icon
 * resource. The values are not consecutive (0, then 4 to 8).
 */
package com.talderex.app;

import com.talderex.base.RI;
import com.talderex.base.RS;

/**
 * Edge crossing style.
 */
public enum Crossing {

  NONE(0, RS.of("statusbar.crossings.none.text"), RI.of("svg18.crossing.none")),
  ARC_UP(4, RS.of("statusbar.crossings.arc_up.text"), RI.of("svg18.crossing.arc_up")),
  ARC_LEFT(5, RS.of("statusbar.crossings.arc_left.text"), RI.of("svg18.crossing.arc_left")),
  ARC_RIGHT(6, RS.of("statusbar.crossings.arc_right.text"), RI.of("svg18.crossing.arc_right")),
  BRIDGE_VERTICAL(7, RS.of("statusbar.crossings.bridge_vertical.text"), RI.of("svg18.crossing.bridge_vertical")),
  BRIDGE_HORIZONTAL(8, RS.of("statusbar.crossings.bridge_horizontal.text"), RI.of("svg18.crossing.bridge_horizontal"));

  public static final Crossing DEFAULT = NONE;

  private final int value;
  private final RS text;
  private final RI icon;

  /**
   * Only NONE has value 0, so it is the only style that returns false here.
   */
  public boolean visualize() {
    return value != 0;
  }

  Crossing(final int value, final RS text, final RI icon) {
    this.value = value;
    this.text = text;
    this.icon = icon;
  }

  public final int value() {
    return value;
  }

  public final RS text() {
    return text;
  }

  public final RI icon() {
    return icon;
  }
}
