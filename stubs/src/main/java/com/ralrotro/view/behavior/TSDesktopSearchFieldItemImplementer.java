// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import com.ralrotro.util.shared.TSUserAgent;

/**
 * A definition that creates its desktop (Swing) search field item.
 */
public interface TSDesktopSearchFieldItemImplementer {

    TSViewBehaviorObject newDesktopImplementation(TSUserAgent userAgent);
}
