// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.integrator;

/** A named integrator of a module; it can be asked to cancel its update. */
public class TSIntegrator {

    private final String name;
    private volatile boolean cancelled;

    public TSIntegrator(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void cancelIntegrator() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
