// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.option;

import java.util.HashMap;
import java.util.Map;

// Option values stored per owner object (null for global options) and option name.
public class TSOptionData {

    private final Map<Object, Map<String, Object>> valuesByOwner = new HashMap<>();

    public TSOptionData() {
    }

    public void setOption(Object owner, String name, Object value) {
        valuesByOwner.computeIfAbsent(owner, key -> new HashMap<>()).put(name, value);
    }

    // The owner's value, else the global (null owner) value, else null.
    public Object getValue(Object owner, String name) {
        Map<String, Object> values = valuesByOwner.get(owner);
        if (values != null && values.containsKey(name)) {
            return values.get(name);
        }
        Map<String, Object> globalValues = owner != null ? valuesByOwner.get(null) : null;
        return globalValues != null ? globalValues.get(name) : null;
    }
}
