/*
 * Models a host device as a TSN device that owns CAN, FlexRay, LIN and Ethernet ports plus
 * software components, and keeps them in sync with the database through transactions. Each child
 * list is read from the database with findChildren on first access and then cached in a field, so
 * later changes go to that cached list. add builds a host from HostData, attaches its children in
 * memory and inserts it; the insert override then also inserts the children. edit applies new
 * HostData in a fixed order: MAC changes to stream identities, name, bus ports, Ethernet ports,
 * software components, PSFP, drift, and finally write. data() takes the reverse snapshot, which
 * copy and edit callers use as a round trip.
 */
package com.talderex.model.type;

import com.talderex.common.ValueDomain;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.Drift;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.component.HostData;
import com.talderex.model.data.component.SoftwareComponentData;
import com.talderex.model.data.port.HostEthernetPortData;
import com.talderex.model.data.psfp.StreamIdentityDomain;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.gptp.GPTPHost;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostBusPort;
import com.talderex.model.type.port.HostCANPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.HostFlexRayPort;
import com.talderex.model.type.port.HostLINPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.psfp.PSFP;
import com.talderex.model.type.timer.IPDUTimer;
import com.talderex.model.util.CopyContext;
import com.talderex.model.util.GroupNameQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Host device. 
 *
 */
public final class Host extends TSNDevice<HostEthernetPort> {

