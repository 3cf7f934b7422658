/*
 * Holds the task names shown in the chart. One array keeps every name in display order, hidden
 * names included, and a map records which names are enabled. Each change to the order or to an
 * enabled flag rebuilds the enabled-only list from that array and then notifies each listener, so
 * get, size and orderedEnabled reflect the latest change. Sorting is alphabetical in either
 * direction or keeps the current order, and single names can be moved above or below others.
 */
package com.talderex.simulator.chart.task;

import com.talderex.common.JX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.UnmodifiableView;

@SuppressWarnings({"EqualsAndHashcode"})
final class TaskNameCollection {
    enum Order {
        UNORDERED,
        ASCENDING,
        DESCENDING
    }

    private Order sortOrder = Order.UNORDERED;
    private final String[] sortedArray; // Will contain both enabled and disabled
    private final Map<@NonNls String, @NonNls Boolean> filterMap;

    private final List<String> orderedEnabled; // This is the actual list that is requested when used
    private final Collection<ITaskNameCollectionListener> listeners = new LinkedList<>();

    TaskNameCollection(Collection<@NonNls String> names) {
        this.sortedArray = names.toArray(String[]::new);
        // Collectors.toMap throws IllegalStateException on duplicate keys, so the incoming names
        // must be unique.
        this.filterMap = names.stream().collect(Collectors.toMap(Function.identity(), JX.isTrue()));
        this.orderedEnabled = new ArrayList<>(names.size());
        // The order starts as UNORDERED, so order() keeps the incoming iteration order and only
        // builds the enabled list. The listener list is still empty, so nothing is notified yet.
        order();
    }

    void addListener(ITaskNameCollectionListener listener) {
        listeners.add(listener);
    }

    @NonNls String get(int index) {
        assert index >= 0 && index < orderedEnabled.size();
        return orderedEnabled.get(index);
    }

    @UnmodifiableView List<@NonNls String> unfilteredNames() {
        return JX.lock(List.of(sortedArray));
    }

    boolean[] getUnfilteredEnabled() {
        int numberOfNames = sortedArray.length;
        boolean[] enabledArray = new boolean[numberOfNames];
        for (int n = 0; n < numberOfNames; n++) {
            enabledArray[n] = filterMap.get(sortedArray[n]);
        }
        return enabledArray;
    }

    boolean isSortOrder(Order value) {
        return sortOrder == value;
    }

    // Takes taskName out of its slot and puts it at the target's slot, shifting the names in
    // between down by one. For example, [A,B,C,D] with D moved above B gives [A,D,B,C]. Nothing
    // changes when taskName is already above the target, and an unknown name makes sortIndex
    // throw.
    void moveTaskNameAbove(String taskName, String taskNameAbove) {
        int taskNameIndex = sortIndex(taskName);
        int aboveIndex = sortIndex(taskNameAbove);
        if (taskNameIndex > aboveIndex) {
            System.arraycopy(sortedArray, aboveIndex, sortedArray, aboveIndex + 1, taskNameIndex - aboveIndex);
            sortedArray[aboveIndex] = taskName;
            recalcOrderedEnabled();
        }
    }

    // Works like moveTaskNameAbove in the other direction. The names after taskName, up to and
    // including the target, shift up one slot and taskName takes the target's old slot. For
    // example, [A,B,C,D] with A moved below C gives [B,C,A,D].
    void moveTaskNameBelow(String taskName, String taskNameBelow) {
        int taskNameIndex = sortIndex(taskName);
        int belowIndex = sortIndex(taskNameBelow);
        if (taskNameIndex < belowIndex) {
            System.arraycopy(sortedArray, taskNameIndex + 1, sortedArray, taskNameIndex + 1 - 1, (belowIndex + 1) - (taskNameIndex + 1));
            sortedArray[belowIndex] = taskName;
            recalcOrderedEnabled();
        }
    }

    // UNORDERED has no case here, so switching back to it keeps the array's current order, manual
    // moves included, rather than restoring the first order.
    private void order() {
        switch (sortOrder) {
            case ASCENDING -> Arrays.sort(sortedArray, Comparator.naturalOrder());
            case DESCENDING -> Arrays.sort(sortedArray, Comparator.reverseOrder());
        }

        recalcOrderedEnabled();
    }

    @UnmodifiableView List<@NonNls String> orderedEnabled() {
        return JX.lock(orderedEnabled);
    }

    // Listeners are notified on every rebuild, even when the enabled list comes out the same.
    private void recalcOrderedEnabled() {
        orderedEnabled.clear();
        for(String name : sortedArray) {
            if (filterMap.get(name)) {
                orderedEnabled.add(name);
            }
        }

        listeners.forEach(ITaskNameCollectionListener::collectionChanged);
    }

    void setEnabled(String name, boolean enabled) {
        assert filterMap.containsKey(name);
        // When the flag is unchanged there is no rebuild and no notification.
        if (filterMap.get(name) != enabled) {
            filterMap.replace(name, enabled);
            recalcOrderedEnabled();
        }
    }

    void setOrderAscending() {
        setSortOrder(Order.ASCENDING);
    }

    void setOrderDescending() {
        setSortOrder(Order.DESCENDING);
    }

    private void setSortOrder(Order value) {
        // Sorting runs only when the order value changes. So after a manual move, asking again for
        // the same order leaves the moved names where they are.
        if (sortOrder != value) {
            sortOrder = value;
            order();
        }
    }

    void setUnordered() {
        setSortOrder(Order.UNORDERED);
    }

    int size() {
        return orderedEnabled.size();
    }

    // Searches linearly by exact string comparison and throws ArrayIndexOutOfBoundsException for a
    // name that is not present.
    private int sortIndex(@NonNls String taskName) {
        int nameCount = sortedArray.length;
        for (int n = 0; n < nameCount; n++) {
            if (sortedArray[n].compareTo(taskName) == 0) {
                return n;
            }
        }

        throw new ArrayIndexOutOfBoundsException("No taskName was found!");
    }
}
