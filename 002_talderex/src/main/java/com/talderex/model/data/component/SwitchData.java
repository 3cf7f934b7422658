/*
 * Mutable data for a switch, a TSN device that carries PSFP data through its base class. A switch
 * holds a list of Ethernet ports and three buffer sizing attributes, which start at their type
 * defaults and can be replaced through set overloads. of(Name) gives a switch with no ports. of()
 * also generates a name and fills in the default number of ports, numbered from 1. isValid checks
 * PSFP data, the port count and each port against the unicast MAC domain.
 */
package com.talderex.model.data.component;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.BlockByteSize;
import com.talderex.model.attribute.component.HighBufferBlockSize;
import com.talderex.model.attribute.component.LowBufferBlockSize;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.EthernetPortData;
import com.talderex.model.data.port.SwitchEthernetPortData;
import com.talderex.model.data.psfp.StreamIdentityDomain;
import com.talderex.model.type.Switch;
import com.talderex.model.type.port.EthernetPort;

import java.util.ArrayList;
import java.util.List;

// MODIFIABLE
public final class SwitchData extends TSNDeviceData {

    /**
     * The port list is final, but it changes through add, through the list that ports returns, and
     * in of().
     */
    private final List<SwitchEthernetPortData> ports;
    private BlockByteSize blockByteSize;
    private HighBufferBlockSize highBufferBlockSize;
    private LowBufferBlockSize lowBufferBlockSize;

    /**
     * Starts with no ports. The domain maximum only sets the starting capacity and does not cap
     * later additions.
     */
    private SwitchData(Name name) {
        super(name);

        this.blockByteSize = BlockByteSize.of();
        this.lowBufferBlockSize = LowBufferBlockSize.of();
        this.highBufferBlockSize = HighBufferBlockSize.of();
        this.ports = new ArrayList<>(Switch.ETHERNET_PORT_DOMAIN.max().intValue());
    }

    // - MUTATION ------------------------------------------------------------------------------------------------------

    public void add(SwitchEthernetPortData port) {
        ports.add(port);
    }

    // - VALIDATION ----------------------------------------------------------------------------------------------------

    public boolean isValid(MACAddress.Domain unicastDomain,
                           StreamIdentityDomain identityDomain) {
        // Checks stop at the first failure: PSFP data first, then the port count against the
        // switch domain, then each port against the unicast domain.
        if (!isValid(identityDomain)) {
            return false;
        }
        if (!Switch.ETHERNET_PORT_DOMAIN.isValid(ports.size())) {
            return false;
        }
        return EthernetPortData.isValid(unicastDomain, ports);
    }

    // - FACTORY -------------------------------------------------------------------------------------------------------

    public static SwitchData of() {
        final var actual = of(
                Switch.NAME_QUERY.generate()
        );
        // The loop numbers ports from 1 up to this default, inclusive. For example, a default of 4
        // gives ports 1, 2, 3 and 4, and a default of 0 leaves the list empty.
        final int numberOfEthernetPorts = Switch.ETHERNET_PORT_DOMAIN.defaultValue().intValue();
        // Fetched once and used for every port created in the loop.
        final var unicastDomain = EthernetPort.macAddressDomain();

        for (int currentPortNumber = 1; currentPortNumber <= numberOfEthernetPorts; ++currentPortNumber) {
            var switchPort = SwitchEthernetPortData.of(
                    unicastDomain,
                    PortNumber.of(currentPortNumber)
            );
            // Appends to the field directly, which has the same effect as add.
            actual.ports.add(switchPort);
        }

        return actual;
    }

    /**
     * Unlike of(), this neither generates a name nor creates ports. Any ports must be added
     * afterwards.
     */
    public static SwitchData of(Name name) {
        return new SwitchData(name);
    }

    // - MUTATION ------------------------------------------------------------------------------------------------------

    public void set(BlockByteSize blockByteSize) {
        this.blockByteSize = blockByteSize;
    }

    public void set(HighBufferBlockSize highBufferBlockSize) {
        this.highBufferBlockSize = highBufferBlockSize;
    }

    public void set(LowBufferBlockSize lowBufferBlockSize) {
        this.lowBufferBlockSize = lowBufferBlockSize;
    }

    // - ACCESS --------------------------------------------------------------------------------------------------------

    public final BlockByteSize blockByteSize() {
        return blockByteSize;
    }

    public final LowBufferBlockSize lowBufferBlockSize() {
        return lowBufferBlockSize;
    }

    public final HighBufferBlockSize highBufferBlockSize() {
        return highBufferBlockSize;
    }

    public final List<SwitchEthernetPortData> ports() {
        // Returns the list itself, so changes made through it are seen by isValid.
        return ports;
    }

}