	/**
	 * Type descriptor for hosts, chained to the TSNDevice descriptor, tagged with
	 * DBElementType.HOST and using a Host constructor as factory.
	 */
	public static final TypeInfo<Host> TI = TypeInfo.of(TSNDevice.TI, Host.class, DBElementType.HOST, Host::new);
	public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Component.TI, "Host");

	/** Allowed values for host bus ports. */
	public static final ValueDomain<Integer> BUS_PORT_DOMAIN = ValueDomain.of(0, 32, 0);
	/** Allowed values for host Ethernet ports. */
	public static final ValueDomain<Integer> ETHERNET_PORT_DOMAIN = ValueDomain.of(0, 2, 1);

	/**
	 * Drift of the host clock.
	 */
	private Drift drift;

	/**
	 * Lazy caches of child elements: null means not loaded yet, and the matching accessor fills
	 * them from findChildren; add, copy and the update methods change them directly.
	 */
	private List<HostCANPort> canPorts;
	private List<HostFlexRayPort> flexRayPorts;
	private List<HostLINPort> linPorts;
	private List<SoftwareComponent> softwareComponents;

	/**
	 * Builds a host from a stored element; child lists stay null so the first accessor call loads
	 * them, while drift is read from the element right away.
	 */
	private Host(final DBElement element) {
		super(element);
		this.canPorts = null;
		this.flexRayPorts = null;
		this.linPorts = null;
		this.softwareComponents = null;
		this.drift = Drift.of(element);
	}

	/**
	 * Builds a host in memory from data; child lists stay null, so the attach methods fill them
	 * through the accessors before the host is inserted.
	 */
	private Host(final HostData data) {
		super(TI, data);
		this.canPorts = null;
		this.flexRayPorts = null;
		this.linPorts = null;
		this.softwareComponents = null;
		this.drift = data.drift();
	}

	public static void addDefault(final ITransaction transaction) {
		add(transaction, HostData.of());
	}

	/**
	 * add accepts no PSFP data, and the data must be valid against the general MAC address domain
	 * and a fresh stream identity domain.
	 */
	public static void add(final ITransaction transaction, final HostData data) {
		assert data.psfp().isEmpty();
		assert data.isValid(EthernetPort.macAddressDomain(), StreamIdentityDomain.of());

		// All children are attached to the in-memory host first, so the single transaction.insert
		// below, through the insert override, also inserts the bus ports and software components.
		final Host result = new Host(data);

		result.attachCANPorts(data.canPortCount());
		result.attachFlexRayPorts(data.flexrayPortCount());
		result.attachLINPorts(data.linPortCount());
		data.hostPorts() //
				.forEach(portData -> result.attachEthernetPort(result, portData));
		result.attachSoftwareComponents(data.softwareComponents());

		transaction.insert(result);
	}

	/**
	 * Attach newly created bus ports to host device.
	 *
	 * @param count <br>
	 *            <strong>Precondition:</strong> <i>count &gt;= 0</i>
	 * @return newly attached bus ports
	 */
	private <T extends HostBusPort> List<T> attachBusPorts(final int count, final Collection<T> ports,
			final BiFunction<Host, PortNumber, ? extends T> portFactory) {
		// Result holds only the ports created here, which lets updateBusPorts insert just the new
		// ones.
		assert count >= 0 : count;

		final List<T> result = new ArrayList<>(count);

		// Because each new port is added to ports inside the loop, every later call to
		// lowestFreePortNumber already sees the ports created earlier in the same loop.
		IntStream.rangeClosed(1, count) //
				.forEach(i -> {
					final T newPort = portFactory.apply(this, Port.lowestFreePortNumber(ports));
					result.add(newPort);
					ports.add(newPort);
				});

		return result;
	}

	private void attachCANPorts(final int count) {
		// The returned list is not needed here; add inserts these ports later through the insert
		// override.
		attachBusPorts(count, canPorts(), HostCANPort::create);
	}

	private void attachFlexRayPorts(final int count) {
		attachBusPorts(count, flexRayPorts(), HostFlexRayPort::create);
	}

	private HostEthernetPort attachEthernetPort(final Host parent, final HostEthernetPortData portData) {
		final HostEthernetPort port = HostEthernetPort.create(parent, portData);

		ethernetPorts().add(port);

		return port;
	}

	private void attachLINPorts(final int count) {
		attachBusPorts(count, linPorts(), HostLINPort::create);
	}

	private void attachSoftwareComponents(final Iterable<SoftwareComponentData> dataList) {
		// Called only to load the cached list, since the next line uses the field directly and it
		// would still be null otherwise.
		softwareComponents();

		dataList.forEach(data -> softwareComponents.add(SoftwareComponent.create(this, data)));
	}

	private static <T extends HostBusPort> Optional<T> busPort( //
			final Supplier<? extends List<T>> portsSupplier, //
			final PortNumber portNumber) {
		// Linear search for the first port with an equal port number; empty if no port has that
		// number. The supplier makes sure the list is loaded first.
		return portsSupplier.get() //
				.stream() //
				.filter(port -> portNumber.equals(port.portNumber())) //
				.findFirst();
	}

	public Optional<HostCANPort> canPort(final PortNumber portNumber) {
		return busPort(this::canPorts, portNumber);
	}

	public List<HostCANPort> canPorts() {
		// The returned list is the live cache, so adding to or removing from it changes this
		// host's state.
		if (this.canPorts == null) {
			this.canPorts = findChildren(HostCANPort.TI) //
					.collect(Collectors.toList());
		}
		return this.canPorts;
	}

	/**
	 * @return side-effect-free stream containing connected buses.
	 */
	public Stream<Bus> connectedBuses() {
		// Only CAN, FlexRay and LIN ports are considered; ports without a bus yield an empty
		// Optional and are dropped by Optional::stream.
		return Stream.of(canPorts(), flexRayPorts(), linPorts()) //
				.flatMap(Collection::stream) //
				.map(HostBusPort::bus) //
				.flatMap(Optional::stream);
	}


	/**
	 * The copy is built from this host's data under the new name, then each child list is replaced
	 * by copies parented to the new host; the copy is not inserted into any transaction here.
	 */
	public Host copy(final CopyContext context, final Name newName) {
		final HostData data = data();
		data.set(newName);

		final Host result = new Host(data);

		result.canPorts = canPorts() //
				.stream() //
				.map(port -> port.copy(result)) //
				.collect(Collectors.toList());
		result.ethernetPorts = ethernetPorts() //
				.stream() //
				.map(port -> port.copy(context, result)) //
				.collect(Collectors.toList());
		result.flexRayPorts = flexRayPorts() //
				.stream() //
				.map(port -> port.copy(result)) //
				.collect(Collectors.toList());
		result.linPorts = linPorts() //
				.stream() //
				.map(port -> port.copy(result)) //
				.collect(Collectors.toList());
		result.softwareComponents = softwareComponents() //
				.stream() //
				.map(sc -> sc.copy(result)) //
				.collect(Collectors.toList());

		return result;
	}

	@Override
	public GPTPHost createGPTPDevice(final GPTPDomain domain) {
		return GPTPHost.create(domain, this);
	}

	/**
	 * Bus ports are recorded only as counts, while software components and Ethernet ports are
	 * stored as full data; populate fills the inherited part before drift and ports are added.
	 */
	public HostData data() {
		final List<SoftwareComponentData> softwareComponentAttributes = //
				softwareComponents() //
						.stream() //
						.map(SoftwareComponent::data) //
						.collect(Collectors.toList());

		final HostData data = new HostData(name(), //
				canPorts().size(), flexRayPorts().size(), linPorts().size(), //
				softwareComponentAttributes);
		populate(data);
		data.setDrift(this.drift);
		ethernetPorts().forEach(port -> data.add(port.data()));

		return data;
	}

	/**
	 * Detach free bus ports.
	 *
	 * @param count <br>
	 *            <strong>Precondition:</strong> <i>count &gt;= 0</i> <br>
	 *            <strong>Precondition:</strong> <i>count &lt;=
	 *            unconnected(ports).size()</i>
	 * @return detached bus ports.
	 */
	private static <T extends HostBusPort> List<T> detachBusPorts(final int count, final List<T> ports) {
		// Only unconnected ports can be detached, and the assert below requires enough of them for
		// count.
		assert count >= 0 : count;

		final List<T> unconnected = ports.stream() //
				.filter(Port::isUnconnected) //
				.toList();
		assert count <= unconnected.size() : count;

		// Selected ports are collected into a separate list before they are removed from ports.
		final List<T> result = unconnected //
				.stream() //
				.sorted(Port.SORT_PORT_NUMBER_REVERSED) //
				.limit(count) //
				.toList();

		// Removing from the live list keeps the cache in step; the caller still has to remove the
		// returned ports from the transaction.
		result.forEach(ports::remove);

		return result;
	}

	public void edit(final ITransaction transaction, final HostData data) {
		final StreamIdentityDomain siDomain = StreamIdentityDomain.of(this);

		// MAC changes of existing Ethernet ports are applied to the stream identity domain before
		// validation, so the check below sees stream identities under the new addresses.
		for (final HostEthernetPortData portData : data.hostPorts()) {
			final PortNumber portNumber = portData.portNumber();

			if (isExistingEthernetPort(portNumber)) {
				final MACAddress oldMACAddress = ethernetPort(portNumber).orElseThrow().macAddress();

				if (!portData.macAddress().equals(oldMACAddress)) {
					siDomain.changeMACAddress(oldMACAddress, portData.macAddress());
				}
			}
		}

		// Validation uses a MAC domain built from this host's current Ethernet ports together with
		// the updated stream identity domain.
		assert data.isValid(EthernetPort.macAddressDomainWithFree(ethernetPorts()), siDomain);

		// The name is set before the children are updated, so that the ports added here get it in
		// their port IDs; the existing ports get it passed down.
		final Name newName = data.name();
		setName(newName);

		// Bus ports are adjusted before Ethernet ports and software components; PSFP and drift
		// follow, and write persists the host's own attributes last.
		updateBusPorts(transaction, newName, data.canPortCount(), this::canPorts, HostCANPort::create);
		updateBusPorts(transaction, newName, data.flexrayPortCount(), this::flexRayPorts, HostFlexRayPort::create);
		updateBusPorts(transaction, newName, data.linPortCount(), this::linPorts, HostLINPort::create);
		updateHostPorts(transaction, newName, data.hostPorts());
		updateSoftwareComponents(transaction, data.softwareComponents());
		psfp().edit(transaction, data.psfp());
		// Drift must be set before write, because writeAttributes stores the field value.
		this.drift = data.drift();

		write(transaction);
	}

	public Optional<HostFlexRayPort> flexRayPort(final PortNumber portNumber) {
		return busPort(this::flexRayPorts, portNumber);
	}

	/**
	 * Same lazy loading as canPorts, for FlexRay ports.
	 */
	public List<HostFlexRayPort> flexRayPorts() {
		if (this.flexRayPorts == null) {
			this.flexRayPorts = findChildren(HostFlexRayPort.TI) //
					.collect(Collectors.toList());
		}
		return this.flexRayPorts;
	}

	/**
	 * After the host itself, the cached bus ports and software components are inserted; for a host
	 * built by add these are the children attached in memory.
	 */
	@Override
	protected void insert(final ITransaction transaction, final AttributeWriter writer) {
		super.insert(transaction, writer);

		canPorts().forEach(transaction::insert);
		flexRayPorts().forEach(transaction::insert);
		linPorts().forEach(transaction::insert);
		softwareComponents().forEach(transaction::insert);
	}

	/**
	 * IPDUs whose source is this host; remove deletes them with the host.
	 */
	public Stream<IPDU> ipduAsSource() {
		return IPDU.findAllWithSource(this);
	}

	public Optional<HostLINPort> linPort(final PortNumber portNumber) {
		return busPort(this::linPorts, portNumber);
	}

	/**
	 * Same lazy loading as canPorts, for LIN ports.
	 */
	public List<HostLINPort> linPorts() {
		if (this.linPorts == null) {
			this.linPorts = findChildren(HostLINPort.TI) //
					.collect(Collectors.toList());
		}
		return this.linPorts;
	}

	@Override
	protected Stream<HostEthernetPort> loadEthernetPorts() {
		return findChildren(HostEthernetPort.TI);
	}

	@Override
	public void remove(final ITransaction transaction) {
		// The deleted check stops a second removal in the same transaction; ports, IPDUs sourced
		// here, software components and timers naming this host are removed before the host
		// itself.
		if (!transaction.isDeleted(this)) {
			removeAll(transaction, canPorts());
			removeAll(transaction, flexRayPorts());
			removeAll(transaction, ipduAsSource());
			removeAll(transaction, linPorts());
			removeAll(transaction, softwareComponents());
			removeAll(transaction, timersAsStartHost());
			removeAll(transaction, timersAsStopHost());
			super.remove(transaction);
		}
	}

	public List<SoftwareComponent> softwareComponents() {
		if (this.softwareComponents == null) {
			this.softwareComponents = findChildren(SoftwareComponent.TI) //
					.collect(Collectors.toList());
		}
		return this.softwareComponents;
	}

	/**
	 * Gathers the flow for the given IPDU from every port of all four kinds, at most one per port;
	 * the capacity of 5 is only a starting size.
	 */
	public Stream<Flow> sourceFlows(final IPDU ipdu) {
		final List<Flow> result = new ArrayList<>(5);

		canPorts().forEach(port -> port.flowAsSource(ipdu).ifPresent(result::add));
		ethernetPorts().forEach(port -> port.flowAsSource(ipdu).ifPresent(result::add));
		flexRayPorts().forEach(port -> port.flowAsSource(ipdu).ifPresent(result::add));
		linPorts().forEach(port -> port.flowAsSource(ipdu).ifPresent(result::add));

		return result.stream();
	}

	/**
	 * A timer that names this host as both start and stop host appears twice in this stream.
	 */
	public Stream<IPDUTimer> timers() {
		return Stream.concat(timersAsStartHost(), timersAsStopHost());
	}

	public Stream<IPDUTimer> timersAsStartHost() {
		return IPDUTimer.findAllWithStartHost(this);
	}

	public Stream<IPDUTimer> timersAsStopHost() {
		return IPDUTimer.findAllWithStopHost(this);
	}

	/**
	 * Update host bus ports: Detach excessive free ports, then update the port ids
	 * of the remaining ports, then create new ports.
	 */
	private <T extends HostBusPort> void updateBusPorts( //
			final ITransaction transaction, //
			final Name newHostName, //
			final int newCount, //
			final Supplier<? extends List<T>> portsSupplier, //
			final BiFunction<Host, PortNumber, T> portFactory) {
		// Nothing is changed once the host is deleted in this transaction.
		if (!transaction.isDeleted(this)) {
			final List<T> ports = portsSupplier.get();

			final int oldCount = ports.size();

			// Example: old count 5 and new count 3 detach the two highest-numbered unconnected
			// ports; old 5 and new 7 attach and insert two new ports after the survivors are
			// renamed.
			if (oldCount > newCount) {
				detachBusPorts(oldCount - newCount, ports) //
						.forEach(port -> port.remove(transaction));
			}
			// Port IDs are refreshed only for ports that remain, since detached ones were taken
			// out of the list just above.
			ports.forEach(port -> port.updatePortID(transaction, newHostName));
			if (newCount > oldCount) {
				attachBusPorts(newCount - oldCount, ports, portFactory) //
						.forEach(transaction::insert);
			}
		}
	}

	/**
	 * Update host ethernet ports: Remove excessive ports, then update existing
	 * ports, then create new ports.
	 */
	private void updateHostPorts( //
			final ITransaction transaction, //
			final Name newHostName, //
			final Collection<HostEthernetPortData> newPortsData) {
		// Like updateBusPorts, surplus ports are removed first, then ports matched by port number
		// are updated, then new ones are created.
		if (!transaction.isDeleted(this)) {
			final int oldCount = ethernetPorts().size();
			final int newCount = newPortsData.size();

			if (oldCount > newCount) {
				// removeEthernetPorts, from the superclass, picks the ports to drop; they are then
				// removed from the transaction.
				removeEthernetPorts(oldCount - newCount) //
						.forEach(port -> port.remove(transaction));
			}
			for (final HostEthernetPortData portData : newPortsData) {
				final PortNumber portNumber = portData.portNumber();

				if (isExistingEthernetPort(portNumber)) {
					ethernetPort(portNumber) //
							.orElseThrow() //
							.update(transaction, newHostName, portData);
				}
			}
			// New ports are created only when the count grows, for each data entry whose port
			// number has no existing port.
			if (newCount > oldCount) {
				for (final HostEthernetPortData portData : newPortsData) {
					if (!isExistingEthernetPort(portData.portNumber())) {
						transaction.insert(attachEthernetPort(this, portData));
					}
				}
			}
		}
	}

	/**
	 * Components are matched by type, each existing one at most once; matches are updated,
	 * unmatched data creates new components, and leftover existing ones are removed. Example:
	 * existing types A and B with data A and C update A, create C and remove B.
	 */
	private void updateSoftwareComponents(final ITransaction transaction, final Iterable<SoftwareComponentData> dataList) {
		if (!transaction.isDeleted(this)) {
			final Collection<SoftwareComponent> existingComponents = new ArrayList<>(softwareComponents());

			// The list is rebuilt in data order, while existingComponents keeps the candidates
			// that have not been matched yet.
			this.softwareComponents.clear();

			for (final SoftwareComponentData data : dataList) {
				final Optional<SoftwareComponent> existingComponent = //
						existingComponents.stream() //
								.filter(swc -> swc.type() == data.type()) //
								.findFirst();

				existingComponent.ifPresent(component -> {
					existingComponents.remove(component);
					component.update(transaction, data.executionTime());
					this.softwareComponents.add(component);
				});
				if (existingComponent.isEmpty()) {
					final SoftwareComponent newComponent = SoftwareComponent.create(this, data);
					transaction.insert(newComponent);
					this.softwareComponents.add(newComponent);
				}
			}
			existingComponents.forEach(softwareComponent -> softwareComponent.remove(transaction));
		}
	}

	/**
	 * Copies the component attributes and then the drift from reader to writer.
	 */
	public static void write(final AttributeReader reader, final AttributeWriter writer) {
		Component.write(reader, writer);
		writer.set(Drift.of(reader));
	}

	@Override
	public void write(final XMLWriter writer) {
		super.write(writer);

		final PSFP psfp = psfp();

		writer.processGroup(HostCANPort.TI, canPorts(), Port.SORT_PORT_NUMBER);
		writer.processGroup(HostEthernetPort.TI, ethernetPorts(), Port.SORT_PORT_NUMBER);
		writer.processGroup(HostFlexRayPort.TI, flexRayPorts(), Port.SORT_PORT_NUMBER);
		psfp.writeFlowMeter(writer);
		writer.processGroup(HostLINPort.TI, linPorts(), Port.SORT_PORT_NUMBER);
		writer.processGroup(SoftwareComponent.TI, softwareComponents(), SoftwareComponent.SORT_WRITE);
		psfp.writeStreamFilters(writer);
		psfp.writeStreamIdentities(writer);
	}

	@Override
	protected void writeAttributes(final AttributeWriter writer) {
		// Adds drift to the attributes written by the superclass.
		super.writeAttributes(writer);
		writer.set(this.drift);
	}

	public static void writeXML(final XMLWriter parent) {
		// Writes every host as one group, sorted by name.
		parent.processGroup(TI, SORT_NAME);
	}

	public final Drift drift() {
		return this.drift;
	}

}
