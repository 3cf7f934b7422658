// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.table;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.selection.TSModelSelection;
import com.ralrotro.model.shared.filter.TSFilter;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractMappedModelView;
import com.ralrotro.view.table.mapping.TSModelToTableMapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A table of a model: one row per model element. The mapper builds the rows; the platform
 * subclass shows the table model and keeps the row selection.
 */
public class TSModelTableView extends TSAbstractMappedModelView {

    public TSModelTableView(TSModelTableViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        super(definition, model, userAgent);
        mapper = new TSModelToTableMapper(this);
    }

    @Override
    public TSModelTableViewDefinition getViewDefinition() {
        return (TSModelTableViewDefinition) super.getViewDefinition();
    }

    @Override
    public TSModelToTableMapper getMapper() {
        return (TSModelToTableMapper) mapper;
    }

    /** Creates a table model of the current rows; the capacity is a hint for the row count. */
    protected TSTableViewTableModel newTableModel(int capacity) {
        return new TSTableViewTableModel(this);
    }

    public TSTableViewTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = newTableModel(0);
        }
        return tableModel;
    }

    public void setTableModel(TSTableViewTableModel tableModel) {
        this.tableModel = tableModel;
    }

    public int getColumnCount() {
        return getTableModel().getColumnCount();
    }

    /**
     * Rebuilds the rows. A new table model clears the table's row selection, so the selected
     * elements are selected again, with the selection's events off: the model selection keeps them.
     */
    @Override
    public void internalUpdateViewUnlocked() {
        List<TSAttributedObject> selected = getSelectedAttributedObjects();
        TSModelSelection modelSelection = getModelSelection();
        boolean wasFiringEvents = modelSelection == null || modelSelection.isFiringEvents();
        if (modelSelection != null) {
            modelSelection.setFireEvents(false);
        }
        try {
            getMapper().apply();
            setTableModel(newTableModel(getMapper().getRowCount()));
            selected.forEach(this::selectViewObject);
        } finally {
            if (modelSelection != null) {
                modelSelection.setFireEvents(wasFiringEvents);
            }
        }
    }

    /** The filter of the definition, visible to the column expressions. */
    public TSFilter getFilter() {
        return getViewDefinition().getFilter();
    }

    /** The indexes of the selected rows; the platform subclasses return the table's. */
    public int[] getSelectedRows() {
        return new int[0];
    }

    public void addRowSelectionInterval(int startRow, int endRow) {
    }

    /** Returns the elements of the selected rows. */
    @Override
    public List<TSAttributedObject> getSelectedAttributedObjects() {
        List<TSAttributedObject> selected = new ArrayList<>();
        for (int row : getSelectedRows()) {
            TSModelElement element = getMapper().getModelElement(row);
            if (element != null && !selected.contains(element)) {
                selected.add(element);
            }
        }
        return selected;
    }

    /** Selects the rows of the object. */
    @Override
    public void selectViewObject(TSAttributedObject attributedObject) {
        if (attributedObject instanceof TSModelElement) {
            for (int row : getMapper().getRowIndex((TSModelElement) attributedObject)) {
                addRowSelectionInterval(row, row);
            }
        }
    }

    /** The row tags that apply to the element: all row tags of the definition. */
    public Set<String> getTagsOfElement(TSModelElement element) {
        return new LinkedHashSet<>(getViewDefinition().getRowTags());
    }

    public Set<String> getTagsOfRow(int row) {
        TSModelElement element = getMapper().getModelElement(row);
        return element != null ? getTagsOfElement(element) : new LinkedHashSet<>();
    }

    /** The tags of the selected rows. */
    public Set<String> getSelectedRowTags() {
        Set<String> tags = new LinkedHashSet<>();
        for (int row : getSelectedRows()) {
            tags.addAll(getTagsOfRow(row));
        }
        return tags;
    }

    private TSTableViewTableModel tableModel;
}
