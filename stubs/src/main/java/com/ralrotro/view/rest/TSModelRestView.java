// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.rest;

import com.ralrotro.model.TSModel;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.util.TSSheetModelView;

/**
 * A sheet of the remaining attributes of the objects selected in the model.
 */
public class TSModelRestView extends TSSheetModelView<TSRestViewTableModel> {

    public TSModelRestView(TSModelRestViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        super(definition, model, userAgent);
    }

    @Override
    public TSModelRestViewDefinition getViewDefinition() {
        return (TSModelRestViewDefinition) super.getViewDefinition();
    }

    @Override
    protected TSRestViewTableModel newTableModel() {
        return new TSRestViewTableModel(this);
    }
}
