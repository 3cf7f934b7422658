/*
 * Stores one row per port and per role for an EthernetFRERFlow, and derives those rows from the
 * flow's link paths. generate builds a graph of ports from the paths. It marks the target ports
 * for termination first, then walks forward from the source port to assign PortType values, and
 * can drop switches that only forward. Entries are loaded through the DBElement constructor and
 * saved through writeAttributes. writeXML exports them grouped by flow, device type, device and
 * port. strategy works out from stored entries which choices the last generation made, and Delta
 * compares a stored set with a freshly generated one.
 */
package com.talderex.model.type;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XA;
import com.talderex.model.XMLInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Algorithm;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.NameRef;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.common.DirectedLink;
import com.talderex.model.common.LinkPath;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.type.flow.EthernetFRERFlow;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.type.port.TSNEthernetPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SequencedCollection;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

import static com.talderex.common.JX.lookupMap;
import static java.util.Comparator.comparing;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.mapping;
import static java.util.stream.Collectors.toCollection;

public final class FREREntry extends ModelObject
{
    /**
     * Reference attribute "flow" holding the flow name; it is used both for storage and as the
     * search key in findAllWithFlow.
     */
    public static final NameRef.Type FlowRef = NameRef.Type.create(SAName.of("flow"));

    /**
     * Reference to the entry's port. findAllWithPort searches stored entries by it, and port()
     * resolves it through the host or switch table chosen by deviceType.
     */
    private static final OIDRef.Type<EthernetPort, Name> PortRef = OIDRef.type(EthernetPort.TI, Name::of, SAName.of(
        "portOID", "name"));

    public static final TypeInfo<FREREntry> TI = TypeInfo.of(FREREntry.class, DBElementType.FRER_ENTRY, FREREntry::new);

    @NonNls
    private static final String TO_STRING_FORMAT = "%s:%s:%s" ;

    /**
     * deviceType and portType are fixed at construction; only flowName (on renames) and algorithm
     * (in Delta.of) change later.
     */
    private final DeviceType deviceType;
    private final PortType portType;

    private NameRef flowName;
    private final OIDRef<EthernetPort> portRef;
    @Nullable private Algorithm algorithm;

    /**
     * Rebuilds a stored entry. The algorithm is read only for recovery port types, so non-recovery
     * entries always hold null here.
     */
    private FREREntry(DBElement element)
    {
        super(element);

        this.deviceType = DeviceType.of(element);
        this.portType = PortType.of(element);
        this.flowName = FlowRef.of(element);
        this.portRef = PortRef.of(element);
        this.algorithm = portType.isRecovery() ? Algorithm.of(element) : null;
    }

    /**
     * Builds an entry that is not yet stored. The algorithm is taken as given, so callers pass
     * null for non-recovery types; generate does this through createDefaultAlgorithm.
     */
    private FREREntry(Name flowName, DeviceType deviceType, EthernetPort port,
        PortType portType, @Nullable Algorithm algorithm)
    {
        super(TI);

        this.flowName = FlowRef.of(flowName);
        this.deviceType = deviceType;
        this.portRef = PortRef.of(port);
        this.portType = portType;
        this.algorithm = algorithm;
    }

    public Optional<Algorithm> algorithm()
    {
        return Optional.ofNullable(algorithm);
    }

    /**
     * Returns the same present error value for every entry, whatever its state.
     */
    @Override
    public Optional<? extends Enum<?>> canUserDelete()
    {
        return Optional.of(CanUserDeleteError.OTHER);
    }

    /**
     * Keeps the port, device type, port type and algorithm under another flow name; the port is
     * first resolved through port().
     */
    public FREREntry copy(Name newFlowID)
    {
        return create(newFlowID, port(), deviceType, portType, algorithm);
    }

    public static FREREntry create(Name flowName, EthernetPort port, DeviceType deviceType, PortType portType,
        Algorithm algorithm)
    {
        return new FREREntry(flowName, deviceType, port, portType, algorithm);
    }

    /**
     * Resolves the port on every call, so each call costs a lookup.
     */
    public Device<?> device()
    {
        return port().owner();
    }

    public Name deviceName()
    {
        return device().name();
    }

    public DeviceType deviceType()
    {
        return deviceType;
    }

    public static Stream<FREREntry> findAllWithFlow(EthernetFRERFlow flow)
    {
        return TI.findAll(FlowRef.of(flow));
    }

    public static Stream<FREREntry> findAllWithPort(TSNEthernetPort port)
    {
        return TI.findAll(PortRef.of(port));
    }

