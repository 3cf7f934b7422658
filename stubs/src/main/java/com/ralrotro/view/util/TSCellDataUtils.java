// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.util;

import com.ralrotro.view.table.TSColumnData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for the cell data of table, inspector and tree views.
 */
public final class TSCellDataUtils {

    private TSCellDataUtils() {
    }

    /**
     * Returns the choices of a combo box as a list sorted by their text. Arrays and collections
     * become sorted lists; other values (a map of labels, null) are returned unchanged.
     */
    public static Object prepareSortedComboBoxChoices(Object choices) {
        List<Object> list;
        if (choices instanceof Object[]) {
            list = new ArrayList<>(Arrays.asList((Object[]) choices));
        } else if (choices instanceof Collection) {
            list = new ArrayList<>((Collection<?>) choices);
        } else {
            return choices;
        }
        list.sort(Comparator.comparing(String::valueOf));
        return list;
    }

    public static Object prepareSortedComboBoxChoices(Object choices, TSColumnData columnData) {
        return prepareSortedComboBoxChoices(choices);
    }

    public static Object prepareSortedComboBoxChoices(Object choices, com.ralrotro.view.inspector.TSRowData rowData) {
        return prepareSortedComboBoxChoices(choices);
    }

    /**
     * Creates the desktop component (editor or renderer) of the named class through its public
     * no-argument constructor; returns null when the class is missing or cannot be created.
     */
    public static Object newDesktopComponent(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
