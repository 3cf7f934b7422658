/*
 * Owns the three ordered lists of a PSFP configuration: flow meters, stream filters and stream
 * identities. Every entry it creates, and every entry it renumbers, gets a 1-based Position equal
 * to its list index plus one. Stream filters point at identities and meters by those positions, so
 * a removal or reordering renumbers the survivors and rewrites the filters' references to match.
 * isValid checks each entry, the range of each reference and the 1..n numbering.
 */
package com.talderex.model.data.psfp;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.type.psfp.FlowMeter;
import com.talderex.model.type.psfp.PSFP;
import com.talderex.model.type.psfp.StreamFilter;
import com.talderex.model.type.psfp.StreamIdentity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

public final class PSFPData {
    private static final int INITIAL_CAPACITY = 5;

    private final List<FlowMeterData> flowMeters;
    private final List<StreamFilterData> streamFilters;
    private final List<StreamIdentityData> streamIdentities;

    public static PSFPData of() {
        return new PSFPData();
    }

    public static PSFPData of(final PSFP psfp) {
        // Each model collection is sorted by its SORT_POSITION comparator and then mapped to its
        // data object. The stored positions are kept as they are; only isValid reports gaps.
        final List<FlowMeterData> flowMeters = sort(psfp.flowMeters(), FlowMeter::data, FlowMeter.SORT_POSITION);
        final List<StreamFilterData> streamFilters = sort(psfp.streamFilters(), StreamFilter::data, StreamFilter.SORT_POSITION);
        final List<StreamIdentityData> streamIdentities = sort(psfp.streamIdentities(), StreamIdentity::data, StreamIdentity.SORT_POSITION);

        return new PSFPData(flowMeters, streamFilters, streamIdentities);
    }

    /**
     * Adds a stream filter referencing a given stream identity.
     *
     * @param identity stream identity position
     * @return newly added stream filter
     * @see #isValidIdentityPosition(Position)
     */
    public StreamFilterData addFilter(final Position identity) {
        // Runs only with assertions enabled, and compares the position just with the identity
        // count. An out-of-range reference otherwise shows up only through isValid.
        assert isValidIdentityPosition(identity);

        // The new filter takes position size + 1 and is appended. With 2 filters it gets position
        // 3 at index 2, which keeps the numbering rule.
        final StreamFilterData data = StreamFilterData.of(newPosition(streamFilters), identity);
        streamFilters.add(data);
        return data;
    }

    /**
     * Adds a TCN stream identity entry for the given input ports
     *
     * @param inPorts set of input ports
     * @return newly added stream identity
     */
    public StreamIdentityData addIdentity(final Set<PortNumber> inPorts) {
        // Same append-at-size-plus-one rule as addFilter, applied to the identity list.
        final StreamIdentityData data = StreamIdentityData.ofTCN(newPosition(streamIdentities), inPorts);
        streamIdentities.add(data);
        return data;
    }

    /**
     * Version of {@link #addIdentity(Set)} with a TCN flow name, for tests only.
     *
     * @param flowName TCN flow name
     * @param inPorts  set of input ports
     * @return newly added stream identity
     */
    @TestOnly
    public StreamIdentityData addTCNIdentity(final Name flowName, final Set<PortNumber> inPorts) {
        final StreamIdentityData data = StreamIdentityData.ofTCN(newPosition(streamIdentities), flowName, inPorts);
        streamIdentities.add(data);
        return data;
    }

    public FlowMeterData addMeter() {
        // Appends a meter at position size + 1 with every setting at its default, so the first
        // meter gets position 1.
        final FlowMeterData data = FlowMeterData.of(newPosition(flowMeters));
        flowMeters.add(data);
        return data;
    }

    public void changeMACAddress(final MACAddress oldAddress, final MACAddress newAddress) {
        // TCN identities are never changed. A non-TCN identity is updated only if it has a MAC
        // address equal to oldAddress; an absent address maps to false.
        for (final StreamIdentityData data : streamIdentities)
            if (!data.method().isTCN() && data.macAddress().map(oldAddress::equals).orElse(false))
                data.setMACAddress(newAddress);
    }

    /**
     * Removes all flow meters, stream filters and stream identities.
     * TEST ONLY
     */
    @TestOnly
    public void clear() {
        flowMeters.clear();
        streamFilters.clear();
        streamIdentities.clear();
    }