    /**
     * Looks the flow up by its current name on every call, so it follows setFlowName and
     * onFlowEvent.
     */
    public EthernetFRERFlow flow()
    {
        return EthernetFRERFlow.TI.get(flowName.to());
    }

    private Name flowName()
    {
        return flowName.to();
    }

    /**
     * Example with the default strategy: paths H1→S1 p1→p2→S2→S4 q1→q3→H2 and H1→S1 p1→p3→S3→S4
     * q2→q3→H2. Terminating at H2 finds q3 fed by q1 and q2, so q3 gets
     * SWITCH_OUTPUT_RECOVERY_TERMINATE. Generating from H1 reaches p1, which feeds p2 and p3, so
     * p1 gets SWITCH_INPUT_GENERATE. The following out ports get SWITCH_OUTPUT and the in ports
     * SWITCH_INPUT. Regular mode then clears S2 and S3, leaving six entries on S1 and S4.
     */
    public static List<FREREntry> generate(Strategy strategy, Name flowName, LinkPaths linkPaths)
    {
        LinkPaths frerLinkPaths = linkPaths.filterFRER();
        if (frerLinkPaths.isEmpty())
        {
            return List.of();
        }

        // Devices come from all paths, not only the FRER ones, so every device met below already
        // has a node.
        DeviceMap deviceMap = DeviceMap.create(linkPaths);

        frerLinkPaths.paths().stream()
                .map(LinkPath::directedLinks)
                .forEach(dls -> {
                    FRERPort previousPort = null;
                    for (DirectedLink dl : dls)
                    {
                        EthernetPort fromPort = dl.from();
                        PortID fromPortID = fromPort.portID();

                        EthernetPort toPort = dl.to();
                        PortID toPortID = toPort.portID();

                        FRERDevice fromDevice = deviceMap.get(dl.from().owner().name());
                        FRERDevice toDevice = deviceMap.get(dl.to().owner().name());

                        fromDevice.ports().putIfAbsent(fromPortID, new FRERPort(fromDevice, fromPort));
                        fromDevice.out().putIfAbsent(fromPortID, fromDevice.ports().get(fromPortID));
                        toDevice.ports().putIfAbsent(toPortID, new FRERPort(toDevice, toPort));
                        toDevice.in().putIfAbsent(toPortID, toDevice.ports().get(toPortID));

                        FRERPort outPort = fromDevice.out().get(fromPortID);
                        FRERPort inPort = toDevice.in().get(toPortID);

                        // External edge: one device's out port to the next device's in port.
                        outPort.to().putIfAbsent(inPort.portID(), inPort);
                        inPort.from().putIfAbsent(outPort.portID(), outPort);

                        // Internal edge: the previous link ended on the device this link starts
                        // from, so its in port is joined to this out port. The first link has no
                        // predecessor, so the source host port gets no internal from.
                        if (previousPort != null)
                        {
                            previousPort.to().putIfAbsent(outPort.portID(), outPort);
                            outPort.from().putIfAbsent(previousPort.portID(), previousPort);
                        }

                        previousPort = inPort;
                    }
                });

        Map<PortID, FRERPort> allPorts = new HashMap<>(100);

        deviceMap.values().forEach(device -> device.ports().values()
                .forEach(devicePort -> allPorts.putIfAbsent(devicePort.portID(), devicePort)));

        // Targets must be processed before the source. Termination places
        // SWITCH_OUTPUT_RECOVERY_TERMINATE or HOST_INPUT_RECOVERY and sets calculatedState on the
        // ports it passes, and the forward pass reads those marks and skips ports already at BOTH.
        // In the other order, calculateTerminate would meet ports the forward pass had already set
        // to BOTH.
        frerLinkPaths.targetPorts().forEach(targetPort -> allPorts.get(targetPort.portID()).calculateTerminate(strategy));
        allPorts.get(frerLinkPaths.sourcePort().portID()).calculateGenerate(strategy);

        // Regular strategy removes switches whose only roles are plain input and output.
        if (strategy.isRegular())
        {
            deviceMap.values().forEach(FRERDevice::regular);
        }

        List<FREREntry> result = new ArrayList<>(allPorts.size());

        // Produces one entry per assigned type. Ports left without types, such as hop-only ports
        // on the generate and terminate walks, produce nothing. Recovery types get the vector
        // algorithm.
        for (FRERPort port : allPorts.values())
        {
            for (PortType portType : port.portTypes())
            {
                result.add(create(flowName, port.delegate(), port.device().type(), portType, portType.createDefaultAlgorithm()));
            }
        }

        return result;
    }

