/*
 * Models a network switch as a device that owns a list of Ethernet ports, builds it from stored
 * elements or from SwitchData, and writes it back as attributes and XML. New switches are created
 * through add, which attaches the ports from the data and makes each port an untagged member of
 * the default VLAN before inserting the switch. edit and data go in opposite directions: data
 * snapshots the current switch, ports and PSFP into a SwitchData, and edit applies such a snapshot
 * by renaming, updating ports and PSFP, then setting the buffer attributes and writing the switch.
 * copy reuses data to build a renamed twin and then clones the ports.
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
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.BlockByteSize;
import com.talderex.model.attribute.component.HighBufferBlockSize;
import com.talderex.model.attribute.component.LowBufferBlockSize;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.VLANPortData;
import com.talderex.model.data.component.SwitchData;
import com.talderex.model.data.port.SwitchEthernetPortData;
import com.talderex.model.data.psfp.StreamIdentityDomain;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.gptp.GPTPSwitch;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.util.CopyContext;
import com.talderex.model.util.GroupNameQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/** Model switch */
public final class Switch extends TSNDevice<SwitchEthernetPort> {

    public static final TypeInfo<Switch> TI = TypeInfo.of(
            TSNDevice.TI, Switch.class, DBElementType.SWITCH, Switch::new);

