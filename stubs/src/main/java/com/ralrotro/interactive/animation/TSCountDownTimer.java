// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A Swing timer that calls onBuzzer (and the given listener) on each tick. A non-negative count
 * stops it after that many ticks; -1 lets it run until stopped.
 */
public class TSCountDownTimer extends Timer {

    private static final long serialVersionUID = 1L;

    private final int count;
    private int remaining;

    public TSCountDownTimer(int delay, int count, ActionListener listener) {
        super(delay, listener);
        this.count = count;
        this.remaining = count;
        addActionListener(this::tick);
    }

    private void tick(ActionEvent event) {
        onBuzzer(event);
        if (count >= 0 && --remaining <= 0) {
            stop();
        }
    }

    @Override
    public void start() {
        remaining = count;
        super.start();
    }

    @Override
    public void restart() {
        remaining = count;
        super.restart();
    }

    /** Called on each tick. */
    protected void onBuzzer(ActionEvent event) {
    }
}
