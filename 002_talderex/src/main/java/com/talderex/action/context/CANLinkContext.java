package com.talderex.action.context;

import com.talderex.common.DataResult;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.Component;
import com.talderex.model.type.port.HostCANPort;
import com.talderex.model.type.port.Port;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Contextual information for the creation or editing of an {@link CANLink}.
 */
public final class CANLinkContext {

	/**
	 * Contextual information for potentially available link entities.
	 */
	public static final class Entry {

		/** Bus to link. */
		private final CANBus bus;
		/** Ports to link to. */
		private final List<HostCANPort> ports;

		private Entry(final CANBus bus, final List<HostCANPort> ports) {
			this.bus = bus;
			this.ports = ports;
		}

		static Entry of(final CANBus bus, final List<HostCANPort> ports) {
			return new Entry(bus, ports);
		}

		/**
		 * Returns the bus to link.
		 */
		public final CANBus bus() {
			return bus;
		}

		/**
		 * Returns the ports to link to.
		 */
		public final List<HostCANPort> ports() {
			return ports;
		}
	}

	/**
	 * Error codes for invalid global link creation attempts.
	 */
	public enum Error {

		/** No bus and port have available connections. */
		NO_CONNECTIONS
	}

	/** Available entries. */
	private final List<Entry> entries;

	private CANLinkContext() {
		entries = new ArrayList<>(10);
	}

	/**
	 * Returns the entries for the contextual information.
	 */
	public final List<Entry> entries() {
		return entries;
	}

	/**
	 * Returns contextual information for the global creation of a {@link CANLink}.
	 */
	public static DataResult<CANLinkContext, Error> ofGlobal() {
		final var result = new CANLinkContext();
		// Only unconnected host CAN ports are collected, once, sorted by port ID. Every bus
		// filters this same list, so one port can be listed under several buses.
		final var ports = HostCANPort.TI
			.findAll()
			.filter(Port::isUnconnected)
			.sorted(Port.SORT_PORT_ID)
			.toList();
		// Buses are visited in name order, so entries come out sorted by bus name.
		for (final var bus : CANBus.TI
				.findAll()
				.sorted(Component.SORT_NAME)
				.toList()) {
			// Collect remaining ports that can be connected.
			final var targets = ports
				.stream()
				.filter(p -> bus.canConnect(p).isEmpty())
				.collect(Collectors.toList());
			// A port counts as connectable when canConnect returns an empty result. Buses with no
			// such port get no entry.
			if (!targets.isEmpty()) {
				result.entries.add(Entry.of(bus, targets));
			}
		}
		// An empty context is never returned; no entries at all becomes NO_CONNECTIONS.
		if (result.entries.isEmpty()) return DataResult.of(Error.NO_CONNECTIONS);

		return DataResult.of(result);
	}
}
