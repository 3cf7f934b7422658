/*
 * Final IIData subtype whose private constructor leaves of() as its only factory.
 */
package com.talderex.model.data.port.ei;

public final class HostIIData extends IIData {
    @SuppressWarnings("RedundantSuppression")
    public static HostIIData of() {
        return new HostIIData();
    }

    private HostIIData() {
        // Singular local constructor
    }
}
