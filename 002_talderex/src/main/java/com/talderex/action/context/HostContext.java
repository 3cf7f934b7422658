/*
 * Builds the starting state for creating or editing a host: either defaults for a new host or a
 * snapshot of an existing host's bus ports, Ethernet ports, software components, drift and name,
 * on top of the superclass's PSFP and stream identity context. Bus ports are reduced to a name and
 * a connection flag, so the CAN, FlexRay and LIN domains can keep the port count from dropping
 * below the number of connected ports. Ethernet ports get the same limit plus the host minimum.
 * Instances come only from the two static factories, since both constructors are private.
 */
package com.talderex.action.context;

import com.talderex.common.JX;
import com.talderex.common.ValueDomain;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.Drift;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.component.HostData;
import com.talderex.model.data.psfp.StreamIdentityDomain;
import com.talderex.model.type.Host;
import com.talderex.model.type.SoftwareComponent;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostBusPort;
import com.talderex.model.type.port.Port;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Contextual information for the creation or editing of a {@link Host}.
 */
public final class HostContext extends TSNDeviceContext {

	/**
	 * Representation of a {@link HostBusPort}.
	 */
	private static final class BusPortEntry {

		private Name name;

		private boolean isConnected;

		/**
		 * Reads the port's name and connection state once, when the context is built.
		 */
		static BusPortEntry of(final HostBusPort port) {
			return new BusPortEntry(port.name(), port.isConnected());
		}

		private BusPortEntry(final Name name, final boolean isConnected) {
			this.name = name;
			this.isConnected = isConnected;
		}

		public final boolean isConnected() {
			return isConnected;
		}
	}

	private final List<BusPortEntry> canPorts;

	private final List<BusPortEntry> flexrayPorts;

	private final List<BusPortEntry> linPorts;

	private final List<HostEthernetPortContext> ethernetPorts;

	private final List<SoftwareComponent> softwareComponents;

	private final Drift drift;

	private final Name name;

	/**
	 * Returns a new context for the creation of a new host.
	 */
	public static HostContext of() {
		// Every new port draws its MAC address from this one shared generator.
		final MACAddress.Generator unicastGenerator = EthernetPort.macAddressDomain();
		final int portCount = Host.ETHERNET_PORT_DOMAIN.defaultValue();
		final var ports = new ArrayList<HostEthernetPortContext>(portCount);
		// Ports are numbered from 1 up to the default count, so a default of 2 gives ports 1 and
		// 2.
		for (var i = 1; i <= portCount; i++) {
			ports.add(HostEthernetPortContext.of(unicastGenerator, PortNumber.of(i)));
		}

		// A new host starts with no CAN, FlexRay or LIN ports and no software components.
		return new HostContext(HostData.of(), ports);
	}

	/**
	 * Returns a new context for the editing of a host.
	 */
	public static HostContext of(final Host host) {
		return new HostContext(host, host.data());
	}

	/**
	 * Returns the domain for the number of CAN ports.
	 */
	public ValueDomain<Integer> canPortDomain() {
		// The minimum is the number of connected CAN ports, so connected ports cannot be removed.
		// The starting value is the current count: 3 ports with 1 connected give min 1, max the
		// bus port maximum, value 3.
		return ValueDomain.of(
			JX.count(canPorts, BusPortEntry::isConnected),
			Host.BUS_PORT_DOMAIN.max(),
			canPorts.size());
	}

	/**
	 * Sorting by port number makes the entry order follow the port numbering.
	 */
	private static List<BusPortEntry> entries(final Collection<? extends HostBusPort> ports) {
		return ports
			.stream()
			.sorted(Port.SORT_PORT_NUMBER)
			.map(BusPortEntry::of)
			.toList();
	}

	/** {@inheritDoc} */
	@Override
	public ValueDomain<Integer> ethernetPortDomain() {
		// The minimum is the larger of the host minimum and the connected count. With a host
		// minimum of 1, no connected ports gives 1 and two connected ports give 2.
		final int min = Math.max(Host.ETHERNET_PORT_DOMAIN.min(), JX.count(ethernetPorts, TSNEthernetPortContext::isConnected));
		return ValueDomain.of(
			min,
			Host.ETHERNET_PORT_DOMAIN.max(),
			ethernetPorts.size());
	}

	/**
	 * Returns the domain for the number of FlexRay ports.
	 */
	public ValueDomain<Integer> flexrayPortDomain() {
		return ValueDomain.of(
			JX.count(flexrayPorts, BusPortEntry::isConnected),
			Host.BUS_PORT_DOMAIN.max(),
			flexrayPorts.size());
	}

	/**
	 * Returns the domain for the number of LIN ports.
	 */
	public ValueDomain<Integer> linPortDomain() {
		return ValueDomain.of(
			JX.count(linPorts, BusPortEntry::isConnected),
			Host.BUS_PORT_DOMAIN.max(),
			linPorts.size());
	}

	private HostContext(final HostData data, final List<HostEthernetPortContext> ethernetPorts) {
		// A new host has no existing streams, so the stream identity domain is built without a
		// host and the edit flag is false.
		super(data.psfp(), StreamIdentityDomain.of(), false);
		this.ethernetPorts = ethernetPorts;
		this.canPorts = List.<BusPortEntry>of();
		this.flexrayPorts = List.<BusPortEntry>of();
		this.linPorts = List.<BusPortEntry>of();
		this.softwareComponents = List.<SoftwareComponent>of();
		this.drift = data.drift();
		this.name = data.name();
	}

	private HostContext(final Host host, final HostData data) {
		// The stream identity domain is built from the edited host, and the edit flag is true.
		super(data.psfp(), StreamIdentityDomain.of(host), true);
		this.canPorts = entries(host.canPorts());
		this.flexrayPorts = entries(host.flexRayPorts());
		this.linPorts = entries(host.linPorts());
		// Ethernet ports are sorted by port number like the bus ports, so every list follows port
		// order.
		this.ethernetPorts = host.ethernetPorts().stream().sorted(Port.SORT_PORT_NUMBER).map(HostEthernetPortContext::of).toList();
		this.softwareComponents = host.softwareComponents();
		this.drift = data.drift();
		this.name = data.name();
	}

	/**
	 * Returns the Ethernet port contexts of the host.
	 */
	public final List<HostEthernetPortContext> ethernetPorts() {
		return ethernetPorts;
	}

	public final List<SoftwareComponent> softwareComponents() {
		return softwareComponents;
	}

	/**
	 * Retrieves the drift for the host's clock.
	 */
	public final Drift drift() {
		return drift;
	}

	/**
	 * Returns the name of the host.
	 */
	public final Name name() {
		return name;
	}
}
