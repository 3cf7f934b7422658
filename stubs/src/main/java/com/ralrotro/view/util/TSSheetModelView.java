// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.util;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.selection.events.TSModelSelectionChangeAdapter;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEvent;
import com.ralrotro.model.selection.events.TSModelSelectionChangeListener;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.manager.TSModelViewManager;

import java.util.List;

/**
 * A sheet of the objects selected in the model (the base of the inspector and rest views). It is
 * rebuilt after each change of the model selection.
 */
public abstract class TSSheetModelView<M> extends TSAbstractModelView {

    protected TSSheetModelView(TSModelViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        super(definition, model, userAgent);
    }

    protected abstract M newTableModel();

    public M getTableModel() {
        if (tableModel == null) {
            tableModel = newTableModel();
        }
        return tableModel;
    }

    @Override
    public void internalUpdateViewUnlocked() {
        tableModel = newTableModel();
    }

    /** Remembers the previous selection and updates the view when the model selection changes. */
    @Override
    protected TSModelSelectionChangeListener createSelectionChangeListener() {
        return new TSModelSelectionChangeAdapter() {

            @Override
            public void selectionChanged(TSModelSelectionChangeEvent event) {
                prevSelectedAttributedObjects = lastSelection;
                lastSelection = getSelectedAttributedObjects();
                selectionChangedExternal = true;
                TSModelViewManager.getInstance().updateView(TSSheetModelView.this, false);
            }
        };
    }

    /** True from an external selection change until the view has been updated. */
    protected boolean selectionChangedExternal;

    /** The objects selected before the last external selection change. */
    protected List<TSAttributedObject> prevSelectedAttributedObjects;

    private List<TSAttributedObject> lastSelection;
    private M tableModel;
}
