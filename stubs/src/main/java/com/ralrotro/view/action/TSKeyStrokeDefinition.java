// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

/**
 * A key stroke: AWT key code and modifiers.
 */
public class TSKeyStrokeDefinition {

    private final int keyCode;

    private final int modifiers;

    public TSKeyStrokeDefinition(int keyCode, int modifiers) {
        this.keyCode = keyCode;
        this.modifiers = modifiers;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getModifiers() {
        return modifiers;
    }
}