    /**
     * Looks up a stored entry by flow name plus the port identified by device name and port
     * number.
     */
    @TestOnly
    public static FREREntry get(Name flowName, Name deviceName, PortNumber portNumber)
    {
        return TI.get(TestOID.of(flowName, PortID.ofEthernet(deviceName, portNumber)));
    }

    /**
     * Compares only port and port type and ignores the flow name, so Delta matches entries across
     * a flow rename.
     */
    private boolean isSame(FREREntry o)
    {
        return portRef.to().equals(o.portRef.to()) && portType == o.portType;
    }

    /**
     * Skips entries that are deleted in the same transaction and entries whose name already
     * matches; only a real rename is written.
     */
    public void onFlowEvent(NameEvent event)
    {
        ITransaction transaction = event.getTransaction();
        if (!transaction.isDeleted(this) && !flowName.to().equals(event.getValue()))
        {
            flowName = FREREntry.FlowRef.of(event.getValue());
            write(transaction);
        }
    }

    /**
     * deviceType picks which typed table the stored port reference is resolved in.
     */
    public TSNEthernetPort port()
    {
        return deviceType == DeviceType.HOST
                ? HostEthernetPort.TI.get(portRef.to())
                : SwitchEthernetPort.TI.get(portRef.to());
    }

    public PortID portID()
    {
        return port().portID();
    }

    public PortType portType()
    {
        return portType;
    }

    /**
     * Changes the name only in memory; unlike onFlowEvent it writes nothing.
     */
    public void setFlowName(Name newName)
    {
        flowName = FlowRef.of(newName);
    }

    /**
     * Works out the strategy that produced the stored entries. Example: a switch S2 holding
     * exactly SWITCH_INPUT and SWITCH_OUTPUT entries means pass-through switches were kept, so
     * isRegular is false. An empty collection yields regular with no host generate and no host
     * recovery, the same as Strategy.of().
     */
    public static Strategy strategy(Collection<FREREntry> currentEntries)
    {
        Map<Name, EnumSet<PortType>> deviceMap = currentEntries.stream()
                .filter(entry -> entry.deviceType.isSwitch())
                .collect(groupingBy(FREREntry::deviceName,
                        mapping(FREREntry::portType, toCollection(() -> EnumSet.noneOf(PortType.class)))));

        EnumSet<PortType> regularTypes = EnumSet.of(PortType.SWITCH_INPUT, PortType.SWITCH_OUTPUT);

        // Regular generation clears such switches, so finding one proves the entries were not
        // generated regularly. Sets are compared, so two SWITCH_INPUT ports plus one SWITCH_OUTPUT
        // still match.
        boolean isRegular = deviceMap.values().stream().noneMatch(set -> set.equals(regularTypes));
        boolean isHostGenerate = currentEntries.stream().map(FREREntry::portType).anyMatch(PortType::isHostGenerate);
        boolean isHostRecovery = currentEntries.stream().map(FREREntry::portType).anyMatch(PortType::isHostRecovery);

        return Strategy.of(isRegular, isHostGenerate, isHostRecovery);
    }

    @Override
    protected String toStringID()
    {
        // Gives "<portType id>:<flow name>:<port ID>", resolving the port on each call.
        return String.format(TO_STRING_FORMAT, portType.id(), flowName.to(), port().portID());
    }

    public void update(ITransaction transaction)
    {
        write(transaction);
    }

    /**
     * Copies an entry's attributes from a reader to a writer in the same way the DBElement
     * constructor reads them: the algorithm is copied only for recovery types.
     */
    public static void write(ModelReader reader, AttributeWriter writer)
    {
        PortType portType = PortType.of(reader);

        writer.set(DeviceType.of(reader));
        writer.set(PortType.of(reader));
        writer.set(FlowRef.of(reader));
        writer.set(reader.portOID(PortRef, PortID.NAME));

        if (portType.isRecovery())
        {
            writer.set(Algorithm.of(reader));
        }
    }

    @Override
    protected void writeAttributes(AttributeWriter writer)
    {
        // Only database writers receive this entry's own attributes; other writers get just what
        // ModelObject writes.
        super.writeAttributes(writer);

        if (writer.isDB())
        {
            writer.set(deviceType);
            writer.set(portType);
            writer.set(flowName);
            writer.set(portRef);
            writer.set(Algorithm.of(algorithm));
        }
    }

