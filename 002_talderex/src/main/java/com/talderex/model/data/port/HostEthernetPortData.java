/*
 * Adds host-side egress and ingress interface data and an MTU to a TSN Ethernet port. The
 * factories build it with an empty GCLCData, with a caller-supplied one, or with a MAC address
 * taken from a unicast generator. The interface objects are created once per port and cannot be
 * replaced, while the MTU can be set.
 */
package com.talderex.model.data.port;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.MTU;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.ei.HostEIData;
import com.talderex.model.data.port.ei.HostIIData;

public final class HostEthernetPortData extends TSNEthernetPortData {
    private final HostEIData egressInterface = HostEIData.of();
    private final HostIIData ingressInterface = HostIIData.of();
    private MTU mtu = MTU.of();

    private HostEthernetPortData(final PortNumber portNumber, final GCLCData gclc) {
        super(portNumber, gclc);
    }

    public static HostEthernetPortData of(final PortNumber portNumber) {
        return new HostEthernetPortData(portNumber, GCLCData.of());
    }

    public static HostEthernetPortData of(final MACAddress.Generator unicastGenerator, final PortNumber portNumber) {
        final HostEthernetPortData data = of(portNumber);
        // The generator is asked for one address per call, right after construction.
        data.set(unicastGenerator.generate());
        return data;
    }


    public static HostEthernetPortData of(final PortNumber portNumber, final GCLCData gclc) {
        return new HostEthernetPortData(portNumber, gclc);
    }


    public void set(final MTU value) {
        mtu = value;
    }


    @Override
    public final HostEIData egressInterface() {
        return egressInterface;
    }
    @Override
    public final HostIIData ingressInterface() {
        return ingressInterface;
    }
    public final MTU mtu() {
        return mtu;
    }
}
