/*
 * Holds the state for creating or editing a switch: its SwitchData, one port context per Ethernet
 * port, and, through TSNDeviceContext, the PSFP editor. The no-argument factory builds a new
 * switch with the default port count and all ports unconnected. The Switch factory wraps an
 * existing switch's data and its ports in port-number order. ethernetPortDomain gives the allowed
 * range for the port count.
 */
package com.talderex.action.context;

import com.talderex.common.ValueDomain;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.component.SwitchData;
import com.talderex.model.data.psfp.StreamIdentityDomain;
import com.talderex.model.type.Switch;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class SwitchContext extends TSNDeviceContext {

  public static SwitchContext of() {
    final int portCount;
    portCount = Switch.ETHERNET_PORT_DOMAIN.defaultValue();
    final MACAddress.Generator generator;
    // One generator is shared by all the new ports, so each port's MAC address is drawn from the
    // same generator.
    generator = EthernetPort.macAddressDomain();
    final List<SwitchEthernetPortContext> ports;
    ports = new ArrayList<>(portCount);
    // Port numbers run from 1 to portCount inclusive; a default of 4 gives ports 1, 2, 3 and 4.
    for (int i = 1; i <= portCount; i++) {
      ports.add(SwitchEthernetPortContext.of(generator, PortNumber.of(i)));
    }
    return new SwitchContext(SwitchData.of(), StreamIdentityDomain.of(), ports, false);
  }

  public static SwitchContext of(final Switch device) {
    final List<SwitchEthernetPortContext> ports;
    ports = device.ethernetPorts().stream()
      .sorted(Port.SORT_PORT_NUMBER)
      .map(SwitchEthernetPortContext::of)
      .collect(Collectors.toList());
    // Existing ports keep their connection flags, which ethernetPortDomain uses as the lower
    // bound.
    return new SwitchContext(device.data(), StreamIdentityDomain.of(device), ports, true);
  }

  private final SwitchData data;

  private final List<SwitchEthernetPortContext> ports;

  private SwitchContext(final SwitchData data,
      final StreamIdentityDomain identityDomain,
      final List<SwitchEthernetPortContext> ports,
      final boolean isEdit) {
    super(data.psfp(), identityDomain, isEdit);
    this.data = data;
    this.ports = ports;
  }

  @Override
  public ValueDomain<Integer> ethernetPortDomain() {
    final int min;
    // Connected ports cannot be dropped, so the lower bound is raised to their count: with a
    // domain minimum of 2 and 5 connected ports the minimum becomes 5, while the maximum stays the
    // domain's.
    min = Math.max(Switch.ETHERNET_PORT_DOMAIN.min(),
        (int) ports.stream().filter(TSNEthernetPortContext::isConnected).count());
    return ValueDomain.of(min, Switch.ETHERNET_PORT_DOMAIN.max(), ports.size());
  }

  public final SwitchData data() {
    return data;
  }

  public final List<SwitchEthernetPortContext> ports() {
    return ports;
  }

}
