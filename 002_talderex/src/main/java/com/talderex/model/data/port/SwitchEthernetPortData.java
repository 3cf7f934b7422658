/*
 * Extends a TSN Ethernet port with switch-side interface data, ingress delay, priority, priority
 * mode and a traffic class limit. Validation first runs all inherited checks, then requires the
 * ingress delay to fit the port speed and the traffic class limit to fit the queue count. The
 * factories mirror those of the host port: an empty GCLCData, a supplied one, or a generated
 * unicast MAC address.
 */
package com.talderex.model.data.port;

import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.IngressDelay;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.port.PriorityMode;
import com.talderex.model.attribute.port.TCL;
import com.talderex.model.data.port.ei.SwitchEIData;
import com.talderex.model.data.port.ei.SwitchIIData;

public final class SwitchEthernetPortData extends TSNEthernetPortData {
    private final SwitchEIData egressInterface = SwitchEIData.of();
    private final SwitchIIData ingressInterface = SwitchIIData.of();
    private IngressDelay ingressDelay = IngressDelay.of();
    /**
     * Priority and priority mode take no part in isValid.
     */
    private EthernetPriority priority = EthernetPriority.of();
    private PriorityMode priorityMode = PriorityMode.of();
    private TCL trafficClassLimit = TCL.of();


    private SwitchEthernetPortData(final PortNumber portNumber, final GCLCData gclc) {
        super(portNumber, gclc);
    }


    @Override
    public boolean isValid() {
        // The inherited checks run first and return early, so the switch-specific checks only see
        // ports that already have a unicast MAC and consistent TSN settings.
        if (!super.isValid()) {
            return false;
        }

        // Both checks read inherited state, so changing the speed or the queue count through the
        // base setters can make a valid port invalid.
        return ingressDelay.isValid(speed())
        &&     trafficClassLimit.isValid(queueCount())
        ;
    }


    public static SwitchEthernetPortData of(final PortNumber portNumber) {
        return new SwitchEthernetPortData(portNumber, GCLCData.of());
    }

    public static SwitchEthernetPortData of(final MACAddress.Generator unicastGenerator, final PortNumber portNumber) {
        final SwitchEthernetPortData data = of(portNumber);
        data.set(unicastGenerator.generate());
        return data;
    }


    public static SwitchEthernetPortData of(final PortNumber portNumber, final GCLCData gclc) {
        return new SwitchEthernetPortData(portNumber, gclc);
    }


    public void set(final IngressDelay value) {
        ingressDelay = value;
    }
    public void set(final EthernetPriority value) {
        priority = value;
    }
    public void set(final PriorityMode value) {
        priorityMode = value;
    }
    public void set(final TCL value) {
        trafficClassLimit = value;
    }


    @Override
    public final SwitchEIData egressInterface() {
        return egressInterface;
    }
    @Override
    public final SwitchIIData ingressInterface() {
        return ingressInterface;
    }
    public final IngressDelay ingressDelay() {
        return ingressDelay;
    }
    public final EthernetPriority priority() {
        return priority;
    }
    public final PriorityMode priorityMode() {
        return priorityMode;
    }
    public final TCL trafficClassLimit() {
        return trafficClassLimit;
    }
}
