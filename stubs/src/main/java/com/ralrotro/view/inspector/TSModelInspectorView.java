// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.inspector;

import com.ralrotro.model.TSModel;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.util.TSSheetModelView;

/**
 * A property sheet of the objects selected in the model.
 */
public class TSModelInspectorView extends TSSheetModelView<TSInspectorViewTableModel> {

    public TSModelInspectorView(TSModelInspectorViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        super(definition, model, userAgent);
    }

    @Override
    public TSModelInspectorViewDefinition getViewDefinition() {
        return (TSModelInspectorViewDefinition) super.getViewDefinition();
    }

    @Override
    protected TSInspectorViewTableModel newTableModel() {
        return new TSInspectorViewTableModel(this);
    }
}
