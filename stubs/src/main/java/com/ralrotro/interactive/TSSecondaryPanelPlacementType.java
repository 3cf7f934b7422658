// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive;

/** The corner of the canvas where a secondary panel (the overview) is placed. */
public enum TSSecondaryPanelPlacementType {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT;

    /** Returns the constant whose name matches the text (case, blanks and underscores ignored), or null. */
    public static TSSecondaryPanelPlacementType fromString(String text) {
        if (text == null) {
            return null;
        }
        String key = text.replaceAll("[\\s_]", "");
        for (TSSecondaryPanelPlacementType value : values()) {
            if (value.name().replace("_", "").equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
