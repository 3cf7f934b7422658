// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive;

/** What the mouse wheel does on a canvas. */
public enum TSMouseWheelBehaviorType {
    ZOOM,
    SCROLL;

    /** Returns the constant whose name matches the text (case, blanks and underscores ignored), or null. */
    public static TSMouseWheelBehaviorType fromString(String text) {
        if (text == null) {
            return null;
        }
        String key = text.replaceAll("[\\s_]", "");
        for (TSMouseWheelBehaviorType value : values()) {
            if (value.name().replace("_", "").equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
