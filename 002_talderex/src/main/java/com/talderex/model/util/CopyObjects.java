/*
 * Copies a set of database elements into a transaction. Buses, devices, flows and VLANs are copied
 * at once under fresh names, and the IPDUs of each flow are copied with it. CAN, FlexRay, LIN and
 * Ethernet links are only collected during this first pass. Each bus or device copy is recorded in
 * a map from original to copy. Once every element has been visited, the link methods use those
 * maps to find the copied bus and ports and re-create each link between the copies. Every inserted
 * object and created link goes into one list, which the public run returns.
 */
package com.talderex.model.util;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Tagged;
import com.talderex.model.data.VLANPortData;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.CANLink;
import com.talderex.model.type.Component;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.FlexRayLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.LINLink;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.Switch;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.VLANPort;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.flow.UDPDatagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Each instance serves a single run call; its maps, link lists and copies list are filled by that
 * call and are never reset.
 */
public final class CopyObjects
{
    /**
     * Initial capacity.
     */
    private static final int INITIAL_CAPACITY = 20;

    //========================================================================
    // Instance Fields
    //========================================================================

    /**
     * Transaction.
     */
    private final ITransaction transaction;

    /**
     * Elements to copy.
     */
    private final Set<DBElement> elements;

    //========================================================================
    // CAN
    //========================================================================

    private final HashMap<CANBus, CANBus> canBusMap = new HashMap<>(INITIAL_CAPACITY);

    //========================================================================
    // FlexRay
    //========================================================================

    private final HashMap<FlexRayBus, FlexRayBus> flexrayBusMap = new HashMap<>(INITIAL_CAPACITY);

    //========================================================================
    // LIN
    //========================================================================

    private final HashMap<LINBus, LINBus> linBusMap = new HashMap<>(INITIAL_CAPACITY);

    //========================================================================
    // Devices
    //========================================================================

    private final HashMap<Device<?>, Device<?>> deviceMap = new HashMap<>(INITIAL_CAPACITY);

    /**
     * Only Host copies are recorded here, so CAN, FlexRay and LIN links, which look up their port
     * owner in this map, are re-created only for copied hosts; deviceMap also holds switches and
     * sensors and serves Ethernet links.
     */
    private final HashMap<Host, Host> hostMap = new HashMap<>(INITIAL_CAPACITY);

    //========================================================================
    // Links
    //========================================================================

    /**
     * CAN links.
     */
    private final Collection<CANLink> canLinks = new ArrayList<>(INITIAL_CAPACITY);

    /**
     * FlexRay links.
     */
    private final Collection<FlexRayLink> flexrayLinks = new ArrayList<>(INITIAL_CAPACITY);

    /**
     * LIN links.
     */
    private final Collection<LINLink> linLinks = new ArrayList<>(INITIAL_CAPACITY);

    /**
     * Ethernet links.
     */
    private final Collection<EthernetLink> links = new ArrayList<>(INITIAL_CAPACITY);

    /**
     * List of copies.
     */
    private final List<ModelObject> copies;

    /**
     * MAC address generators.
     */
    private final CopyContext context = CopyContext.of();


    private void copy(final CANBus original)
    {
        // The copy gets a name derived from the original that the component exists check does not
        // yet report; see generateName.
        final var copy = original.copy(generateName(original));

        insert(copy);

        // Recording original to copy lets copyCANLinks attach links to this copy after every
        // element has been visited.
        this.canBusMap.put(original, copy);
    }


    private void copy(final CANFrame original)
    {
        // The flow's IPDUs are copied and inserted first, so they precede the frame in the copies
        // list and the frame copy is built on the new IPDUs.
        final var copy = original.copy(generateName(original), copyFlowIPDUs(original));

        insert(copy);
    }


    private void copy(final CANLink original)
    {
        // The original link is only remembered; it cannot be copied yet because its bus or host
        // may come later in the element set's iteration order.
        this.canLinks.add(original);
    }


    private void copy(final EthernetFrame original)
    {
        // Flow and device copies that take the context all receive this run's single CopyContext,
        // so they draw MAC addresses from the same pair of generators.
        final var copy = original.copy(this.context, generateName(original), copyFlowIPDUs(original));

        insert(copy);
    }


