/*
 * Describes one gate control list: a base time, a time extension and an ordered, mutable list of
 * gate operations. Validation checks that every operation has one state per queue. nextMinBaseTime
 * adds all operation durations to the base time to give the earliest start of a following list.
 */
package com.talderex.model.data.port;

import com.talderex.common.Time;
import com.talderex.model.attribute.port.BaseTime;
import com.talderex.model.attribute.port.GODuration;
import com.talderex.model.attribute.port.QueueCount;
import com.talderex.model.attribute.port.TimeExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class GCLData {
    private             BaseTime                  baseTime     = BaseTime.of();
    private             TimeExtension             timeExtension= TimeExtension.of();
    private final       List<GOData>              gateOperations;

    public void add(final int index, final GOData go) {
        gateOperations.add(index, go);
    }

    public GCLData copy() {
        // The operations are deep-copied through GOData.copy, while the copy is given the same
        // base time and time extension references.
        final GCLData copy = of(gateOperations.stream().map(GOData::copy).collect(Collectors.toList()));
        copy.baseTime = baseTime;
        copy.timeExtension = timeExtension;
        return copy;
    }

    public boolean isValid(final QueueCount qc) {
        final    int queueLength = qc.value();

        for (final GOData go: gateOperations) {
            // Each operation needs exactly as many states as there are queues, for example 8
            // states for 8 queues; an empty operation list passes.
            if (queueLength != go.states().count()) {
                return false;
            }
        }

        return true;
    }

    public BaseTime nextMinBaseTime() {
        // The sum starts at 0, so a list with no operations yields its own base time.
        final double totalDuration = gateOperations.stream().map(GOData::duration).map(GODuration::value).map(Time::value).reduce(0., Double::sum);
        return BaseTime.of(baseTime.value().value() + totalDuration);
    }


    public static GCLData of(final List<GOData> gateOperations) {
        return new GCLData(gateOperations);
    }

    public static GCLData of(final QueueCount qc) {
        final List<GOData>  gateOperations = new ArrayList<>(5);
                            gateOperations.add(GOData.of(qc));
        return new GCLData(gateOperations);
    }


    public void remove(final int index) {
        gateOperations.remove(index);
    }

    public void set(final BaseTime value) {
        baseTime = value;
    }

    public void set(final TimeExtension value) {
        timeExtension = value;
    }

    public int size() {
        return gateOperations.size();
    }

    public void trim(final QueueCount qc) {
        gateOperations.forEach(go -> go.trimStates(qc));
    }


    private GCLData(final List<GOData> gateOperations) {
        // The given list is stored by reference, so later changes through either the caller or
        // this object are seen by both.
        this.gateOperations = gateOperations;
    }


    public final BaseTime baseTime() {
        return baseTime;
    }
    public final TimeExtension timeExtension() {
        return timeExtension;
    }
    public final List<GOData> gateOperations() {
        return gateOperations;
    }
}
