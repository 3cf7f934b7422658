// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.domain;

/** A named domain of a view definition. */
public class TSDomain {

    private final String name;

    public TSDomain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
