/*
 * Unchanging pairing of an Ethernet link with an action time, created only through of.
 */
package com.talderex.model.data;

import com.talderex.model.attribute.ActionTime;
import com.talderex.model.type.EthernetLink;

public final class DisableLinkData {

  public static DisableLinkData of(EthernetLink link, ActionTime time) { return new DisableLinkData(link, time); }

  private EthernetLink link;

  private ActionTime time;

  private DisableLinkData( EthernetLink link, ActionTime time ) {
    this.link = link;
    this.time = time;
  }

  public final EthernetLink link() {
    return this.link;
  }

  public final ActionTime time() {
    return this.time;
  }

}
