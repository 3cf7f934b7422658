// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.tool;

import com.ralrotro.util.preference.TSPreferenceData;

/** Reads and writes the tool preferences kept in a preference data object. */
public class TSToolPreferenceTailor {

    protected TSPreferenceData preferenceData;

    public TSToolPreferenceTailor(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    public boolean isInPlaceTextEditingEnabled() {
        return getBoolean("tool:inPlaceTextEditing", true);
    }

    public boolean isNestedGraphInteractionEnabled() {
        return getBoolean("tool:nestedGraphInteraction", true);
    }

    /** Returns the stored value of the key, or the default when none is stored. */
    protected Object getValue(String key, Object defaultValue) {
        Object value = preferenceData != null ? preferenceData.getValue(null, key) : null;
        return value != null ? value : defaultValue;
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        Object value = getValue(key, defaultValue);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    protected void setValue(String key, Object value) {
        if (preferenceData != null) {
            preferenceData.setOption(null, key, value);
        }
    }
}
