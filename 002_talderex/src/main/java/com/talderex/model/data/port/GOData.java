/*
 * Pairs the duration of one gate operation with its gate states. Both can be replaced through the
 * setters, and trimStates swaps in the states trimmed to a queue count.
 */
package com.talderex.model.data.port;

import com.talderex.model.attribute.port.GODuration;
import com.talderex.model.attribute.port.GOStates;
import com.talderex.model.attribute.port.QueueCount;

public final class GOData {
    private             GODuration       duration;
    private             GOStates         states;


    public GOData copy() {
        // The copy refers to the same duration and states objects; trimStates later replaces only
        // the copy's own states field.
        return of(duration, states);
    }


    public static GOData of(final GODuration duration, final GOStates states) {
        return new GOData(duration, states);
    }

    public static GOData of(final QueueCount qc) {
        return of(GODuration.of(), GOStates.of(qc));
    }


    public void set(final GODuration value) {
        duration = value;
    }
    public void set(final GOStates value) {
        states = value;
    }


    public void trimStates(final QueueCount queueCount) {
        // The states field is replaced with the trimmed result, so other operations sharing the
        // old states object keep the untrimmed version.
        states = states.trim(queueCount);
    }


    private GOData(final GODuration duration, final GOStates states) {
        this.duration = duration;
        this.states = states;
    }


    public final GODuration duration() {
        return duration;
    }
    public final GOStates states() {
        return states;
    }
}
