package com.talderex.action.context;

import com.talderex.model.attribute.Algorithm;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.type.Component;
import com.talderex.model.type.FREREntry;
import com.talderex.model.type.Switch;
import com.talderex.model.type.flow.EthernetFRERFlow;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.SwitchEthernetPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * Contextual information for the creation or editing of {@link FREREntry} collections.
 */
public final class FRERContext {

	/**
	 * Representation of {@link FREREntry}.
	 */
	public static final class PortEntry {

		/** Port. */
		private final EthernetPort port;

		/** Device type. */
		private final FREREntry.DeviceType deviceType;

		/** Port type. */
		private final EnumSet<FREREntry.PortType> portTypes;

		/** Algorithm type or {@code null}. */
		@Nullable
		private Algorithm algorithm;

		/**
		 * Returns the algorithm type.
		 */
		public Optional<Algorithm> algorithm() {
			// This is the only mutable field of an entry, so it can be changed through
			// setAlgorithm.
			return Optional.ofNullable(algorithm);
		}

		/**
		 * Returns the name of the device corresponding to this entry.
		 */
		public Name deviceName() {
			return port.portID().device();
		}

		/**
		 * Indicates whether this port can generate FRER frames.
		 */
		public boolean isGenerate() {
			return portTypes.stream().anyMatch(FREREntry.PortType::isGenerate);
		}

		/**
		 * Indicates whether this port's egress will be monitored.
		 */
		public boolean isInput() {
			return portTypes.stream().anyMatch(FREREntry.PortType::isInput);
		}

		/**
		 * Indicates whether this port's ingress will be generated/forwarded.
		 */
		public boolean isOutput() {
			return portTypes.stream().anyMatch(FREREntry.PortType::isOutput);
		}

		/**
		 * Indicates whether this port is involved in recovering a sequence.
		 */
		public boolean isRecovery() {
			return portTypes.stream().anyMatch(FREREntry.PortType::isRecovery);
		}

		/**
		 * Indicates whether this port continues forwarding the recovered sequence after recovery was successful.
		 */
		public boolean isRecoveryContinue() {
			return portTypes.stream().anyMatch(FREREntry.PortType::isRecoveryContinue);
		}

		/**
		 * Indicates whether this port deactivates the recovered sequence after recovery was successful.
		 */
		public boolean isRecoveryTerminate() {
			return portTypes.stream().anyMatch(FREREntry.PortType::isRecoveryTerminate);
		}

		/**
		 * Returns the name of the port corresponding to this entry.
		 */
		public Name portName() {
			return port.portID().port();
		}

		/**
		 * Sets the algorithm type.
		 */
		public void setAlgorithm(@Nullable final Algorithm value) {
			algorithm = value;
		}

		/**
		 * Gives one FREREntry per port type. An entry with an empty port type set gives an empty
		 * list.
		 */
		@UnmodifiableView
		List<FREREntry> toFREREntries(final Name streamName) {
			return portTypes
				.stream()
				.map(pt -> toFREREntry(streamName, pt))
				.toList();
		}

		FREREntry toFREREntry(final Name streamName, final FREREntry.PortType portType) {
			// The algorithm is passed only for recovery port types; every other type gets null.
			return FREREntry.create(streamName, port, deviceType, portType, portType.isRecovery() ? algorithm : null);
		}

		private PortEntry(final EthernetPort port, final FREREntry.DeviceType deviceType, final EnumSet<FREREntry.PortType> portTypes, @Nullable final Algorithm algorithm) {
			this.port = port;
			this.deviceType = deviceType;
			this.portTypes = portTypes;
			this.algorithm = algorithm;
		}

		/**
		 * Returns a new entry with given properties.
		 */
		public static PortEntry of(final EthernetPort port, final FREREntry.DeviceType deviceType, final EnumSet<FREREntry.PortType> portTypes, @Nullable final Algorithm algorithm) {
			return new PortEntry(port, deviceType, portTypes, algorithm);
		}
	}

	/** Selection strategy. */
	private final FREREntry.Strategy strategy;

	/** Selectable ports. */
	private final List<PortEntry> entries;

	/** Link paths for sequence streams. */
	private final LinkPaths linkPaths;

	/**
	 * Returns a new context with given properties.
	 */
	public static FRERContext create(final EthernetFRERFlow flow) {
		// The flow's entries are copied into a list so the strategy can be derived from them and
		// the same entries reused to build the port entries.
		final List<FREREntry> entries = flow.frerEntries().stream().toList();
		//noinspection DataFlowIssue
		return create(FREREntry.strategy(entries), entries, flow.linkPaths());
	}

	/**
	 * Returns a new context with given properties.
	 */
	public static FRERContext create(final FREREntry.Strategy strategy, final Name flowName, final LinkPaths linkPaths) {
		// Precondition: the paths must be FRER paths. This is checked only when assertions are
		// enabled.
		assert linkPaths.isFRER();
		// Entries are generated from the FRER part of the paths only.
		final var entries = FREREntry.generate(strategy, flowName, linkPaths.filterFRER());
		return create(strategy, entries, linkPaths);
	}

