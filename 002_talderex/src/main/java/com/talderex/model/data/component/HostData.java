/*
 * Mutable data for a host, a TSN device that carries PSFP data through its base class. A host
 * keeps its Ethernet ports as a list of port objects, its CAN, FlexRay and LIN ports only as plain
 * counts, a drift value, and a list of software components. The default host from of() has a
 * generated name, bus port counts at the domain default, no software components and a single
 * Ethernet port numbered 1. Setters store values without checking them. Ranges and port validity
 * are checked only when isValid is called with the unicast MAC domain and the stream identity
 * domain.
 */
package com.talderex.model.data.component;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.Drift;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.EthernetPortData;
import com.talderex.model.data.port.HostEthernetPortData;
import com.talderex.model.data.psfp.StreamIdentityDomain;
import com.talderex.model.type.Host;
import com.talderex.model.type.port.EthernetPort;

import java.util.ArrayList;
import java.util.List;

// MODIFIABLE
public final class HostData extends TSNDeviceData {

    /**
     * Both lists are final, but their contents can change: ports are appended through add or
     * through the list that hostPorts returns.
     */
    private final List<HostEthernetPortData> hostPorts;
    private final List<SoftwareComponentData> softwareComponents;
    private int canPortCount;
    private Drift drift;
    private int flexrayPortCount;
    private int linPortCount;

    /**
     * Starts with no Ethernet ports. It stores the given software component list reference as is
     * and does not range-check the counts here.
     */
    public HostData(Name name, int canPortCount, int flexrayPortCount, int linPortCount,
                    List<SoftwareComponentData> softwareComponents) {
        super(name);

        this.drift = Drift.of();
        // The domain maximum only sets the starting capacity. The list can grow past it, and its
        // size is judged only in isValid.
        this.hostPorts = new ArrayList<>(Host.ETHERNET_PORT_DOMAIN.max().intValue());
        this.canPortCount = canPortCount;
        this.flexrayPortCount = flexrayPortCount;
        this.linPortCount = linPortCount;
        this.softwareComponents = softwareComponents;
    }

    /**
     * Used by of(): all three bus port counts start at the bus port domain default, and the
     * software component list starts empty but can grow.
     */
    private HostData(Name name) {
        this(
                name,
                Host.BUS_PORT_DOMAIN.defaultValue().intValue(),
                Host.BUS_PORT_DOMAIN.defaultValue().intValue(),
                Host.BUS_PORT_DOMAIN.defaultValue().intValue(),
                new ArrayList<>(4)
        );
    }

    // - MUTATION ------------------------------------------------------------------------------------------------------

    public void add(HostEthernetPortData port) {
        hostPorts.add(port);
    }

    // - VALIDATION ----------------------------------------------------------------------------------------------------

    public boolean isValid(MACAddress.Domain unicastDomain,
                           StreamIdentityDomain identityDomain) {
        // Checks run in this order and stop at the first failure: PSFP data, then the CAN, FlexRay
        // and LIN counts, then the Ethernet port count, then each port against the unicast domain.
        if (!isValid(identityDomain)) {
            return false;
        }
        if (!Host.BUS_PORT_DOMAIN.isValid(canPortCount)) {
            return false;
        }
        if (!Host.BUS_PORT_DOMAIN.isValid(flexrayPortCount)) {
            return false;
        }
        if (!Host.BUS_PORT_DOMAIN.isValid(linPortCount)) {
            return false;
        }
        if (!Host.ETHERNET_PORT_DOMAIN.isValid(hostPorts.size())) {
            return false;
        }
        return EthernetPortData.isValid(unicastDomain, hostPorts);
    }

    // - FACTORY -------------------------------------------------------------------------------------------------------

    public static HostData of() {
        final var actual = new HostData(
                Host.NAME_QUERY.generate()
        );

        // Each default host gets one Ethernet port, numbered 1 and built from the Ethernet port
        // MAC address domain.
        var hostPort = HostEthernetPortData.of(
                EthernetPort.macAddressDomain(),
                PortNumber.of(1)
        );
        actual.add(hostPort);

        return actual;
    }

    // - MUTATION ------------------------------------------------------------------------------------------------------

    public void setCANPortCount(int number) {
        // This setter and the FlexRay and LIN setters accept any int. An out-of-range count shows
        // up only as false from isValid.
        canPortCount = number;
    }

    public void setDrift(Drift drift) {
        this.drift = drift;
    }

    public void setFlexRayPortCount(int number) {
        flexrayPortCount = number;
    }

    public void setLINPortCount(int number) {
        linPortCount = number;
    }

    // - ACCESS --------------------------------------------------------------------------------------------------------

    public final Drift drift() {
        return drift;
    }

    public final int canPortCount() {
        return canPortCount;
    }

    public final int flexrayPortCount() {
        return flexrayPortCount;
    }

    public final int linPortCount() {
        return linPortCount;
    }

    public final List<HostEthernetPortData> hostPorts() {
        // Returns the list itself, so ports added through it are checked by isValid just like
        // ports passed to add.
        return hostPorts;
    }

    public final List<SoftwareComponentData> softwareComponents() {
        return softwareComponents;
    }

}
