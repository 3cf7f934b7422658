// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graph.events;

public class TSNameValuePair {

    private final String name;
    private final Object value;

    public TSNameValuePair(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
