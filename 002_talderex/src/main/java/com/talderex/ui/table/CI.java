package com.talderex.ui.table;

/**
 * Supplies an int through to(); ColumnIndex equals only another ColumnIndex of that value.
 */
@FunctionalInterface
public interface CI {
    public int to();
}
