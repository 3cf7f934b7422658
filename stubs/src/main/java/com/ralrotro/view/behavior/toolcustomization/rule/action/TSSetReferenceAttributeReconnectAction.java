// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * Rule action of the reconnect tool that moves a reference attribute to the new end.
 */
public class TSSetReferenceAttributeReconnectAction extends TSAbstractToolRuleAction implements TSDesktopToolRuleAction {

    @Override
    public TSCommand rollbackAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
        return null;
    }
}
