// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;

/**
 * Definition of the evaluation item of the inspector view.
 */
public class TSEvaluationInspectorActionItemDefinition extends TSActionItemDefinition implements TSDesktopActionItemImplementer {

    public TSEvaluationInspectorActionItemDefinition() {
        setImplementationClassName("com.ralrotro.view.action.swing.TSEvaluationSwingActionItem");
    }
}
