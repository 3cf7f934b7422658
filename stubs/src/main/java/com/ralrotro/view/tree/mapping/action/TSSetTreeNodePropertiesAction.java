// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree.mapping.action;

/**
 * The names of the display properties that tree mapping rules set on tree nodes.
 */
public class TSSetTreeNodePropertiesAction {

    public static final String TOOLTIP_TEXT = "Tooltip";
    public static final String OPEN_ICON = "Open Icon";
    public static final String CLOSED_ICON = "Closed Icon";
    public static final String LEAF_ICON = "Leaf Icon";
    public static final String MIN_VALUE = "Minimum Value";
    public static final String MAX_VALUE = "Maximum Value";
    public static final String SLIDER_WIDTH = "Slider Width";
    public static final String SLIDER_SHOW_VALUE = "Slider Show Value";
    public static final String SLIDER_SHOW_BORDER_BUTTONS = "Slider Show Border Buttons";
}
