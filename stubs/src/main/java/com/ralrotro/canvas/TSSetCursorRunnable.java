// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas;

/** Sets a cursor on a canvas when run, unless the canvas shows it already. */
public class TSSetCursorRunnable<T> implements Runnable {

    protected T cursor;

    public TSSetCursorRunnable(T cursor) {
        this.cursor = cursor;
    }

    @Override
    public void run() {
        if (getCanvasCursor() != cursor) {
            changeCursorImpl(cursor);
        }
    }

    /** Returns the cursor the canvas shows now. */
    protected T getCanvasCursor() {
        return null;
    }

    /** Shows the cursor on the canvas. */
    public void changeCursorImpl(T cursor) {
    }
}