    private void copy(final FlexRayBus original)
    {
        final var copy = original.copy(generateName(original));

        insert(copy);

        this.flexrayBusMap.put(original, copy);
    }


    private void copy(final FlexRayLink original)
    {
        this.flexrayLinks.add(original);
    }


    private void copy(final Host original)
    {
        final var copy = original.copy(this.context, generateName(original));

        insert(copy);

        // A host is entered in both maps: hostMap for bus links and deviceMap for Ethernet links.
        this.hostMap.put(original, copy);
        this.deviceMap.put(original, copy);
    }


    private void copy(final LINBus original)
    {
        final var copy = original.copy(generateName(original));

        insert(copy);

        this.linBusMap.put(original, copy);
    }


    private void copy(final LINFrame original)
    {
        final var copy = original.copy(generateName(original), copyFlowIPDUs(original));

        insert(copy);
    }


    private void copy(final LINLink original)
    {
        this.linLinks.add(original);
    }


    private void copy(final EthernetLink original)
    {
        this.links.add(original);
    }


    private void copy(final Switch original)
    {
        final var copy = original.copy(this.context, generateName(original));

        for (final var originalPort : original.ethernetPorts())
        {
            // The copy's port is looked up by the original port number; if the copy has no port
            // with that number, orElseThrow raises NoSuchElementException and the copy stops
            // there.
            final var copyPort = copy.ethernetPort(originalPort.portNumber()).orElseThrow();

            for (final var originalVLANPort : originalPort.vlanPorts().toList())
            {
                // Each VLAN membership is re-created on the copied port with the same VLAN object
                // as the original and the same tagged flag; these VLANPorts go to the transaction
                // directly and are not added to the returned copies.
                this.transaction.insert(VLANPort.create(originalVLANPort.vlan(),
                        VLANPortData.of(copyPort, Tagged.of(originalVLANPort.isTagged()))));
            }
        }

        insert(copy);

        // Only deviceMap is updated, so switches take part in Ethernet links but not in bus links.
        this.deviceMap.put(original, copy);
    }


    private void copy(final Sensor original)
    {
        final var copy = original.copy(this.context, generateName(original));

        insert(copy);

        this.deviceMap.put(original, copy);
    }


    private void copy(final UDPDatagram original)
    {
        final var copy = original.copy(this.context, generateName(original), copyFlowIPDUs(original));

        insert(copy);
    }


    private void copy(final VLAN original)
    {
        // A VLAN copy gets no generated name and is recorded in no map; copied switch ports keep
        // the original VLAN, as in the switch copy above.
        insert(original.copy());
    }

    private void copyCANLinks()
    {
        for (final var link : this.canLinks)
        {
            // The bus copy is looked up by the original bus; it is null when that bus was not
            // among the elements.
            final var busCopy = this.canBusMap.get(link.bus());
            // The copied host's port is found by the original port's number; Optional turns a
            // missing host copy or missing port into null.
            final var portCopy = Optional.ofNullable(this.hostMap.get(link.port().owner()))
                    .flatMap(host -> host.canPort(link.port().portNumber()))
                    .orElse(null);

            // A link is skipped when either end was not copied, so links to uncopied buses or
            // hosts are dropped rather than pointing back at originals.
            if ((busCopy != null) && (portCopy != null))
            {
                this.copies.add(busCopy.addLink(this.transaction, portCopy));
            }
        }
    }


    private void copyFlexRayLinks()
    {
        // Same matching as copyCANLinks, using flexrayBusMap and the copied host's FlexRay port.
        for (final var link : this.flexrayLinks)
        {
            final var busCopy = this.flexrayBusMap.get(link.bus());
            final var portCopy = Optional.ofNullable(this.hostMap.get(link.port().owner()))
                    .flatMap(host -> host.flexRayPort(link.port().portNumber()))
                    .orElse(null);

            if ((busCopy != null) && (portCopy != null))
            {
                this.copies.add(busCopy.addLink(this.transaction, portCopy));
            }
        }
    }


