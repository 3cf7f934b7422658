// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization;

/**
 * Customization of a configured tool; a tool commits it and clears the changed flag.
 */
public class TSToolCustomization {

    private boolean customizationChanged;

    public void setCustomizationChanged(boolean customizationChanged) {
        this.customizationChanged = customizationChanged;
    }
}
