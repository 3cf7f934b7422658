/*
 * Runs an action on a newly started background thread and, once it returns normally, queues the
 * listener on the Swing event dispatch thread.
 */
package com.talderex.database;

import javax.swing.SwingUtilities;

public final class AsynchronousDBReader {

    private final Runnable action;
    private final Runnable listener;

    public void run() {
        new Thread(()-> {
                action.run();
                SwingUtilities.invokeLater(listener);
        }).start();
    }

    public AsynchronousDBReader(Runnable action,
                                Runnable listener) {
        this.action = action;
        this.listener = listener;
    }

}
