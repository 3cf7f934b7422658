// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

import com.ralrotro.project.TSModule;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;

/**
 * The configuration of a view, as read from a project.
 */
public interface TSModelViewDefinition {

    String getName();

    /** Fully qualified name of the view class that the factories instantiate. */
    String getViewClassName();

    /** The module of the project that holds this definition. */
    TSModule getModule();

    TSViewBehaviorDefinition getViewBehavior();

    boolean isComputedAttribute(TSAttributedObject attributedObject, String attributeName);
}
