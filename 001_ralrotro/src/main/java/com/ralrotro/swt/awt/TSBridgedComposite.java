package com.ralrotro.swt.awt;

import com.ralrotro.view.util.swt.TSComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This implementation of Composite creates a complete FillLayout for the Composite, since we will only want
 * and support the two bridged composites (that is to say: AWT and SWT).
 */

public class TSBridgedComposite extends TSComposite implements TSHasBridge {

    /**
     * Tracks the TSBridge that is attached to this composite (only one per composite, using this style.)
     */
    private TSBridge<?, ?> bridge;

    /**
     * The style bits of a composite that embeds an AWT frame.
     */
    public static final int BridgedStyle = SWT.NO_BACKGROUND | SWT.EMBEDDED;

    /**
     * Creates a new bridged composite. The BridgedStyle bits are always added to the given style.
     */

    public TSBridgedComposite(Composite parent, int style) {
        // The BridgedStyle bits are OR'd in, so EMBEDDED, which SWT_AWT.new_Frame requires, is
        // always set. FillLayout makes the single embedded child fill the composite.
        super(parent, style | BridgedStyle);
        setLayout(new FillLayout());
    }

    @Override
    public TSBridge<?, ?> getBridge() {
        return bridge;
    }

    @Override
    public void setBridge(TSBridge<?, ?> bridge) {
        this.bridge = bridge;
    }
}
