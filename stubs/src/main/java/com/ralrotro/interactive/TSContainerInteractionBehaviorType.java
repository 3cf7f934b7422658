// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive;

/** How a container node is hit: by its body and frame, or by its frame only. */
public enum TSContainerInteractionBehaviorType {
    BODY_AND_FRAME,
    FRAME;

    /** Returns the constant whose name matches the text (case, blanks and underscores ignored), or null. */
    public static TSContainerInteractionBehaviorType fromString(String text) {
        if (text == null) {
            return null;
        }
        String key = text.replaceAll("[\\s_]", "");
        for (TSContainerInteractionBehaviorType value : values()) {
            if (value.name().replace("_", "").equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
