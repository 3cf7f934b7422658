// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * The runtime action of a tool rule: returns the command to transmit, or null.
 */
public interface TSToolRuleAction {

    TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point);
}
