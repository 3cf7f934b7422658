/*
 * Final EIData subtype whose private constructor leaves of() as its only factory.
 */
package com.talderex.model.data.port.ei;

public final class HostEIData extends EIData {
    @SuppressWarnings("RedundantSuppression")
    public static HostEIData of() {
        return new HostEIData();
    }

    private HostEIData() {
        // Singular local constructor
    }
}
