/*
 * Base for Ethernet port contexts: stores the connection flag fixed at construction, while
 * subclasses supply the port data.
 */
package com.talderex.action.context;

import com.talderex.model.data.port.TSNEthernetPortData;

public abstract class TSNEthernetPortContext {

  private final boolean isConnected;

  public abstract TSNEthernetPortData data();

  protected TSNEthernetPortContext(final boolean isConnected) {
    this.isConnected = isConnected;
  }

  public final boolean isConnected() {
    return isConnected;
  }

}
