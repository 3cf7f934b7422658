/*
 * Final IIData subtype that adds no state, created only through of().
 */
package com.talderex.model.data.port.ei;

public final class SwitchIIData extends IIData {
    public static SwitchIIData of() {
        return new SwitchIIData();
    }

    private SwitchIIData() {
        // Singular local constructor
    }
}
