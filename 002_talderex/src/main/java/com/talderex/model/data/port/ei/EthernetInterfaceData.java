package com.talderex.model.data.port.ei;

import com.talderex.model.attribute.port.PacketCounterType;
import com.talderex.model.attribute.watchdog.PacketCounterWatchdog;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

@SuppressWarnings("AbstractClassNeverImplemented")
public abstract class EthernetInterfaceData {
    /**
     * EnumMap keeps iteration in enum declaration order and rejects null keys.
     */
    private final Map<PacketCounterType, PacketCounterWatchdog> packetCounters = new EnumMap<>(PacketCounterType.class);

    protected EthernetInterfaceData() {
        // Not for general use
    }

    /**
     * Get packet counter watchdogs<p>
     *
     * Returns an unmodifiable view
     *
     * @return map from packet counter type to the watchdog that guards it
     * @see #clearPacketCounters()
     * @see #addPacketCounter(PacketCounterType, PacketCounterWatchdog)
     */
    public final Map<PacketCounterType, PacketCounterWatchdog> packetCounters() {
        // This is a read-only view, not a copy, so later adds and clears show through.
        return Collections.unmodifiableMap(packetCounters);
    }

    /**
     * Add a packet counter watchdog
     *
     * @param type     packet counter type
     * @param watchdog packet counter watchdog
     * @see #packetCounters()
     * @see #clearPacketCounters()
     */
    public final void addPacketCounter(final PacketCounterType type, final PacketCounterWatchdog watchdog) {
        // Each type may have at most one watchdog. The assert runs only with assertions enabled;
        // otherwise put silently replaces the existing entry.
        assert !packetCounters.containsKey(type);

        packetCounters.put(type, watchdog);
    }

    /**
     * Removes all packet counters
     *
     * @see #packetCounters()
     * @see #addPacketCounter(PacketCounterType, PacketCounterWatchdog)
     */
    public final void clearPacketCounters() {
        packetCounters.clear();
    }
}
