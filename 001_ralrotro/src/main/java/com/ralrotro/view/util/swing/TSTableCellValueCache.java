package com.ralrotro.view.util.swing;

import com.ralrotro.util.datastructures.TSCacheMap;

/**
 * An interface used by table classes to access a value cache for any cell.
 */
public interface TSTableCellValueCache {


    /**
     * Gets a cache that can be used to store value information.
     * 
     * @param row The row of the desired cell.
     * @param column The column of the desired cell.
     * 
     * @return A TSCacheMap that can be used for a temporary cache. The cache
     * may go away at any time.
     */
    public TSCacheMap<Object, Object> getValueCache(int row, int column);
     

}
