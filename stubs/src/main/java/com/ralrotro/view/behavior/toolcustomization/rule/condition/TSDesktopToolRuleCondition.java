// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.condition;

import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * The runtime condition of a tool rule.
 */
public interface TSDesktopToolRuleCondition {

    boolean isSatisfied(TSToolActionInputData data, TSModelDrawingView view);
}
