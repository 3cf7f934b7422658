package com.talderex.action.context;

import com.talderex.common.DataResult;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.data.LinkData;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Contextual information for the creation or editing of an {@link EthernetLink}.
 */
public final class EthernetLinkContext {

	/**
	 * Contextual information for potentially available link entities.
	 */
	public static final class Entry {

		/** Source port to link. */
		private final EthernetPort source;
		/** Ports to link to. */
		private final List<EthernetPort> targets;

		private Entry(final EthernetPort source, final List<EthernetPort> targets) {
			this.source = source;
			this.targets = targets;
		}

		/**
		 * Returns a new context entry with given source port and link targets.
		 */
		public static Entry of(final EthernetPort source, final List<EthernetPort> targets) {
			return new Entry(source, targets);
		}

		/**
		 * Returns the source port to link.
		 */
		public final EthernetPort source() {
			return source;
		}

		/**
		 * Returns the ports to link to.
		 */
		public final List<EthernetPort> targets() {
			return targets;
		}
	}

	/**
	 * Error codes for invalid global link entries.
	 */
	public enum Error {

		/** No source and target port have available connections. */
		NO_CONNECTIONS
	}

	/** Flag for whether the link was edited or created. */
	private final boolean isEdit;
	/** Name of the link. */
	private final Name name;
	/** Data of the link. */
	private final LinkData data;
	/** Available entries. */
	private final List<Entry> entries;

	/**
	 * Entries start empty. createGlobal fills them with candidates, and create adds the single
	 * existing pairing.
	 */
	private EthernetLinkContext(final boolean inEdit, final Name name, final LinkData data) {
		entries = new ArrayList<>(10);
		isEdit = inEdit;
		this.name = name;
		this.data = data;
	}

	private void addEntry(final EthernetPort source, final List<EthernetPort> targets) {
		entries.add(Entry.of(source, targets));
	}

	/**
	 * Returns contextual information for the creation of a global {@link EthernetLink}.
	 */
	public static DataResult<EthernetLinkContext, Error> createGlobal() {
		// A fresh link gets a generated name and default link data, with isEdit false.
		final var result = of(false, EthernetLink.NAME_QUERY.generate(), LinkData.of());

		// Switch ports are kept apart because only they are used as entry sources.
		final Collection<SwitchEthernetPort> switchPorts = findAll(SwitchEthernetPort.TI);
		// The switch ports are also added as targets, so switch-to-switch links are offered. The
		// insertion order (switch, host, sensor) does not matter because targets are re-sorted by
		// port ID.
		final Collection<EthernetPort> allPorts = new ArrayList<>(50);
		allPorts.addAll(switchPorts);
		allPorts.addAll(findAll(HostEthernetPort.TI));
		allPorts.addAll(findAll(SensorEthernetPort.TI));
		// Every entry starts at an unconnected switch port and lists all compatible unconnected ports.
		for (final var source : switchPorts) {
			// The source itself is also in allPorts; only canConnect decides whether it is
			// dropped. An empty canConnect result means the pair can be linked.
			final List<EthernetPort> targets = allPorts
				.stream()
				.filter(p -> EthernetLink.canConnect(p, source).isEmpty())
				.sorted(Port.SORT_PORT_ID)
				.collect(Collectors.toList());
			// Sources with no compatible target get no entry.
			if (!targets.isEmpty()) result.addEntry(source, targets);
		}
		// If no switch port has any target, the result is NO_CONNECTIONS instead of an empty
		// context.
		if (result.entries.isEmpty()) return DataResult.of(Error.NO_CONNECTIONS);

		return DataResult.of(result);
	}

	/**
	 * Returns contextual information for the given existing {@link EthernetLink}.
	 */
	public static EthernetLinkContext create(final EthernetLink link) {
		// An edit context has exactly one entry, holding the link's current source and target. No
		// candidate search is done.
		final var result = of(true, link.name(), link.data());
		result.addEntry(link.sourcePort(), List.of(link.targetPort()));
		return result;
	}

	/**
	 * Returns only unconnected ports, sorted by port ID, as a modifiable list.
	 */
	private static <T extends EthernetPort> Collection<T> findAll(final TypeInfo<? extends T> ti) {
		return ti
			.findAll()
			.filter(Port::isUnconnected)
			.sorted(Port.SORT_PORT_ID)
			.collect(Collectors.toList());
	}

	/**
	 * Returns a new context with given properties.
	 */
	public static EthernetLinkContext of(final boolean inEdit, final Name name, final LinkData data) {
		return new EthernetLinkContext(inEdit, name, data);
	}

	/**
	 * Returns the entries.
	 */
	public final List<Entry> entries() {
		return entries;
	}

	/**
	 * Returns whether this context was created for an edit.
	 */
	public final boolean isEdit() {
		return isEdit;
	}

	/**
	 * Returns the name of the link.
	 */
	public final Name name() {
		return name;
	}

	/**
	 * Returns the data of the link.
	 */
	public final LinkData data() {
		return data;
	}
}
