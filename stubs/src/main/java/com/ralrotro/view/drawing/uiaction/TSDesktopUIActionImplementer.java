// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.uiaction;

import com.ralrotro.util.shared.TSUserAgent;

/**
 * A UI action definition with a desktop implementation.
 */
public interface TSDesktopUIActionImplementer {

    TSDesktopUIAction newDesktopImplementation(TSUserAgent userAgent);
}
