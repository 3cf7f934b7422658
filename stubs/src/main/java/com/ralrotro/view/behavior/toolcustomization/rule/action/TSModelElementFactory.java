// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSAttributedObject;

/**
 * Creates the model element that a create tool inserts.
 */
public interface TSModelElementFactory {

    TSModelElement newModelElement(TSModel model);

    /**
     * Creates an element that connects source and target; by default the plain element.
     */
    default TSModelElement newModelElement(TSModel model, TSAttributedObject source, TSAttributedObject target) {
        return newModelElement(model);
    }
}
