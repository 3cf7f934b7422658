package com.talderex.ui.table;

/**
 * Supplies an int through to(); ColumnIndex compares against any implementation by that value
 * alone.
 */
@FunctionalInterface
public interface CI {
    public int to();
}
