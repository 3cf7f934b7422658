// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.shared.filter;

/** A named filter of a module. */
public class TSFilter {

    private final String name;

    public TSFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
