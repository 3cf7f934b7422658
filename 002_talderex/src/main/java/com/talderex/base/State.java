package com.talderex.base;

/**
 * Application state.
 * <p>
 * Changes are made through {@link StateManager} and published as copies via {@link Events.StateChanged}.
 */
public final class State {
    /**
     * StateManager mutates only its own instance and publishes copies, so a received State keeps
     * the values it had when published.
     */
    private boolean isExperimental;
    private boolean isModified;
    private boolean isSimulating;

    // create a new snapshot for listeners
    State copy() {
        return new State(isExperimental, isModified, isSimulating);
    }

    /**
     * All flags false: not experimental, not modified, not simulating.
     */
    public static State of() {
        return new State(false, false, false);
    }

    // package-private setters, values are set and broadcast through StateManager
    void setIsExperimental(boolean value) { isExperimental = value; }

    void setIsModifed(boolean value) { isModified = value; }

    void setIsSimulating(boolean value) { isSimulating = value; }

    private State(boolean isExperimental, boolean isModified, boolean isSimulating) {
        this.isExperimental = isExperimental;
        this.isModified = isModified;
        this.isSimulating = isSimulating;
    }

    public final boolean isExperimental() {
        return isExperimental;
    }

    public final boolean isModified() {
        return isModified;
    }

    public final boolean isSimulating() {
        return isSimulating;
    }
}
