// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

import java.util.HashMap;
import java.util.Map;

// Named values for an expression evaluation; names not found here are looked up in the constant context.
public class TSContext {

    private final Map<String, Object> values;

    private TSContext constantContext;

    public TSContext() {
        this(16);
    }

    protected TSContext(int initialCapacity) {
        this.values = new HashMap<>(Math.max(initialCapacity, 1));
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        if (values.containsKey(name) || constantContext == null) {
            return values.get(name);
        }
        return constantContext.get(name);
    }

    public void setConstantContext(TSContext constantContext) {
        this.constantContext = constantContext;
    }
}
