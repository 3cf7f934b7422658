/*
 * Wraps the data of one switch Ethernet port with its connection state. A new port gets its data
 * from a MAC address generator and a port number and starts unconnected. An existing port
 * contributes its own data and its current connection flag, which SwitchContext counts to bound
 * the port count.
 */
package com.talderex.action.context;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.SwitchEthernetPortData;
import com.talderex.model.type.port.SwitchEthernetPort;

public final class SwitchEthernetPortContext extends TSNEthernetPortContext {

  private final SwitchEthernetPortData data;

  private SwitchEthernetPortContext(final SwitchEthernetPortData data, final boolean isConnected) {
    super(isConnected);
    this.data = data;
  }

  public static SwitchEthernetPortContext of(final MACAddress.Generator unicastGenerator,
      final PortNumber portNumber) {
    return new SwitchEthernetPortContext(SwitchEthernetPortData.of(unicastGenerator, portNumber), false);
  }

  public static SwitchEthernetPortContext of(final SwitchEthernetPort port) {
    return new SwitchEthernetPortContext(port.data(), port.isConnected());
  }

  @Override
  public final SwitchEthernetPortData data() {
    return data;
  }

}
