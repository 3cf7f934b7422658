// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * A desktop rule action of the between tool (it acts on a source and a target object).
 */
public interface TSDesktopBetweenToolRuleAction extends TSToolRuleAction {

    @Override
    TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point);

    TSCommand rollbackAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point);
}
