// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.TSModelDrawingView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the predefined rule actions: keeps the selection mode (1 replace, 2 toggle, 3 add),
 * the elements created by earlier actions of the rule and the element this action creates.
 */
public class TSAbstractToolRuleAction implements TSToolRuleAction {

    private int selectionMode = 1;

    private final Set<TSModelElement> newModelElements = new LinkedHashSet<>();

    private TSModelElement newModelElement;

    /**
     * The base action builds no command.
     */
    @Override
    public TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
        return null;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void addNewModelElements(Set<TSModelElement> elements) {
        newModelElements.addAll(elements);
    }

    public TSModelElement getNewModelElement() {
        return newModelElement;
    }

    public void setNewModelElement(TSModelElement newModelElement) {
        this.newModelElement = newModelElement;
    }
}
