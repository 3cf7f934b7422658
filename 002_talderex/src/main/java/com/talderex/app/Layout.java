/*
 * Lists layout algorithms, each with an int style; declaration order differs from style order, and
 * ORTHOGONAL is the default.
 */
package com.talderex.app;

/**
 * Layout algorithms.
 */
public enum Layout {

  CIRCULAR(4),
  HIERARCHICAL(1),
  ORTHOGONAL(2),
  SYMMETRIC(3);

  public static final Layout DEFAULT = Layout.ORTHOGONAL;

  private final int style;

  Layout(final int style) {
    this.style = style;
  }

  public final int style() {
    return style;
  }
}
