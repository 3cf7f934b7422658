/*
 * Finds which LIN buses can be linked to which unconnected host LIN ports across the whole model.
 * ofGlobal pairs each bus, in name order, with the ports it accepts, in port ID order. It keeps
 * only buses with at least one candidate and returns NO_CONNECTIONS when no pair exists.
 */
package com.talderex.action.context;

import com.talderex.common.DataResult;
import com.talderex.model.type.Component;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.port.HostLINPort;
import com.talderex.model.type.port.Port;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public final class LINLinkContext {

  public enum Error {
    NO_CONNECTIONS
  }

  public static final class Entry {

    private final LINBus bus;

    private final List<HostLINPort> ports;

    static Entry of(final LINBus bus, final List<HostLINPort> ports) {
      return new Entry(bus, ports);
    }

    private Entry(final LINBus bus, final List<HostLINPort> ports) {
      this.bus = bus;
      this.ports = ports;
    }

    public final LINBus bus() {
      return bus;
    }

    public final List<HostLINPort> ports() {
      return ports;
    }

  }

  public static DataResult<LINLinkContext, Error> ofGlobal() {
    final LINLinkContext result;
    result = new LINLinkContext();
    final Collection<HostLINPort> ports;
    // The candidate list is built once and tested against every bus, so the same port can appear
    // under several buses.
    ports = HostLINPort.TI.findAll()
      .filter(Port::isUnconnected)
      .sorted(Port.SORT_PORT_ID)
      .toList();
    for (final LINBus bus : LINBus.TI.findAll().sorted(Component.SORT_NAME).toList()) {
      final List<HostLINPort> targets;
      // A port counts as a target only when canConnect returns an empty result for it.
      targets = ports.stream()
        .filter(port -> bus.canConnect(port).isEmpty())
        .collect(Collectors.toList());
      if (!targets.isEmpty()) {
        result.entries.add(Entry.of(bus, targets));
      }
    }
    if (result.entries.isEmpty()) {
      return DataResult.of(Error.NO_CONNECTIONS);
    }
    return DataResult.of(result);
  }

  private final List<Entry> entries;

  private LINLinkContext() {
    // The capacity is only an initial size; the list grows past ten buses.
    entries = new ArrayList<>(10);
  }

  public final List<Entry> entries() {
    return entries;
  }

}
