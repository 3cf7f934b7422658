// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.table.mapping;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.mapping.TSModelToViewMapper;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.TSModelTableViewDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the rows of a table view from the model: one row per model element, in the sort order of
 * the view definition. Rows are mapped by their index.
 */
public class TSModelToTableMapper extends TSModelToViewMapper {

    public TSModelToTableMapper(TSModelTableView view) {
        this.view = view;
    }

    /** Rebuilds the rows from the model. */
    public void apply() {
        clear();
        rows.clear();
        TSModel model = view.getModel();
        if (model != null) {
            rows.addAll(model.getModelElements());
        }
        Comparator<TSModelElement> order = getSortOrder(view.getViewDefinition());
        if (order != null) {
            rows.sort(order);
        }
        for (int row = 0; row < rows.size(); row++) {
            map(rows.get(row), row);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /** Returns the element of the row, or null. */
    public TSModelElement getModelElement(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** Returns the rows of the element. */
    public List<Integer> getRowIndex(TSModelElement element) {
        List<Integer> result = new ArrayList<>();
        for (Object row : getViewObjects(element)) {
            result.add((Integer) row);
        }
        return result;
    }

    /** The domain of the row's element; the stand-in uses no domains. */
    public String getDomainName(int row) {
        return null;
    }

    private static Comparator<TSModelElement> getSortOrder(TSModelTableViewDefinition definition) {
        if (definition == null) {
            return null;
        }
        String attributeName = null;
        if (definition.getSortType() == TSModelTableViewDefinition.SORT_BY_ATTRIBUTE) {
            attributeName = definition.getSortByAttribute();
        } else if (definition.getSortType() == TSModelTableViewDefinition.SORT_BY_COLUMN) {
            TSColumnData column = definition.getColumn(definition.getSortByColumn());
            attributeName = column != null ? column.getDomainAttributeName(null) : null;
        }
        if (attributeName == null) {
            return null;
        }
        String sortAttribute = attributeName;
        Comparator<TSModelElement> order = (first, second) -> compare(
            first.hasAttribute(sortAttribute) ? first.getAttributeValue(sortAttribute) : null,
            second.hasAttribute(sortAttribute) ? second.getAttributeValue(sortAttribute) : null);
        return definition.isAscendingSort() ? order : order.reversed();
    }

    /** Values of one class by their natural order (numbers as numbers), others by text; null first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object first, Object second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        if (first instanceof Comparable && first.getClass() == second.getClass()) {
            return ((Comparable) first).compareTo(second);
        }
        return String.valueOf(first).compareTo(String.valueOf(second));
    }

    private final TSModelTableView view;
    private final List<TSModelElement> rows = new ArrayList<>();
}