    /**
     * Copies every IPDU of the flow in list order, naming each with a fresh name from
     * IPDU.NAME_QUERY rather than from the original name, inserts each copy and returns them for
     * the flow copy; an empty IPDU list yields an empty list.
     */
    private List<IPDU> copyFlowIPDUs(final Flow flow)
    {
        final List<IPDU> originals = flow.ipdus();

        final List<IPDU> ipduCopies = new ArrayList<>(originals.size());

        for (final IPDU original : originals)
        {
            final IPDU copy = original.copy(IPDU.NAME_QUERY.generate());

            ipduCopies.add(copy);

            insert(copy);
        }

        return ipduCopies;
    }


    private void copyLinks()
    {
        for (final var link : this.links)
        {
            // Both ends are resolved through deviceMap, so the link is re-created only if both
            // endpoint devices were copied and their copies have ports with the same numbers; the
            // original link data is passed to the new link.
            final var sourceCopy = Optional.ofNullable(this.deviceMap.get(link.sourcePort().owner()))
                    .flatMap(device -> device.ethernetPort(link.sourcePort().portNumber()))
                    .orElse(null);
            final var targetCopy = Optional.ofNullable(this.deviceMap.get(link.targetPort().owner()))
                    .flatMap(device -> device.ethernetPort(link.targetPort().portNumber()))
                    .orElse(null);

            if ((sourceCopy != null) && (targetCopy != null))
            {
                this.copies.add(EthernetLink.add(this.transaction, sourceCopy, targetCopy, link.data()));
            }
        }
    }


    private void copyLINLinks()
    {
        for (final var link : this.linLinks)
        {
            // Same matching as copyCANLinks, using linBusMap and the copied host's LIN port.
            final var busCopy = this.linBusMap.get(link.bus());
            final var portCopy = Optional.ofNullable(this.hostMap.get(link.port().owner()))
                    .flatMap(host -> host.linPort(link.port().portNumber()))
                    .orElse(null);

            if ((busCopy != null) && (portCopy != null))
            {
                this.copies.add(busCopy.addLink(this.transaction, portCopy));
            }
        }
    }

    /**
     * Generate a unique name for the specified component.
     * @param   object  Component
     * @return          Unique name for {@code object}
     */
    private static Name generateName(final Component object)
    {
        // Clashes are checked with Component.TI here and with Flow.TI for flows below.
        return generateName(object::name, Component.TI::exists);
    }

    /**
     * Generate a unique name for the specified flow.
     * @param   object  Flow
     * @return          Unique name for {@code object}
     */
    private static Name generateName(final Flow object)
    {
        return generateName(object::name, Flow.TI::exists);
    }

    /**
     * Generate a unique name with the specified function returning the actual name of the generic value and the
     * specified function used to verify if the resulting name already exists.
     * @param   nameSupplier    Name supplier
     * @param   existsFunction  Name {@code exists} function
     * @return                  New unique name
     */
    private static Name generateName(final Name.Supplier nameSupplier,
                                     final Function<? super Name, Boolean> existsFunction)
    {
        final var originalName = nameSupplier.get();

        // The first candidate uses the first-copy key with the original name; each collision
        // switches to the other-copy key with the counter 2, 3 and so on. For example, if the
        // first candidate and the counter-2 candidate both exist, the counter-3 name is returned.
        int counter = 2;

        var name = Name.of(RS.to("model.copy.name.first", originalName));

        while (existsFunction.apply(name))
        {
            name = Name.of(RS.to("model.copy.name.other", counter++, originalName));
        }

        return name;
    }

    /**
     * Insert the specified ModelObject into the transaction and store it in the copies collection.
     * @param   copy    Copy of the original object
     */
    private void insert(final ModelObject copy)
    {
        // Every copied object goes both into the transaction and into the returned list; link
        // methods add their results to copies directly.
        this.transaction.insert(copy);
        this.copies.add(copy);
    }

    /**
     * Do nothing.
     * @param   co          CopyObjects object
     * @param   dbElement   Database element
     */
    private static void nop(final CopyObjects co, final DBElement dbElement)
    {

    }

    //========================================================================
    // Initialization
    //========================================================================

    /**
     * Constructor.
     * @param   transaction Transaction
     * @param   elements    Elements
     */
    private CopyObjects(final ITransaction transaction, final Set<DBElement> elements)
    {
        this.transaction = transaction;
        this.elements = elements;
        // The element count is only the initial capacity; IPDUs and links can make the list
        // longer.
        this.copies = new ArrayList<>(elements.size());
    }

