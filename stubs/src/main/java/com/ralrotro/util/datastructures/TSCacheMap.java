// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.LinkedHashMap;
import java.util.Map;

// A bounded cache: when more than maxSize entries are stored, the least recently used one is dropped.
public class TSCacheMap<T,U> extends LinkedHashMap<T,U> {

    private static final long serialVersionUID = 1L;

    private int maxSize;

    public TSCacheMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<T,U> eldest) {
        return size() > maxSize;
    }
}