    public List<StreamFilterData> filters() {
        // Returns a new list, so adding to or removing from the result leaves this object
        // unchanged. The elements are shared, so changing one does change this object.
        return new ArrayList<>(streamFilters);
    }

    private @UnmodifiableView Collection<StreamFilterData> findIdentityReferences(final Position position) {
        // Stream.toList builds a separate, unmodifiable list. This lets removeIdentity pass it to
        // streamFilters.removeAll while the underlying list changes.
        return streamFilters.stream()
                            .filter(sf -> sf.hasIdentityReference(position))
                            .toList();
    }

    private @UnmodifiableView Collection<StreamFilterData> findMeterReferences(final Position position) {
        return streamFilters.stream()
                            .filter(sf -> sf.hasFlowMeterReference(position))
                            .toList();
    }

    public List<StreamIdentityData> identities() {
        return new ArrayList<>(streamIdentities);
    }

    public boolean isEmpty() {
        //noinspection SimplifiableIfStatement
        if (!flowMeters.isEmpty())
            return false;
        else if (!streamFilters.isEmpty())
            return false;
        else
            return streamIdentities.isEmpty();
    }

    public boolean isValid(final StreamIdentityDomain domain) {
        // Stops at the first failing check, in the order meters, filters, identities.
        return validateMeters() &&
               validateFilters() &&
               validateIdentities(domain);
    }

    private boolean isValidFilterPosition(final Position position) {
        return isValidPosition(streamFilters, position);
    }

    private boolean isValidMeterPosition(final Position position) {
        return isValidPosition(flowMeters, position);
    }

    /**
     * Is this stream identity position within collection limits
     * <p>
     * Note that this does NOT mean it refers to an existing Stream Identity object
     *
     * @param position stream identity position
     * @return whether this stream identity position is within collection limits
     */
    private boolean isValidIdentityPosition(final Position position) {
        return isValidPosition(streamIdentities, position);
    }

    private static boolean isValidPosition(final Collection<?> collection, final Position position) {
        // Compares only the upper bound. With 3 entries, position 3 gives 2 < 3 and passes, while
        // position 4 gives 3 < 3 and fails.
        return position.value() - 1 < collection.size();
    }

    public List<FlowMeterData> meters() {
        return new ArrayList<>(flowMeters);
    }

    private static Position newPosition(final Collection<?> collection) {
        // Position of an entry about to be appended; an empty collection yields position 1.
        return Position.of(collection.size() + 1);
    }

    public void moveFilterDown(final Position position) {
        // Swaps with the next filter. Moving the last filter down gives an index equal to the
        // size, which fails the assertions in swapFilterPositions.
        swapFilterPositions(position, Position.of(position.value() + 1));
    }

    public void moveFilterUp(final Position position) {
        // Swaps with the previous filter. Moving position 1 up gives index -1, which passes the
        // upper-bound assertions, but List.get then throws IndexOutOfBoundsException.
        swapFilterPositions(position, Position.of(position.value() - 1));
    }

    /**
     * Rewrites every filter's position as index + 1 after filters were removed, so later lookups
     * by position stay correct.
     */
    private void recalcFilterPositions() {
        final int filterCount = streamFilters.size();

        for (int i = 0; i < filterCount; i++)
            streamFilters.get(i).setPosition(Position.of(i + 1));
    }

    public void removeFilter(final Position removePosition) {
        assert isValidFilterPosition(removePosition);
        // Removing index value - 1 shifts every later filter one slot left, so they are renumbered
        // next.
        streamFilters.remove(removePosition.value() - 1);
        recalcFilterPositions();
    }

    public void removeIdentity(final Position removePosition) {
        assert isValidIdentityPosition(removePosition);
        // Filters that point at the removed identity are dropped first, while positions still hold
        // their old values.
        streamFilters.removeAll(findIdentityReferences(removePosition));
        streamIdentities.remove(removePosition.value() - 1);

        // Closes the gaps that the dropped filters left in the filter numbering.
        recalcFilterPositions();

        final int identityCount = streamIdentities.size();

        for (int i = 0; i < identityCount; i++) {
            final StreamIdentityData identity = streamIdentities.get(i);
            final Position newPosition = Position.of(i + 1);
            // References are looked up by the identity's old position before setPosition
            // overwrites it. Example: removing identity 2 of 3 leaves the old identity 3 at index
            // 1, so its filters move from 3 to 2 and then it becomes 2.
            findIdentityReferences(identity.position()).forEach(sf -> sf.setStreamIdentity(newPosition));
            identity.setPosition(newPosition);
        }
    }