    /**
     * Copy the objects and return the list of copies.
     * @return  Created copies
     */
    private Collection<ModelObject> run()
    {
        for (final var element : this.elements)
        {
            // Elements whose type has no entry in Type.MAP go to nop and are skipped without
            // error.
            Type.MAP.getOrDefault(element.ti(), CopyObjects::nop).accept(this, element);
        }

        // Links are handled only after the loop, since only then are all bus and device copies in
        // the maps, whatever the set's iteration order.
        copyLinks();
        copyCANLinks();
        copyFlexRayLinks();
        copyLINLinks();

        return this.copies;
    }

    //========================================================================
    // Enums
    //========================================================================

    /**
     * List of possible copy types.
     */
    private enum Type
    {
        /**
         * Each constant pairs a type with its conversion and a copy overload; the method reference
         * resolves to the overload whose parameter matches the constant's type argument.
         */
        COPY_CAN_BUS(CANBus.TI, CANBus.TI::to, CopyObjects::copy),
        COPY_CAN_FRAME(CANFrame.TI, CANFrame.TI::to, CopyObjects::copy),
        COPY_CAN_LINK(CANLink.TI, CANLink.TI::to, CopyObjects::copy),
        COPY_ETHERNET_FRAME(EthernetFrame.TI, EthernetFrame.TI::to, CopyObjects::copy),
        COPY_FLEXRAY_BUS(FlexRayBus.TI, FlexRayBus.TI::to, CopyObjects::copy),
        COPY_FLEXRAY_LINK(FlexRayLink.TI, FlexRayLink.TI::to, CopyObjects::copy),
        COPY_HOST(Host.TI, Host.TI::to, CopyObjects::copy),
        COPY_LIN_BUS(LINBus.TI, LINBus.TI::to, CopyObjects::copy),
        COPY_LIN_FRAME(LINFrame.TI, LINFrame.TI::to, CopyObjects::copy),
        COPY_LINK(EthernetLink.TI, EthernetLink.TI::to, CopyObjects::copy),
        COPY_LIN_LINK(LINLink.TI, LINLink.TI::to, CopyObjects::copy),
        COPY_SENSOR(Sensor.TI, Sensor.TI::to, CopyObjects::copy),
        COPY_SWITCH(com.talderex.model.type.Switch.TI, Switch.TI::to, CopyObjects::copy),
        COPY_UDPDATAGRAM(UDPDatagram.TI, UDPDatagram.TI::to, CopyObjects::copy),
        COPY_VLAN(com.talderex.model.type.VLAN.TI, com.talderex.model.type.VLAN.TI::to,
                CopyObjects::copy);

        /**
         * Map from type to copy consumer.
         */
        static final Map<TypeInfo<?>, BiConsumer<CopyObjects, DBElement>> MAP = JX.lookupMap(Type.class, Type::ti,
                Type::consumer);

        final TypeInfo<?> ti;

        final BiConsumer<CopyObjects, DBElement> consumer;

        <T extends ModelObject> Type(final TypeInfo<T> ti, final Function<? super DBElement, ? extends T> to,
                                     final BiConsumer<? super CopyObjects, T> create)
        {
            this.ti = ti;
            // The stored consumer converts the raw element to the typed object with to, then calls
            // the typed copy, so MAP can hold one untyped BiConsumer per type.
            this.consumer = (co, element) -> create.accept(co, to.apply(element));
        }

        /**
         * TypeInfo accessor.
         * @return  TypeInfo object.
         */
        private TypeInfo<?> ti()
        {
            return this.ti;
        }

        /**
         * Consumer accessor.
         * @return  Consumer object.
         */
        private BiConsumer<CopyObjects, DBElement> consumer()
        {
            return this.consumer;
        }
    }

    /**
     * Copy the specified objects.
     *
     * <p>The generated copies are inserted into the specified transaction and returned.
     *
     * @param   transaction Transaction
     * @param   elements    Objects to copy
     * @return  Created copies. {@code elements} has not been modified.
     */
    public static Collection<ModelObject> run(final ITransaction transaction, final Set<DBElement> elements)
    {
        // A fresh instance per call keeps the maps and link lists from carrying over between runs;
        // the elements set is only read.
        return new CopyObjects(transaction, elements).run();
    }
}
