// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// A hash map that keeps its keys in insertion order in a list. getKeyList returns that live
// list, so reordering it (e.g. Collections.reverse) reorders the map.
public class TSOrderedHashtable<T,U> extends HashMap<T,U> {

    private static final long serialVersionUID = 1L;

    private final List<T> keyList = new ArrayList<>();

    public TSOrderedHashtable() {
        super();
    }

    @Override
    public U put(T key, U value) {
        if (!containsKey(key)) {
            keyList.add(key);
        }
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends T, ? extends U> map) {
        for (Map.Entry<? extends T, ? extends U> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public U remove(Object key) {
        if (containsKey(key)) {
            keyList.remove(key);
        }
        return super.remove(key);
    }

    @Override
    public void clear() {
        keyList.clear();
        super.clear();
    }

    public List<T> getKeyList() {
        return keyList;
    }

    public Iterator<T> keyIterator() {
        return keyList.iterator();
    }
}
