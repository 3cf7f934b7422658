/*
 * Holds the ordered gate control lists of one port and validates them as a sequence. Lists built
 * from a queue count start at the earliest base time the previous list allows. Validation requires
 * each list to pass its own queue-count check and to start no earlier than the end of the list
 * before it.
 */
package com.talderex.model.data.port;

import com.talderex.model.attribute.port.QueueCount;
import com.talderex.model.attribute.port.SchedulingPolicy;

import java.util.ArrayList;
import java.util.List;

public final class GCLCData {
    private final List<GCLData> lists = new ArrayList<>(5);


    public void add(final GCLData gcl) {
        lists.add(gcl);
    }

    public GCLData add(final QueueCount qc) {
        final GCLData gcl = GCLData.of(qc);

        if (!lists.isEmpty()) {
            // Chains the new list after the last one; for example, a last base time of 100 with
            // durations 30 and 20 gives a start of 150.
            gcl.set(lists.getLast().nextMinBaseTime());
        }

        lists.add(gcl);

        return gcl;
    }

    public void clear() {
        lists.clear();
    }

    public GCLCData copy() {
        final GCLCData copy = of();
        copy.lists.addAll(lists.stream().map(GCLData::copy).toList());
        return copy;
    }

    public boolean isEmpty() {
        return lists.isEmpty();
    }

    public boolean isValid(final SchedulingPolicy schedulingPolicy, final QueueCount qc) {
        // A TAS policy needs at least one list, and any other policy needs none; either mismatch
        // fails.
        if (schedulingPolicy.isTAS() == isEmpty()) {
            return false;
        }

        final           int listCount = lists.size();
        for (int i = 0; i < listCount; ++i) {
            final GCLData gcl = lists.get(i);

            if (!gcl.isValid(qc)) {
                return false;
            }

            // The first list has no predecessor, so only later lists are compared with the end of
            // the list before them.
            if (i > 0
            &&  gcl.baseTime().compareTo(lists.get(i - 1).nextMinBaseTime()) < 0) {
                return false;
            }
        }

        return true;
    }


    public static GCLCData of() {
        return new GCLCData();
    }


    public void remove(final int index) {


        lists.remove(index);
    }

    public int size() {
        return lists.size();
    }

    public void trim(final QueueCount qc) {
        lists.forEach(gcl -> gcl.trim(qc));
    }


    public final List<GCLData> lists() {
        return lists;
    }
}