    /**
     * Writes one table element per flow, named by the flow. Device types are sorted by enum order,
     * so HOST groups come before SWITCH. The assertion guards the getFirst call.
     */
    private static void writeTable(XMLWriter parent, SequencedCollection<FREREntry> tableEntries)
    {
        assert !tableEntries.isEmpty();

        XMLWriter table = parent.createChild(XMLInfo.FRER_TABLE.id());
        table.set(tableEntries.getFirst().flowName);

        Map<DeviceType, List<FREREntry>> deviceTypeEntries = tableEntries.stream()
                .collect(groupingBy(FREREntry::deviceType));

        deviceTypeEntries.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> writeDeviceType(table, entry.getValue()));
    }

    /**
     * Adds no element of its own: device elements go straight under the table, sorted by device
     * name.
     */
    private static void writeDeviceType(XMLWriter parent, Collection<FREREntry> deviceTypeEntries)
    {
        assert !deviceTypeEntries.isEmpty();

        Map<Name, List<FREREntry>> deviceEntries = deviceTypeEntries.stream()
                .collect(groupingBy(FREREntry::deviceName));

        deviceEntries.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> writeDevice(parent, entry.getValue()));
    }

    /**
     * Writes one element named by the device type id and carrying the device name. Ports are
     * ordered by PortType declaration order, then by port ID.
     */
    private static void writeDevice(XMLWriter parent, List<FREREntry> deviceEntries)
    {
        assert !deviceEntries.isEmpty();

        FREREntry firstEntry = deviceEntries.getFirst();

        XMLWriter device = parent.createChild(firstEntry.deviceType.id());
        device.set(firstEntry.deviceName());

        Comparator<FREREntry> portComparator = comparing(FREREntry::portType).thenComparing(FREREntry::portID);

        deviceEntries.stream().sorted(portComparator)
                .forEach(entry -> writePort(device, entry));
    }

    /**
     * Writes an element named by the port type, with the port's name attribute. The algorithm is
     * written only when present, which normally means a recovery type.
     */
    private static void writePort(XMLWriter parent, FREREntry entry)
    {
        XMLWriter port = parent.createChild(entry.portType.id());
        port.set(XA.of(SAName.of("name"), entry.port().name().value()));
        entry.algorithm().ifPresent(port::set);
    }

    /**
     * Groups every stored entry by flow name. The group element is created only if there is at
     * least one entry, so an empty model writes no group at all. Tables follow flow-name order.
     */
    public static void writeXML(XMLWriter parent)
    {
        Map<Name, List<FREREntry>> entries = TI.findAll().collect(groupingBy(FREREntry::flowName));

        if (!entries.isEmpty())
        {
            XMLWriter tables = parent.createChild(XMLInfo.FRER_TABLE.group().orElseThrow());
            entries.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> writeTable(tables, entry.getValue()));
        }
    }

    /**
     * Stored as the string attribute "deviceType" holding the XML id. It contributes no XML
     * attributes and appears only as element names in writeDevice.
     */
    public enum DeviceType implements Attribute
    {
        HOST(XMLInfo.FRER_HOST.id()),
        SWITCH(XMLInfo.FRER_SWITCH.id())
        ;

        public static final SAName NAME = SAName.of("deviceType");

        /**
         * Maps a stored id back to its constant when reading.
         */
        private static final Map<String, DeviceType> ID_LOOKUP_MAP = lookupMap(DeviceType.class, DeviceType::id);

        @NonNls private final String id;

        @Override
        public DBAttributes dbAttributes()
        {
            return DBAttributes.of(DBA.of(NAME, id()));
        }

        boolean isSwitch()
        {
            return this == SWITCH;
        }

        private static DeviceType of(AttributeReader reader)
        {
            return ID_LOOKUP_MAP.get(reader.getStringRequired(NAME));
        }

        @Override
        public Stream<XA> xmlAttributes()
        {
            return Stream.empty();
        }

        DeviceType(String id)
        {
            this.id = id;
        }

        public final String id()
        {
            return id;
        }
    }

    /**
     * Each constant carries the flags isGenerate, isInput and isRecovery in that argument order.
     * Declaration order also sets the port order in writeDevice.
     */
    public enum PortType implements Attribute
    {
        HOST_INPUT_RECOVERY(false, true, true, XMLInfo.FRER_HOST_INPUT_RECOVERY.id()),
        HOST_OUTPUT_GENERATE(true, false, false, XMLInfo.FRER_HOST_OUTPUT_GENERATE.id()),
        SWITCH_INPUT(false, true, false, XMLInfo.FRER_SWITCH_INPUT.id()),
        SWITCH_INPUT_GENERATE(true, true, false, XMLInfo.FRER_SWITCH_INPUT_GENERATE.id()),
        SWITCH_OUTPUT(false, false, false, XMLInfo.FRER_SWITCH_OUTPUT.id()),
        SWITCH_OUTPUT_RECOVERY_CONTINUE(false, false, true, XMLInfo.FRER_SWITCH_OUTPUT_RECOVERY_CONTINUE.id()),
        SWITCH_OUTPUT_RECOVERY_TERMINATE(false, false, true, XMLInfo.FRER_SWITCH_OUTPUT_RECOVERY_TERMINATE.id())
        ;

        public static final SAName NAME = SAName.of("portType");

        private static final Map<String, PortType> ID_LOOKUP_MAP = lookupMap(PortType.class, PortType::id);

        private final boolean isGenerate;
        private final boolean isInput;
        private final boolean isRecovery;
        @NonNls private final String id;

        /**
         * Returns vector for recovery types and null otherwise, matching the constructor, which
         * reads an algorithm only for recovery types.
         */
        @Nullable Algorithm createDefaultAlgorithm()
        {
            return isRecovery ? Algorithm.ofVector() : null;
        }

        @Override
        public DBAttributes dbAttributes()
        {
            return DBAttributes.of(DBA.of(NAME, id()));
        }

        boolean isHostGenerate()
        {
            return this == HOST_OUTPUT_GENERATE;
        }

        boolean isHostRecovery()
        {
            return this == HOST_INPUT_RECOVERY;
        }

        public boolean isOutput()
        {
            return !isInput;
        }

        public boolean isRecoveryContinue()
        {
            return this == PortType.SWITCH_OUTPUT_RECOVERY_CONTINUE;
        }

        /**
         * Marks the two roles where a recovered stream ends: on the receiving host or on a switch
         * output.
         */
        public boolean isRecoveryTerminate()
        {
            return EnumSet.of(HOST_INPUT_RECOVERY, SWITCH_OUTPUT_RECOVERY_TERMINATE).contains(this);
        }

        private static PortType of(AttributeReader reader)
        {
            return ID_LOOKUP_MAP.get(reader.getStringRequired(NAME));
        }

        @Override
        public Stream<XA> xmlAttributes()
        {
            return Stream.empty();
        }

        PortType(boolean isGenerate, boolean isInput, boolean isRecovery, String id)
        {
            this.isGenerate = isGenerate;
            this.isInput = isInput;
            this.isRecovery = isRecovery;
            this.id = id;
        }

        public final boolean isGenerate()
        {
            return isGenerate;
        }

        public final boolean isInput()
        {
            return isInput;
        }

        public final boolean isRecovery()
        {
            return isRecovery;
        }

        public final String id()
        {
            return id;
        }
    }

    /**
     * Holds three generation choices. of() gives regular with no host generate and no host
     * recovery.
     */
    public static final class Strategy
    {
        public static Strategy of()
        {
            return of(true, false, false);
        }

        private final boolean isRegular;
        private final boolean isHostGenerate;
        private final boolean isHostRecovery;

        public static Strategy of(boolean isRegular, boolean isHostGenerate, boolean isHostRecovery)
        {
            return new Strategy(isRegular, isHostGenerate, isHostRecovery);
        }

        private Strategy(boolean isRegular, boolean isHostGenerate, boolean isHostRecovery)
        {
            this.isRegular = isRegular;
            this.isHostGenerate = isHostGenerate;
            this.isHostRecovery = isHostRecovery;
        }

        public final boolean isRegular()
        {
            return isRegular;
        }

        public final boolean isHostGenerate()
        {
            return isHostGenerate;
        }

        public final boolean isHostRecovery()
        {
            return isHostRecovery;
        }
    }

    public static final class Delta
    {
        private static final int INITIAL_CAPACITY = 50;

        private final List<FREREntry> removed = new ArrayList<>(INITIAL_CAPACITY);
        private final List<FREREntry> created = new ArrayList<>(INITIAL_CAPACITY);
        private final List<FREREntry> existing = new ArrayList<>(INITIAL_CAPACITY);

        /**
         * Splits entries into three groups: existing (old entries with a new entry that isSame),
         * removed (old entries without one) and created (new entries without an old one). Each old
         * entry matches only the first such new entry. The cost is proportional to old times new.
         */
        public static Delta of(Collection<FREREntry> oldEntries, Collection<FREREntry> newEntries)
        {
            Delta result = new Delta();

            for (FREREntry oldEntry : oldEntries)
            {
                newEntries.stream().filter(oldEntry::isSame).findFirst().ifPresentOrElse(newEntry ->
                        {
                            // Mutates the old entry in memory: its algorithm is replaced by the
                            // new entry's, for example generate's default vector, without writing
                            // anything.
                            oldEntry.algorithm = newEntry.algorithm;
                            result.existing.add(oldEntry);
                        },
                        () -> result.removed.add(oldEntry));
            }

            for (FREREntry newEntry : newEntries)
            {
                if (oldEntries.stream().noneMatch(oldEntry -> oldEntry.isSame(newEntry)))
                {
                    result.created.add(newEntry);
                }
            }

            return result;
        }

        private Delta()
        {
        }

        public final List<FREREntry> removed()
        {
            return removed;
        }

        public final List<FREREntry> created()
        {
            return created;
        }

        public final List<FREREntry> existing()
        {
            return existing;
        }
    }

    /**
     * Keeps one FRERDevice per device name, so identity comparisons between devices in FRERPort
     * hold.
     */
    @SuppressWarnings("OverlyCoupledClass")
    private static final class DeviceMap
    {
        final Map<Name, FRERDevice> map = new HashMap<>(20);

        static DeviceMap create(LinkPaths linkPaths)
        {
            DeviceMap result = new DeviceMap();

            result.populate(linkPaths);

            return result;
        }

        FRERDevice get(Name name)
        {
            return map.get(name);
        }

        /**
         * Registers the source and target hosts and every in-switch port's device of every path.
         */
        private void populate(LinkPaths linkPaths)
        {
            for (LinkPath linkPath : linkPaths.paths())
            {
                populateHost(linkPath.sourcePort());
                linkPath.inSwitchPorts().forEach(this::populateSwitch);
                populateHost(linkPath.targetPort());
            }
        }

        private void populate(EthernetPort port, DeviceType type)
        {
            // computeIfAbsent keeps the first registration, so a device's type is fixed by the
            // first path that names it.
            map.computeIfAbsent(port.owner().name(), name -> new FRERDevice(type, name));
        }

        private void populateHost(EthernetPort port)
        {
            populate(port, DeviceType.HOST);
        }

        private void populateSwitch(SwitchEthernetPort port)
        {
            populate(port, DeviceType.SWITCH);
        }

        Collection<FRERDevice> values()
        {
            return map.values();
        }
    }

    /**
     * ports holds each port once. in and out record whether the port receives, sends or, when it
     * is in both, does both on the flow.
     */
    @SuppressWarnings("PrivateMemberAccessBetweenOuterAndInnerClass")
    private static final class FRERDevice
    {
        private final DeviceType type;
        private final Name name;
        private final Map<PortID, FRERPort> ports = new HashMap<>(5);
        private final Map<PortID, FRERPort> in = new HashMap<>(5);
        private final Map<PortID, FRERPort> out = new HashMap<>(5);

        private FRERDevice(DeviceType type, Name name)
        {
            this.type = type;
            this.name = name;
        }

        private boolean isHost()
        {
            return type == DeviceType.HOST;
        }

        /**
         * Clears the types on every port of a switch whose combined types are exactly SWITCH_INPUT
         * and SWITCH_OUTPUT. Switches with any generate or recovery role keep all their types, and
         * hosts are untouched. Example: S2 with in SWITCH_INPUT and out SWITCH_OUTPUT ends with no
         * types, so generate emits nothing for S2.
         */
        void regular()
        {
            if (type == DeviceType.SWITCH)
            {
                EnumSet<PortType> portTypes = ports.values().stream()
                        .map(FRERPort::portTypes).flatMap(Collection::stream)
                        .collect(toCollection(() -> EnumSet.noneOf(PortType.class)));

                if (portTypes.equals(EnumSet.of(PortType.SWITCH_INPUT, PortType.SWITCH_OUTPUT)))
                {
                    ports.values().forEach(port -> port.portTypes().clear());
                }
            }
        }

        public final DeviceType type()
        {
            return type;
        }

        public final Map<PortID, FRERPort> ports()
        {
            return ports;
        }

        public final Map<PortID, FRERPort> in()
        {
            return in;
        }

        public final Map<PortID, FRERPort> out()
        {
            return out;
        }
    }

    /**
     * A node in the flow graph. from and to hold edges keyed by PortID. An edge is internal when
     * both ports share a device and external otherwise.
     */
    @SuppressWarnings("PrivateMemberAccessBetweenOuterAndInnerClass")
    private static final class FRERPort
    {
        private final FRERDevice device;
        private final EthernetPort delegate;
        private final Map<PortID, FRERPort> from = new HashMap<>(5);
        private final Map<PortID, FRERPort> to = new HashMap<>(5);

        /**
         * Tracks the in side and the out side of a port separately, because a port can be in both
         * the in and out maps of its device.
         */
        @SuppressWarnings("WeakerAccess")
        CalculatedState calculatedState = CalculatedState.NONE;

        /**
         * Can hold two types when the port both receives and sends.
         */
        private final List<PortType> portTypes = new ArrayList<>(2);

        private FRERPort(FRERDevice device, EthernetPort delegate)
        {
            this.device = device;
            this.delegate = delegate;
        }

        /**
         * Forward pass used after a split point. It assigns the in-side and out-side types this
         * port still lacks, then visits every successor. Ports already at BOTH, for example those
         * finished by the terminate walk, are left alone.
         */
        private void calculate()
        {
            if (calculatedState != CalculatedState.BOTH)
            {
                assert !from.isEmpty();

                List<FRERPort> externalFrom = getExternalFrom();
                List<FRERPort> externalTo = getExternalTo();

                List<FRERPort> internalFrom = getInternalFrom();

                if (isInPort() && !calculatedState.isIn())
                {
                    assert externalFrom.size() == 1;
                    // If the preceding port is a recovery terminate port then the recovered flow
                    // ends at that in port.
                    if (!externalFrom.getFirst().portTypes.contains(PortType.SWITCH_OUTPUT_RECOVERY_TERMINATE))
                    {
                        portTypes.add(PortType.SWITCH_INPUT);
                    }
                }

                // One internal predecessor means plain forwarding. With several, a merge is passed
                // on as SWITCH_OUTPUT_RECOVERY_CONTINUE, unless the only receiver already does
                // HOST_INPUT_RECOVERY, in which case a plain output is enough.
                if (isOutPort() && !calculatedState.isOut())
                {
                    assert !internalFrom.isEmpty();

                    if (internalFrom.size() == 1)
                    {
                        portTypes.add(PortType.SWITCH_OUTPUT);
                    }
                    else
                    {
                        if (externalTo.size() == 1 && externalTo.getFirst().portTypes.contains(PortType.HOST_INPUT_RECOVERY))
                        {
                            portTypes.add(PortType.SWITCH_OUTPUT);
                        }
                        else
                        {
                            portTypes.add(PortType.SWITCH_OUTPUT_RECOVERY_CONTINUE);
                        }
                    }
                }

                // Setting BOTH before recursing makes a merge port reached by a second branch
                // return at once.
                calculatedState = CalculatedState.BOTH;
                to.values().forEach(FRERPort::calculate);
            }
        }

        /**
         * Walks forward from the source host port along single-successor hops until a switch in
         * port feeds more than one internal out port. Ports passed on the way get BOTH and no
         * types.
         */
        private void calculateGenerate(Strategy strategy)
        {
            assert calculatedState == CalculatedState.NONE;

            calculatedState = CalculatedState.BOTH;

            List<FRERPort> externalFrom = getExternalFrom();
            List<FRERPort> externalTo = getExternalTo();

            List<FRERPort> internalFrom = getInternalFrom();
            List<FRERPort> internalTo = getInternalTo();

            if (device.isHost())
            {
                assert !isInPort();
                assert isOutPort();
                assert internalTo.isEmpty();

                assert externalTo.size() == 1;

                externalTo.getFirst().calculateGenerate(strategy);
            }
            else
            {
                assert isInPort() != isOutPort();

                if (isInPort())
                {
                    assert internalFrom.isEmpty();
                    assert externalFrom.size() == 1;

                    if (internalTo.size() > 1)
                    {
                        FRERPort externalPort = externalFrom.getFirst();
                        // Host generation is used only when the splitting switch is directly
                        // attached to the host. Example: H1→S1 splitting gives H1
                        // HOST_OUTPUT_GENERATE and S1 SWITCH_INPUT, whereas H1→S0→S1 gives S1
                        // SWITCH_INPUT_GENERATE.
                        if (strategy.isHostGenerate() && externalFrom.getFirst().device.isHost())
                        {
                            externalPort.portTypes.add(PortType.HOST_OUTPUT_GENERATE);
                            portTypes.add(PortType.SWITCH_INPUT);
                        }
                        else
                        {
                            portTypes.add(PortType.SWITCH_INPUT_GENERATE);
                        }
                        internalTo.forEach(FRERPort::calculate);
                    }
                    else
                    {
                        internalTo.getFirst().calculateGenerate(strategy);
                    }
                }
                else
                {
                    assert internalTo.isEmpty();

                    assert externalTo.size() == 1;
                    externalTo.getFirst().calculateGenerate(strategy);
                }
            }
        }

        /**
         * Starts the backward pass at a target host in port. With host recovery the host itself
         * recovers; otherwise the walk moves to the switch out port that feeds it.
         */
        private void calculateTerminate(Strategy strategy)
        {
            assert calculatedState == CalculatedState.NONE;
            assert to.isEmpty();
            assert isInPort();
            assert !isOutPort();

            calculatedState = CalculatedState.BOTH;

            List<FRERPort> externalFrom = getExternalFrom();
            List<FRERPort> internalFrom = getInternalFrom();

            assert internalFrom.isEmpty();
            assert externalFrom.size() == 1;

            if (strategy.isHostRecovery())
            {
                portTypes.add(PortType.HOST_INPUT_RECOVERY);
            }
            else
            {
                externalFrom.getFirst().calculateTerminateOutPort();
            }
        }

        /**
         * Marks the in side as done and continues back to the single upstream out port.
         */
        private void calculateTerminateInPort()
        {
            assert !calculatedState.isIn();
            assert !to.isEmpty();
            assert isInPort();

            // Becomes BOTH only if the out side was already done; otherwise only IN is recorded.
            calculatedState = calculatedState.isOut() ? CalculatedState.BOTH : CalculatedState.IN;

            List<FRERPort> externalFrom = getExternalFrom();

            assert externalFrom.size() == 1;
            externalFrom.getFirst().calculateTerminateOutPort();
        }

        /**
         * Walks back until it reaches an out port fed by more than one in port of its device,
         * which becomes the termination point. Single-predecessor hops pass through with no type.
         */
        private void calculateTerminateOutPort()
        {
            assert !calculatedState.isOut();
            assert !to.isEmpty();
            assert isOutPort();

            // A port that is also an in port with its in side unfinished is recorded as OUT only,
            // leaving calculate free to assign its in side later.
            calculatedState = isInPort() && !calculatedState.isIn() ? CalculatedState.OUT : CalculatedState.BOTH;

            List<FRERPort> internalFrom = getInternalFrom();

            assert !internalFrom.isEmpty();

            if (internalFrom.size() > 1)
            {
                portTypes.add(PortType.SWITCH_OUTPUT_RECOVERY_TERMINATE);
            }
            else
            {
                internalFrom.getFirst().calculateTerminateInPort();
            }
        }

        /**
         * Device equality is identity, since FRERDevice keeps Object's equals and DeviceMap holds
         * one instance per name.
         */
        private @UnmodifiableView List<FRERPort> getExternalFrom()
        {
            return from.values().stream().filter(port -> !port.device.equals(device)).toList();
        }

        private @UnmodifiableView List<FRERPort> getExternalTo()
        {
            return to.values().stream().filter(port -> !port.device.equals(device)).toList();
        }

        private @UnmodifiableView List<FRERPort> getInternalFrom()
        {
            return from.values().stream().filter(port -> port.device.equals(device)).toList();
        }

        private @UnmodifiableView List<FRERPort> getInternalTo()
        {
            return to.values().stream().filter(port -> port.device.equals(device)).toList();
        }

        /**
         * Port direction comes from the device's in and out maps filled in generate, not from the
         * port itself.
         */
        private boolean isInPort()
        {
            return device.in().containsKey(portID());
        }

        private boolean isOutPort()
        {
            return device.out().containsKey(portID());
        }

        PortID portID()
        {
            return delegate.portID();
        }

        public final FRERDevice device()
        {
            return device;
        }

        public final EthernetPort delegate()
        {
            return delegate;
        }

        public final Map<PortID, FRERPort> from()
        {
            return from;
        }

        public final Map<PortID, FRERPort> to()
        {
            return to;
        }

        public final List<PortType> portTypes()
        {
            return portTypes;
        }

        /**
         * NONE means untouched, IN and OUT mean one side is done, and BOTH means finished.
         */
        enum CalculatedState
        {
            NONE,
            IN,
            OUT,
            BOTH;

            boolean isIn()
            {
                return EnumSet.of(IN, BOTH).contains(this);
            }

            boolean isOut()
            {
                return EnumSet.of(OUT, BOTH).contains(this);
            }
        }
    }
}
