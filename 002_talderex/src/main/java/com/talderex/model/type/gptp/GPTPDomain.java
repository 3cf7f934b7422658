/*
 * Models a gPTP time-sync domain and keeps it consistent with the network: a grandmaster Host, a
 * name, a sync period, and child devices (hosts, sensors, switches) that each hold GPTPPorts with
 * a state. Generator computes the wanted layout: GMNetwork floods outward from the grandmaster's
 * ports to find reachable ports, then a breadth-first walk assigns MASTER, SLAVE or DEFAULT to
 * each port. add builds a domain from GPTPData. postProcess runs per transaction: it removes a
 * domain whose grandmaster is gone or portless, and otherwise diffs the stored devices and ports
 * against a fresh generation, removing, updating and creating as needed. createRoutes turns each
 * slave link into a LinkRoute.
 */
package com.talderex.model.type.gptp;

import com.talderex.common.Result;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.GPTPState;
import com.talderex.model.attribute.GPTPSyncPeriod;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.data.GPTPData;
import com.talderex.model.type.Device;
import com.talderex.model.type.Host;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.type.ui.LinkRoute;
import com.talderex.model.util.TypeNameQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class GPTPDomain extends ModelObject implements Named {
    /**
     * Reference to the grandmaster Host, named by Name.
     */
    public static final OIDRef.Type<Host, Name> GMRef = OIDRef.type(Host.TI, Name::of, SAName.of("grandMasterOID", "grandMaster"));
    public static final TypeInfo<GPTPDomain> TI = TypeInfo.of(GPTPDomain.class, DBElementType.GPTP_DOMAIN, GPTPDomain::new);
    public static final TypeNameQuery NAME_QUERY = TypeNameQuery.of(TI, "GPTPDomain");
    public static final Comparator<GPTPDomain> SORT_NAME = Comparator.comparing(GPTPDomain::name);

    /**
     * name and syncPeriod are the only fields edit() can change; membership follows only from
     * recalculation.
     */
    private Name name;
    private GPTPSyncPeriod syncPeriod;

    private final OIDRef<Host> gmRef;

    private GPTPDomain(final DBElement element) {
        super(element);
        name = Name.of(element);
        syncPeriod = GPTPSyncPeriod.of(element);
        gmRef = GMRef.of(element);
    }

    private GPTPDomain(final Name name, final GPTPSyncPeriod syncPeriod, final Host gm) {
        super(TI);
        this.name = name;
        this.syncPeriod = syncPeriod;
        this.gmRef = GMRef.of(gm);
    }

    /**
     * The precondition that canCreate reports no error is checked only by assert. The domain is
     * inserted before its devices are created, because each device takes this domain as its
     * parent.
     */
    public static void add(final ITransaction transaction, final GPTPData data) {
        assert canCreate(data.gm()).toOptional().isEmpty();

        final GPTPDomain domain = new GPTPDomain(data.name(), data.syncPeriod(), data.gm());
        transaction.insert(domain);
        data.devices().forEach(device -> device.create(transaction, domain));
    }

    public static Result<CanAddError> canCreate(final Host gm) {
        // IS_MEMBER is checked first, so a host that is already in a domain and also has no
        // Ethernet ports reports IS_MEMBER.
        if (GPTPHost.find(gm).isPresent()) {
            return Result.of(CanAddError.IS_MEMBER);
        }

        if (gm.ethernetPorts().isEmpty()) {
            return Result.of(CanAddError.NO_PORTS);
        }

        return Result.of();
    }

    public List<LinkRoute> createRoutes(final String template) {
        // Each slave port's EthernetPort is keyed by its cable peer. For example, a slave on host
        // port H1 cabled to switch port S2 gives the entry S2 -> H1. orElseThrow fails if a slave
        // port has no opposite port, and toUnmodifiableMap fails if two slaves share a peer.
        final Map<EthernetPort, EthernetPort> map = devices().flatMap(GPTPDevice::ports).filter(GPTPPort::isSlave).map(GPTPPort::object)
                .collect(Collectors.toUnmodifiableMap(x -> x.oppositePort().orElseThrow(), Function.identity()));

        // Sorting by the peer's port ID makes the route list come out in a stable order.
        final Comparator<Map.Entry<EthernetPort, EthernetPort>> entryComparator = Map.Entry.comparingByKey(Port.SORT_PORT_ID);

        return map.entrySet().stream()
                .sorted(entryComparator)
                .map(e -> LinkRoute.of(template, this, e.getKey(), e.getValue()))
                .toList();
    }

    private Stream<? extends GPTPDevice> devices() {
        return GPTPDevice.TI.findAll(ParentOID.of(this));
    }

    private void doPostProcess(final ITransaction transaction) {
        // A domain can already be deleted here, for example when an earlier domain's recalculation
        // took over one of its devices and removed it.
        if (!transaction.isDeleted(this)) {
            if (transaction.isDeleted(Host.TI, gmRef.to()) || gm().ethernetPorts().isEmpty()) {
                remove(transaction);
            } else {
                recalcIfNeeded(transaction);
            }
        }
    }

    /**
     * Only the name and sync period may differ. The asserts require the same grandmaster and an
     * unchanged device and port layout, and nothing is written when both values match.
     */
    public void edit(final ITransaction transaction, final GPTPData data) {
        assert gm().equals(data.gm());

        assert isUnchanged(data);

        if (!name.equals(data.name()) || !syncPeriod.equals(data.syncPeriod())) {
            name = data.name();
            syncPeriod = data.syncPeriod();
            write(transaction);
        }
    }

    public static Stream<DeviceEntry> generateEntries(final Host gm) {
        // Only NO_PORTS is ruled out. IS_MEMBER is expected when an existing domain recalculates
        // for its own grandmaster, and Generator.run needs at least one grandmaster port.
        assert !canCreate(gm).toOptional().equals(Optional.of(CanAddError.NO_PORTS));

        return Generator.generate(gm);
    }

    public Host gm() {
        return Host.TI.get(gmRef.to());
    }

    public Stream<GPTPHost> hosts() {
        return findChildren(GPTPHost.TI);
    }

    @Override
    protected void insert(final ITransaction transaction, final AttributeWriter writer) {
        super.insert(transaction, writer);

        // The child devices are inserted after the domain's own record, in the order hosts,
        // sensors, switches.
        hosts().forEach(transaction::insert);
        sensors().forEach(transaction::insert);
        switches().forEach(transaction::insert);
    }

    /**
     * Returns true only when data holds exactly the stored devices, and for each one exactly its
     * stored ports with equal states.
     */
    private boolean isUnchanged(final GPTPData data) {
        final Map<Device<?>, DeviceEntry> deviceMap = data.devices().stream().collect(Collectors.toMap(DeviceEntry::device, Function.identity()));
        final Collection<? extends GPTPDevice> devices = devices().toList();

        // Map keys are unique, so equal sizes plus every stored device being found in the map
        // means the two device sets match. The port check below uses the same reasoning.
        if (deviceMap.size() != devices.size()) {
            return false;
        }

        for (final GPTPDevice device : devices) {
            final DeviceEntry deviceEntry = deviceMap.get(device.object());

            if (deviceEntry == null) {
                return false;
            }

            final Map<EthernetPort, PortEntry> portMap = deviceEntry.portEntries().stream().collect(Collectors.toMap(PortEntry::port, Function.identity()));

            final Collection<GPTPPort> ports = device.ports().toList();

            if (portMap.size() != ports.size()) {
                return false;
            }

            for (final GPTPPort port : ports) {
                final PortEntry portEntry = portMap.get(port.object());

                if (portEntry == null) {
                    return false;
                }

                if (port.state() != portEntry.state()) {
                    return false;
                }
            }
        }

        return true;
    }

    public static void postProcess(final ITransaction transaction) {
        // Domains are processed in name order so that takeovers between domains happen in a stable
        // order.
        TI.findAll().sorted(SORT_NAME).forEach(domain -> domain.doPostProcess(transaction));
    }

    /**
     * Runs three passes. First, it drops devices whose Device was deleted in this transaction,
     * before object() is used as a map key. Next, it removes or port-recalculates the remaining
     * devices. Last, it creates generated devices that are not yet present.
     */
    private void recalcIfNeeded(final ITransaction transaction) {
        final Map<Device<?>, DeviceEntry> actualDevices = generateEntries(gm()).collect(Collectors.toMap(DeviceEntry::device, Function.identity()));
        final Collection<? extends GPTPDevice> allCurrentDevices = devices().toList();
        final Map<Device<?>, GPTPDevice> currentDevices = new HashMap<>(allCurrentDevices.size());

        for (final GPTPDevice currentDevice : allCurrentDevices) {
            if (currentDevice.isObjectDeleted(transaction)) {
                currentDevice.remove(transaction);
            } else {
                currentDevices.put(currentDevice.object(), currentDevice);
            }
        }

        for (final GPTPDevice currentDevice : currentDevices.values()) {
            final DeviceEntry actualDevice = actualDevices.get(currentDevice.object());

            if (actualDevice == null) {
                // The device is no longer reachable from the grandmaster, so remove() also removes
                // its ports.
                currentDevice.remove(transaction);
            } else {
                recalcIfNeeded(transaction, currentDevice, actualDevice);
            }
        }

        for (final DeviceEntry actualDevice : actualDevices.values()) {
            // If another gPTP device already wraps this Device, the whole domain owning it is
            // removed first. The new entry is then created under this domain with its generated
            // port states.
            if (!currentDevices.containsKey(actualDevice.device())) {
                GPTPDevice.TI.find(GPTPDevice.ObjectRef.of(actualDevice.device()))
                        .map(GPTPDevice::domain)
                        .ifPresent(domain -> domain.remove(transaction));
                actualDevice.create(transaction, this);
            }
        }
    }

    /**
     * Repeats the three-pass diff for one device's ports. A port whose generated state differs
     * from the stored one is updated in place rather than recreated.
     */
    private static void recalcIfNeeded(final ITransaction transaction, final GPTPDevice currentDevice, final DeviceEntry actualDevice) {
        final Collection<GPTPPort> allCurrentPorts = currentDevice.ports().toList();
        final Map<EthernetPort, GPTPPort> currentPorts = new HashMap<>(allCurrentPorts.size());

        for (final GPTPPort currentPort : allCurrentPorts) {
            if (currentPort.isObjectDeleted(transaction)) {
                currentPort.remove(transaction);
            } else {
                currentPorts.put(currentPort.object(), currentPort);
            }
        }

        final Map<EthernetPort, PortEntry> actualPorts = actualDevice.portEntries().stream().collect(Collectors.toMap(PortEntry::port, Function.identity()));

        for (final GPTPPort currentPort : currentPorts.values()) {
            final PortEntry actualPort = actualPorts.get(currentPort.object());

            if (actualPort == null) {
                currentPort.remove(transaction);
            } else {
                if (currentPort.state() != actualPort.state()) {
                    currentPort.update(transaction, actualPort.state());
                }
            }
        }

        for (final PortEntry actualPort : actualPorts.values()) {
            if (!currentPorts.containsKey(actualPort.port())) {
                actualPort.create(transaction, currentDevice);
            }
        }
    }

    @Override
    public void remove(final ITransaction transaction) {
        // Like the device's remove, the guard keeps a repeated cascade from removing the domain
        // twice; its devices then remove their own ports.
        if (!transaction.isDeleted(this)) {
            super.remove(transaction);
            removeAll(transaction, GPTPDevice.TI.findAll(ParentOID.of(this)));
        }
    }

    public Stream<GPTPSensor> sensors() {
        return findChildren(GPTPSensor.TI);
    }

    public Stream<GPTPSwitch> switches() {
        return findChildren(GPTPSwitch.TI);
    }

    @Override
    protected String toStringID() {
        return name.value();
    }

    /**
     * Builds entries from the stored devices and port states, not from a fresh generation.
     */
    public Stream<DeviceEntry> toEntries() {
        return devices().map(DeviceEntry::of);
    }

    /**
     * Used on import: it copies the name and sync period and resolves the grandmaster reference
     * through GMRef.
     */
    public static void write(final ModelReader reader, final AttributeWriter writer) {
        writer.set(Name.of(reader));
        writer.set(GPTPSyncPeriod.of(reader));
        writer.set(reader.componentOID(GMRef));
    }

    @Override
    public void write(final XMLWriter writer) {
        super.write(writer);
        // Each device kind is written as its own group sorted by device name: hosts, then sensors,
        // then switches.
        writer.process(hosts().toList(), GPTPDevice.SORT_OBJECT_NAME);
        writer.process(sensors().toList(), GPTPDevice.SORT_OBJECT_NAME);
        writer.process(switches().toList(), GPTPDevice.SORT_OBJECT_NAME);
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);

        writer.set(gmRef);
        writer.set(name);
        writer.set(syncPeriod);
    }

    public static void writeXML(final XMLWriter parent) {
        parent.processGroup(TI, SORT_NAME);
    }

    @Override
    public final Name name() {
        return name;
    }

    public final GPTPSyncPeriod syncPeriod() {
        return syncPeriod;
    }

    public enum CanAddError {
        IS_MEMBER, NO_PORTS
    }

    /**
     * One port in a generated or stored layout. A null state means Generator has not reached the
     * port yet. Equality and hashing use only the port, so two entries differing only in state are
     * equal.
     */
    public static final class PortEntry implements Comparable<PortEntry> {
        private final EthernetPort port;
        private GPTPState state;

        void create(final ITransaction transaction, final GPTPDevice parent) {
            transaction.insert(GPTPPort.create(parent, port, state));
        }

        @Override
        public int compareTo(@NotNull final PortEntry o) {
            return portID().compareTo(o.portID());
        }

        @Override
        public boolean equals(final Object obj) {
            return this == obj || obj instanceof final PortEntry other && port().equals(other.port());
        }

        @Override
        public int hashCode() {
            return port().hashCode();
        }

        boolean hasState() {
            return state != null;
        }

        boolean isSlave() {
            // hasState is checked first, so an unassigned port never counts as a slave.
            return hasState() && (state == GPTPState.SLAVE);
        }

        /**
         * Creates an unassigned entry for Generator; the GPTPPort overload below copies the stored
         * state instead.
         */
        static PortEntry of(final EthernetPort port) {
            return new PortEntry(port, null);
        }

        static PortEntry of(final GPTPPort port) {
            return new PortEntry(port.object(), port.state());
        }

        public PortID portID() {
            return port.portID();
        }

        void setState(final GPTPState value) {
            state = value;
        }

        private PortEntry(final EthernetPort port, final GPTPState state) {
            this.port = port;
            this.state = state;
        }

        public final EthernetPort port() {
            return port;
        }

        public final GPTPState state() {
            return state;
        }
    }

    /**
     * A device with its port entries. Equality and hashing use only the device, while ordering
     * uses the device name.
     */
    public static final class DeviceEntry implements Comparable<DeviceEntry> {
        private final Device<?> device;
        private final List<PortEntry> portEntries;

        @Override
        public int compareTo(@NotNull final DeviceEntry o) {
            return name().compareTo(o.name());
        }

        void create(final ITransaction transaction, final GPTPDomain domain) {
            // The device is inserted before its ports because each port takes it as parent.
            final GPTPDevice gptpDevice = device.createGPTPDevice(domain);
            transaction.insert(gptpDevice);

            portEntries.forEach(portEntry -> portEntry.create(transaction, gptpDevice));
        }

        @Override
        public boolean equals(final Object obj) {
            return this == obj || obj instanceof final DeviceEntry other && device().equals(other.device());
        }

        /**
         * Generator uses this to give a device at most one SLAVE port.
         */
        boolean hasSlave() {
            return portEntries.stream().anyMatch(PortEntry::isSlave);
        }

        @Override
        public int hashCode() {
            return device.hashCode();
        }

        public Name name() {
            return device.name();
        }

        static DeviceEntry of(final GMNetwork gmNetwork, final Device<?> device) {
            // Only ports inside the grandmaster's network are kept, so a host's unrelated ports
            // get no entry.
            return new DeviceEntry(device, device.ethernetPorts().stream().filter(gmNetwork::isMember).map(PortEntry::of).toList());
        }

        static DeviceEntry of(final GPTPDevice gptpDevice) {
            final Device<?> device = gptpDevice.object();
            return new DeviceEntry(device, gptpDevice.ports().map(PortEntry::of).toList());
        }

        private DeviceEntry(final Device<?> device, final List<PortEntry> portEntries) {
            this.device = device;
            this.portEntries = portEntries;
        }

        public final Device<?> device() {
            return device;
        }

        public final List<PortEntry> portEntries() {
            return portEntries;
        }
    }

    /**
     * The set of port IDs reachable from the grandmaster. The flood follows cables to opposite
     * ports, and fans out to a device's other ports only on switches. Example: grandmaster port G1
     * cabled to switch port S1 adds S1, then S2 and S3. If S2 is cabled to host port H1, H1 is
     * added, but the host's second port H2 is not.
     */
    public static final class GMNetwork {
        private final Collection<PortID> ports = new HashSet<>(100);

        private void findPorts(final EthernetPort port) {
            // The membership check ends the recursion on loops, since each port ID is expanded at
            // most once.
            if (!ports.contains(port.portID())) {
                ports.add(port.portID());
                port.oppositePort().ifPresent(this::findPorts);

                if (port.isa(SwitchEthernetPort.TI)) {
                    port.owner().ethernetPorts().stream()
                            .filter(Predicate.not(this::isProcessed))
                            .forEach(this::findPorts);
                }
            }
        }

        boolean isMember(final EthernetPort port) {
            return isMember(port.portID());
        }

        boolean isMember(final PortID portID) {
            return ports.contains(portID);
        }

        private boolean isProcessed(final EthernetPort port) {
            return ports.contains(port.portID());
        }

        public static GMNetwork of(final Host gm) {
            final GMNetwork network = new GMNetwork();
            network.process(gm);
            return network;
        }

        private void process(final Host gm) {
            gm.ethernetPorts().forEach(this::findPorts);
        }

        private GMNetwork() {
        }

        public final Collection<PortID> ports() {
            return ports;
        }
    }

    /**
     * Computes port states breadth-first from the grandmaster. The first link into a device makes
     * the near end MASTER and the device's end SLAVE. Any further link into a device that already
     * has a slave gets DEFAULT on both ends. Instances are single-use: generate constructs one,
     * runs it once and returns its entries.
     */
    private static final class Generator {
        private final Host gm;
        private final GMNetwork gmNetwork;
        /**
         * The current frontier of port IDs to visit. process replaces it for each level and
         * recurses until it is empty.
         */
        private List<PortID> nextPorts = null;

        /**
         * Devices are keyed by name, and PortID.device() is used as the key for lookups. Ports are
         * keyed by PortID so state changes reach the same PortEntry objects held inside the device
         * entries.
         */
        private final Map<Name, DeviceEntry> deviceMap = new HashMap<>(10);
        private final Map<PortID, PortEntry> portMap = new HashMap<>(100);

        static Stream<DeviceEntry> generate(final Host gm) {
            final Generator generator = new Generator(gm, GMNetwork.of(gm));
            generator.run();
            return generator.deviceMap.values().stream();
        }

        private void populateDevice(final Device<?> device) {
            final Name name = device.name();
            deviceMap.put(name, DeviceEntry.of(gmNetwork, device));
            deviceMap.get(name).portEntries().forEach(portEntry -> portMap.put(portEntry.portID(), portEntry));
        }

        private void process() {
            // Sorting the frontier makes state assignment independent of set and map iteration
            // order.
            final List<PortID> currentPorts = nextPorts.stream().sorted().toList();
            nextPorts = new ArrayList<>(10);

            for (final PortID portID : currentPorts) {
                // Ports given a state earlier are skipped. For example, if device X is reached
                // through two links in one level, the first link queues both of X's ports, and the
                // second link then sets one of them to DEFAULT. That port is skipped at the next
                // level instead of being walked again.
                if (!portMap.get(portID).hasState()) {
                    EthernetPort.TI.get(portID)
                            .oppositePort()
                            .ifPresentOrElse(
                                    opposite -> processConnected(portID, opposite),
                                    () -> processUnconnected(portID)
                            );
                }
            }

            if (!nextPorts.isEmpty()) {
                process();
            }
        }

        private void processConnected(final PortID portID, final EthernetPort oppositeDevicePort) {
            final PortID oppositePortID = oppositeDevicePort.portID();

            // A device is populated on first contact, so later links into it reuse the same
            // entries and see an existing slave.
            if (!deviceMap.containsKey(oppositePortID.device())) {
                populateDevice(oppositeDevicePort.owner());
            }

            final PortEntry oppositePortEntry = portMap.get(oppositePortID);

            final boolean hasSlave = deviceMap.get(oppositePortID.device()).hasSlave();

            // Example: grandmaster port G1 to switch port S1 gives G1 MASTER and S1 SLAVE. A
            // second link G2 to S4 then finds the switch has a slave, so G2 and S4 both get
            // DEFAULT.
            portMap.get(portID).setState(hasSlave ? GPTPState.DEFAULT : GPTPState.MASTER);
            oppositePortEntry.setState(hasSlave ? GPTPState.DEFAULT : GPTPState.SLAVE);

            // The reached device's still-unassigned ports form the next level.
            nextPorts.addAll(deviceMap.get(oppositePortID.device()).portEntries().stream()
                    .filter(Predicate.not(PortEntry::hasState))
                    .map(PortEntry::portID)
                    .sorted()
                    .toList());
        }

        private void processUnconnected(final PortID pid) {
            // A port with no cable has no peer to sync with, so it gets DEFAULT.
            portMap.get(pid).setState(GPTPState.DEFAULT);
        }

        private void run() {
            populateDevice(gm);
            // The walk starts from every network port of the grandmaster. All of them are members,
            // since the flood began at each one.
            nextPorts = deviceMap.get(gm.name()).portEntries().stream().map(PortEntry::portID).toList();
            process();

            // If no other device was reached, the grandmaster's first port is forced to MASTER,
            // overriding the DEFAULT it got as an unconnected port. getFirst needs at least one
            // port, which generateEntries asserts.
            if (deviceMap.size() == 1) {
                deviceMap.get(gm.name()).portEntries().getFirst().setState(GPTPState.MASTER);
            }
        }

        private Generator(final Host gm, final GMNetwork gmNetwork) {
            this.gm = gm;
            this.gmNetwork = gmNetwork;
        }
    }
}
