// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;

/**
 * Definition of an action item of a drawing view. Many Swing items take this definition, so the
 * reader names the item class with setImplementationClassName.
 */
public class TSDrawingViewActionItemDefinition extends TSActionItemDefinition
        implements TSDesktopActionItemImplementer, TSGenericViewActionProvider {
}
