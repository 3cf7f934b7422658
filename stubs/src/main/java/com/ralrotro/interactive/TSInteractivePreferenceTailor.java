// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive;

import com.ralrotro.util.preference.TSPreferenceData;

/** Preferences of the interaction with the canvas. */
public class TSInteractivePreferenceTailor {

    protected TSPreferenceData preferenceData;

    public TSInteractivePreferenceTailor(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    public String getContainerInteraction() {
        Object value = preferenceData != null ? preferenceData.getValue(null, "interactive:containerInteraction") : null;
        return value != null ? value.toString() : TSContainerInteractionBehaviorType.BODY_AND_FRAME.name();
    }

    public void setContainerInteraction(TSContainerInteractionBehaviorType type) {
        if (preferenceData != null) {
            preferenceData.setOption(null, "interactive:containerInteraction", type != null ? type.name() : null);
        }
    }

    public int getHittestingSensitivity() {
        Object value = preferenceData != null ? preferenceData.getValue(null, "interactive:hittestingSensitivity") : null;
        return value instanceof Number ? ((Number) value).intValue() : 3;
    }
}
