/*
 * Wraps the data of one host Ethernet port with its connection state for editing. A new port
 * builds its data from a MAC address generator and a port number and starts unconnected. An
 * existing port supplies its own data and its current connection flag.
 */
package com.talderex.action.context;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.HostEthernetPortData;
import com.talderex.model.type.port.HostEthernetPort;

public final class HostEthernetPortContext extends TSNEthernetPortContext {

  private final HostEthernetPortData data;

  private HostEthernetPortContext(final HostEthernetPortData data, final boolean isConnected) {
    super(isConnected);
    this.data = data;
  }

  public static HostEthernetPortContext of(final MACAddress.Generator unicastGenerator,
      final PortNumber portNumber) {
    // New ports always start unconnected; only the other factory can pass true.
    return new HostEthernetPortContext(HostEthernetPortData.of(unicastGenerator, portNumber), false);
  }

  public static HostEthernetPortContext of(final HostEthernetPort port) {
    return new HostEthernetPortContext(port.data(), port.isConnected());
  }

  @Override
  public final HostEthernetPortData data() {
    return data;
  }

}