    public void removeMeter(final Position removePosition) {
        assert isValidMeterPosition(removePosition);
        final int metersCount = flowMeters.size();
        final int index = removePosition.value() - 1;

        // Walks from the removed index to the old end. List removal happens only after the loop,
        // so get(i) still sees old indices.
        for (int i = index; i < metersCount; i++) {
            final Collection<StreamFilterData> references = findMeterReferences(Position.of(i + 1));

            if (i == index)
                references.forEach(StreamFilterData::setSDUSize);
            else {
                // Meter at old position i + 1 moves to i, and so do its filters. Example: removing
                // meter 2 of 3 turns meter 3 and its filters into 2.
                final var newPosition = Position.of(i);
                flowMeters.get(i).set(newPosition);
                references.forEach(sf -> sf.setFlowMeter(newPosition));
            }
        }

        flowMeters.remove(index);
    }

    private static <T, D> List<D> sort(final Collection<? extends T> objects,
                                       final Function<T, ? extends D> map,
                                       final Comparator<? super T> comparator) {
        // Sorts the model objects first, then maps each one to its data, so the output order
        // follows the comparator.
        return objects.stream()
                      .sorted(comparator)
                      .map(map)
                      .collect(Collectors.toList());
    }

    private void swapFilterPositions(final Position position1, final Position position2) {
        final int filterCount = streamFilters.size();
        final int index1 = position1.value() - 1;
        final int index2 = position2.value() - 1;

        assert index1 < filterCount;
        assert index2 < filterCount;

        // Each filter takes the other's position before the list entries are swapped, so position
        // and index agree again afterwards.
        streamFilters.get(index1).setPosition(position2);
        streamFilters.get(index2).setPosition(position1);
        Collections.swap(streamFilters, index1, index2);
    }

    private boolean validateFilters() {
        // Each filter must hold exactly one of an SDU size or a meter reference.
        if (!streamFilters.stream().allMatch(StreamFilterData::isValid))
            return false;

        for (final StreamFilterData data : streamFilters) {
            if (!isValidIdentityPosition(data.streamIdentity()))
                return false;

            // A missing meter reference passes through orElse(true); a present one must be in
            // range.
            if (!data.flowMeter()
                     .map(this::isValidMeterPosition)
                     .orElse(true))
                return false;
        }

        return validatePositions(streamFilters, StreamFilterData::position);
    }

    private boolean validateIdentities(final StreamIdentityDomain domain) {
        // Each identity must be valid for the given domain before the numbering is checked.
        for (final StreamIdentityData identity : streamIdentities)
            if (!identity.isValid(domain))
                return false;

        return validatePositions(streamIdentities, StreamIdentityData::position);
    }

    private boolean validateMeters() {
        return validatePositions(flowMeters, FlowMeterData::position);
    }

    private static <T> boolean validatePositions(final List<T> list,
                                                 final Function<? super T, Position> positionMethod) {
        // Position i + 1 is required at every index i. For example, positions [1, 3] fail at index
        // 1, while an empty list passes.
        return IntStream
                .range(0, list.size())
                .allMatch(i -> positionMethod
                        .apply(list.get(i))
                        .equals(Position.of(i + 1)));
    }

    private PSFPData() {
        // Empty lists, with room for five entries before they grow.
        flowMeters = new ArrayList<>(INITIAL_CAPACITY);
        streamFilters = new ArrayList<>(INITIAL_CAPACITY);
        streamIdentities = new ArrayList<>(INITIAL_CAPACITY);
    }

    private PSFPData(final List<FlowMeterData> flowMeters,
                     final List<StreamFilterData> streamFilters,
                     final List<StreamIdentityData> streamIdentities) {
        // The lists are stored as passed, not copied, so this object owns and changes the lists
        // built in of(PSFP).
        this.flowMeters = flowMeters;
        this.streamFilters = streamFilters;
        this.streamIdentities = streamIdentities;
    }
}
