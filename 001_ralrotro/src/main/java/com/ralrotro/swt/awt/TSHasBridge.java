package com.ralrotro.swt.awt;

/**
 * Implemented by any class needing to have access to a TSBridge.
 *
 *
 */
public interface TSHasBridge {

    /**
     * Returns the bridge for which this instance is a part.
     * @return the bridge for which this instance is a part.
     */
    TSBridge<?, ?> getBridge();

    /**
     * Sets the bridge for which this instance is a part.
     * @param bridge the bridge for which this instance is a part.
     */
    void setBridge(TSBridge<?, ?> bridge);
}
