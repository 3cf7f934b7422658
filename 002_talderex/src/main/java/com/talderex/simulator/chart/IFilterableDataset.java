package com.talderex.simulator.chart;

import java.util.Collection;
import java.util.List;

/**
 * Dataset whose columns can be switched on or off by name. The enabled flags line up with the
 * unfiltered column names.
 */
public interface IFilterableDataset {
    /**
     * Returns the names of the columns (keys) before the filtering.
     * @return  the names of the base columns
     */
    List<String> getUnfilteredColumnNames();

    /**
     * Returns the booleans indicating the state of the corresponding
     * columns before the filtering.
     */
    boolean[] getUnfilteredEnabled();

    /**
     * Enables or disables the given columns.
     */
    void setEnableColumns(Collection<String> columnNames, boolean enable);
}