    public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Component.TI, "Switch");

    public static final ValueDomain<Integer> ETHERNET_PORT_DOMAIN = ValueDomain.of(2, 24, 3);

    private BlockByteSize blockByteSize;
    private LowBufferBlockSize lowBufferBlockSize;
    private HighBufferBlockSize highBufferBlockSize;

    /**
     * Loads an existing switch from its stored element, reading the three buffer attributes from
     * it.
     */
    private Switch(DBElement element) {
        super(element);
        this.blockByteSize = BlockByteSize.of(element);
        this.lowBufferBlockSize = LowBufferBlockSize.of(element);
        this.highBufferBlockSize = HighBufferBlockSize.of(element);
    }

    /**
     * Builds a switch that is not stored yet, under this type's TypeInfo; its ports are added
     * afterwards by the caller.
     */
    private Switch(SwitchData data) {
        super(TI, data);
        setAttributes(data);
    }

    public static void addDefault(ITransaction transaction) {
        add(transaction, SwitchData.of());
    }

    /**
     * The data must carry no PSFP entries and must be valid against the free MAC addresses and
     * stream identities; both checks are assertions only, so they are skipped when assertions are
     * disabled. Each new port gets an untagged membership in the default VLAN, so add relies on
     * that VLAN already existing.
     */
    public static  void add(ITransaction transaction, SwitchData data) {
        assert data.psfp().isEmpty();
        assert data.isValid(EthernetPort.macAddressDomain(), StreamIdentityDomain.of());

        final Switch result = new Switch(data);

        data.ports().forEach(result::attachEthernetPort);

        // Every port must be part of the default VLAN
        final VLAN defaultVLAN = VLAN.defaultVLAN();
        result.ethernetPorts().forEach(p -> transaction.insert(
                VLANPort.create(defaultVLAN, VLANPortData.ofUntagged(p))));

        transaction.insert(result);
    }

    /**
     * Creates a port owned by this switch and appends it to the in-memory port list; inserting it
     * into a transaction is left to the caller.
     */
    private SwitchEthernetPort attachEthernetPort(SwitchEthernetPortData portData) {
        final SwitchEthernetPort port = SwitchEthernetPort.create(this, portData);
        ethernetPorts().add(port);
        return port;
    }

    @Override
    public GPTPSwitch createGPTPDevice(GPTPDomain domain) {
        return GPTPSwitch.create(domain, this);
    }

    /**
     * data() builds a fresh SwitchData, so renaming it does not touch this switch. The new switch
     * takes no ports from the data; copyPorts then fills its list with copies made through the
     * context.
     */
    public Switch copy(CopyContext context, Name newName) {
        final SwitchData originalData = data();
        originalData.set(newName);
        final Switch copy = new Switch(originalData);
        copy.copyPorts(context, this);
        return copy;
    }

    private void copyPorts(CopyContext context, Switch original) {
        final List<SwitchEthernetPort> originalPorts = original.ethernetPorts();
        // Replaces the port list outright instead of adding to it, so the copy holds only the
        // cloned ports, in the original's order.
        ethernetPorts = new ArrayList<>(originalPorts.size());

        for (final SwitchEthernetPort originalPort : originalPorts)
            ethernetPorts.add(originalPort.copy(context, this));
    }

    /**
     * Collects the name, the PSFP data (through populate), the three buffer sizes and one data
     * entry per Ethernet port, so the result can be passed back to edit or used by copy.
     */
    public SwitchData data() {
        final SwitchData data = SwitchData.of(name());
        populate(data);
        data.set(blockByteSize);
        data.set(highBufferBlockSize);
        data.set(lowBufferBlockSize);
        ethernetPorts().stream().map(SwitchEthernetPort::data).forEach(data::add);
        return data;
    }

    /** Updates this switch */
    public void edit(ITransaction transaction, SwitchData data) {
        // MAC addresses already used by this switch's own ports count as free here, so unchanged
        // ports still pass validation.
        assert data.isValid(EthernetPort.macAddressDomainWithFree(ethernetPorts()), StreamIdentityDomain.of(this));

        final Name newName = data.name();

        // The name is set before the ports are updated, so that the ports added here get it in
        // their port IDs; the existing ports get it passed down.
        setName(newName);
        updateSwitchPorts(transaction, newName, data.ports());

        psfp().edit(transaction, data.psfp());

        // The switch's other attributes are updated after its ports and PSFP.
        setAttributes(data);

        write(transaction);
    }

    /**
     * The visited check runs before the ports are followed, so a switch reached again through a
     * cycle of links stops the walk instead of recursing forever.
     */
    public void findReachable(Set<Switch> visisted) {
        if (!visisted.contains(this)) {
            visisted.add(this);
            ethernetPorts().forEach(p -> p.findReachable(visisted));
        }
    }

    public Stream<VLANPort> findVLANPorts() {
        return ethernetPorts().stream().flatMap(SwitchEthernetPort::vlanPorts);
    }

    @Override
    protected Stream<SwitchEthernetPort> loadEthernetPorts() {
        return findChildren(SwitchEthernetPort.TI);
    }

    private void setAttributes( SwitchData data) {
        this.blockByteSize = data.blockByteSize();
        this.lowBufferBlockSize = data.lowBufferBlockSize();
        this.highBufferBlockSize = data.highBufferBlockSize();
    }

    /**
     * Ports are matched by port number. For example, with 4 existing ports and data for 6, nothing
     * is removed, the 4 matching ports are updated, and the 2 unmatched numbers become new ports,
     * each inserted together with an untagged default-VLAN membership.
     */
    private void updateSwitchPorts(ITransaction transaction,
                                   Name newSwitchName,
                                   Collection<SwitchEthernetPortData> newPortsData) {
        // Ports are only updated while the switch is not deleted.
        if (!transaction.isDeleted(this)) {
            final int oldCount = ethernetPorts().size();
            final int newCount = newPortsData.size();

            // When the data holds fewer ports, the surplus ports are removed first, so the update
            // loop below only reaches ports that remain.
            if (oldCount > newCount)
                removeEthernetPorts(oldCount - newCount).forEach(port -> port.remove(transaction));

            // Update the remaining ports
            for (final SwitchEthernetPortData portData : newPortsData) {
                final PortNumber portNumber = portData.portNumber();
                if (isExistingEthernetPort(portNumber))
                    ethernetPort(portNumber)
                            .orElseThrow()
                            .update(transaction, newSwitchName, portData);
            }

            // Create new ports
            if (newCount > oldCount) {
                for (final SwitchEthernetPortData portData : newPortsData) {
                    if (!isExistingEthernetPort(portData.portNumber())) {
                        final SwitchEthernetPort newPort = attachEthernetPort(portData);
                        transaction.insert(newPort);
                        transaction.insert(VLANPort.create(VLAN.defaultVLAN(), VLANPortData.ofUntagged(newPort)));
                    }
                }
            }
        }
    }

    /**
     * Copies a switch's attributes from one attribute store to another without loading a Switch:
     * first the common component attributes, then the three buffer sizes.
     */
    public static void write(AttributeReader reader, AttributeWriter writer) {
        Component.write(reader, writer);

        writer.set(BlockByteSize.of(reader));
        writer.set(HighBufferBlockSize.of(reader));
        writer.set(LowBufferBlockSize.of(reader));
    }

    @Override
    public void write(XMLWriter writer) {
        super.write(writer);

        // Ports are written in port-number order, and the PSFP section follows them.
        writer.process(ethernetPorts(), Port.SORT_PORT_NUMBER);

        psfp().write(writer);
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);

        writer.set(blockByteSize);
        writer.set(lowBufferBlockSize);
        writer.set(highBufferBlockSize);
    }

    public static void writeXML(XMLWriter parent) {
        parent.processGroup(TI, SORT_NAME);
    }

    public final BlockByteSize blockByteSize() {
        return blockByteSize;
    }

    public final LowBufferBlockSize lowBufferBlockSize() {
        return lowBufferBlockSize;
    }

    public final HighBufferBlockSize highBufferBlockSize() {
        return highBufferBlockSize;
    }
}
