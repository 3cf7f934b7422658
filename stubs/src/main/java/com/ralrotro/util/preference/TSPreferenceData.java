// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.preference;

import com.ralrotro.util.option.TSOptionData;

// Map-backed preferences of a canvas, keyed by owner object (null for global) and name.
public class TSPreferenceData extends TSOptionData {

    public TSPreferenceData() {
        super();
        // the tools unbox this one without a null check; same delay as Swing tooltips
        setOption(null, "interactive:hoverInitialDelay", 750);
    }
}