	/**
	 * Entry order is fixed: the source host port first, then switch ports by switch name, then
	 * FRER target ports by port ID. frerEntries(streamName) keeps this order.
	 */
	private static FRERContext create(final FREREntry.Strategy strategy, final Collection<FREREntry> frerEntries, final LinkPaths linkPaths) {
		final var entries = new ArrayList<PortEntry>(frerEntries.size());
		// The target ports are restricted to the FRER ones, so other paths' targets get no entry.
		final var frerTargetPorts = linkPaths.filterFRER().targetPorts();

		// Create host entry.
		entries.add(createEntry(HostEthernetPort.TI.cast(linkPaths.sourcePort()), frerEntries));

		// Create switch entries, ignore frer targets.
		linkPaths
			.switches()
			.stream()
			.sorted(Component.SORT_NAME)
			.forEach(l -> entries.addAll(createEntries(l, frerEntries)));

		// Add entries for frer targets.
		linkPaths
			.targetPorts()
			.stream()
			.filter(frerTargetPorts::contains)
			.sorted(Port.SORT_PORT_ID)
			.forEach(p -> entries.add(createEntry(p, frerEntries)));

		// Non-host ports with no matching FREREntry are left out. Only the source host always gets
		// an entry.
		return new FRERContext(strategy, entries, linkPaths);
	}

	/**
	 * Fallback for a host port with no FREREntry: HOST type, no port types and no algorithm. It
	 * gives no FREREntry in frerEntries.
	 */
	private static PortEntry createDefaultEntry(final HostEthernetPort port) {
		return PortEntry.of(port, FREREntry.DeviceType.HOST, EnumSet.noneOf(FREREntry.PortType.class), null);
	}

	private static PortEntry createEntry(final HostEthernetPort port, final Collection<FREREntry> frerEntries) {
		return createOptionalEntry(port, frerEntries).orElseGet(() -> createDefaultEntry(port));
	}

	/**
	 * Returns empty when the port has no FREREntry, which lets switch ports without FRER roles be
	 * skipped.
	 */
	private static Optional<PortEntry> createOptionalEntry(final EthernetPort port, final Collection<FREREntry> frerEntries) {
		final var portFREREntries = findEntries(port, frerEntries);
		if (portFREREntries.isEmpty()) return Optional.empty();

		// The device type is taken from the first matching entry only. All entries for one port
		// are expected to share it.
		final var deviceType = portFREREntries.getFirst().deviceType();
		// Port types are merged into an EnumSet, so duplicate types collapse into one.
		final var portTypes = portFREREntries
			.stream()
			.map(FREREntry::portType)
			.collect(Collectors.toCollection(() -> EnumSet.noneOf(FREREntry.PortType.class)));
		// Only the first recovery entry supplies the algorithm. Without a recovery entry the
		// algorithm stays null.
		final var recovery = portFREREntries
			.stream()
			.filter(e -> e.portType().isRecovery())
			.findFirst();
		final var algorithm = recovery.flatMap(FREREntry::algorithm);
		return Optional.of(PortEntry.of(port, deviceType, portTypes, algorithm.orElse(null)));
	}

	private static List<PortEntry> createEntries(final Switch component, final Collection<FREREntry> frerEntries) {
		final var ports = component.ethernetPorts();
		final var result = new ArrayList<PortEntry>(ports.size());
		ports.forEach(p -> createOptionalEntry(p, frerEntries).ifPresent(result::add));
		return result;
	}

	@UnmodifiableView
	private static List<FREREntry> findEntries(final EthernetPort port, final Collection<FREREntry> frerEntries) {
		// Ports are matched with equals against each entry's port.
		return frerEntries
			.stream()
			.filter(e -> e.port().equals(port))
			.toList();
	}

	/**
	 * Returns the entries.
	 */
	public @UnmodifiableView List<FREREntry> frerEntries(final Name streamName) {
		return entries
			.stream()
			.map(e -> e.toFREREntries(streamName))
			.flatMap(Collection::stream)
			.toList();
	}

	private FRERContext(final FREREntry.Strategy strategy, final List<PortEntry> entries, final LinkPaths linkPaths) {
		this.strategy = strategy;
		this.entries = entries;
		this.linkPaths = linkPaths;
	}

	/**
	 * Returns a new context with given properties.
	 */
	public static FRERContext of(final FREREntry.Strategy strategy, final List<PortEntry> entries, final LinkPaths linkPaths) {
		return new FRERContext(strategy, entries, linkPaths);
	}

	/**
	 * Returns the selection strategy.
	 */
	public final FREREntry.Strategy strategy() {
		return strategy;
	}

	/**
	 * Returns the entries.
	 */
	public final List<PortEntry> entries() {
		return entries;
	}

	/**
	 * Returns the link paths.
	 */
	public final LinkPaths linkPaths() {
		return linkPaths;
	}
}
