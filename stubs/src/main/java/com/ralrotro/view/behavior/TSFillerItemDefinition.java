// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * Definition of a fixed-size gap in a toolbar or menu.
 */
public class TSFillerItemDefinition extends TSAbstractItemDefinition {

    private int width;

    private int height;

    public TSFillerItemDefinition() {
    }

    public TSFillerItemDefinition(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
