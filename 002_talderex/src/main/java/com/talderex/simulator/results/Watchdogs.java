/*
 * Parses a project's watchdog definitions from XML into one map per watchdog kind, and later
 * matches the packet counter watchdogs against recorded packet counter data. The static factory
 * of(String) parses the document and runs one XPath query per location: host and switch EI ports,
 * their EI and II packet counters, and timers. Each query's elements go to a process method, which
 * derives a port ID or timer name and stores every watchdog through a put overload that builds its
 * key. apply then walks the recorded counters and emits one result per matched watchdog, then one
 * result against an empty counter for every watchdog left unmatched.
 */
package com.talderex.simulator.results;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.XMLUtilities;
import com.talderex.database.DBOPacketCounter;
import com.talderex.model.TCNXPath;
import com.talderex.model.XMLElement;
import com.talderex.model.XMLPath;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.PacketCounterType;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.watchdog.HighBufferWatchdog;
import com.talderex.model.attribute.watchdog.JitterWatchdog;
import com.talderex.model.attribute.watchdog.LatencyWatchdog;
import com.talderex.model.attribute.watchdog.LowBufferWatchdog;
import com.talderex.model.attribute.watchdog.PacketCounterWatchdog;
import com.talderex.model.attribute.watchdog.TXWatchdog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.NonNls;
import org.w3c.dom.Document;

/**
 * Stores all watchdogs of a project grouped by watchdog's type.<p>
 * Each hash map stores the watchdogs of its type for a specific named attribute value.
 */
public final class Watchdogs
{
  /**
   * Queries built from an XML path and the watchdog attribute infos of the kinds read there;
   * of(String) evaluates each one against the parsed document and passes the matching elements to
   * the process method for that location.
   */
  private static final TCNXPath HOST_EI = XMLPath.HOST_EI.toXPathAnyAttribute(TXWatchdog.INFO);
  private static final TCNXPath HOST_EI_PC =
      XMLPath.HOST_EI_PACKET_COUNTER.toXPathAnyAttribute(PacketCounterWatchdog.INFO);
  private static final TCNXPath HOST_II_PC =
      XMLPath.HOST_II_PACKET_COUNTER.toXPathAnyAttribute(PacketCounterWatchdog.INFO);
  private static final TCNXPath SWITCH_EI =
      XMLPath.SWITCH_EI.toXPathAnyAttribute(HighBufferWatchdog.INFO, LowBufferWatchdog.INFO, TXWatchdog.INFO);
  private static final TCNXPath SWITCH_EI_PC =
      XMLPath.SWITCH_EI_PACKET_COUNTER.toXPathAnyAttribute(PacketCounterWatchdog.INFO);
  private static final TCNXPath SWITCH_II_PC =
      XMLPath.SWITCH_II_PACKET_COUNTER.toXPathAnyAttribute(PacketCounterWatchdog.INFO);
  private static final TCNXPath TIMER =
      XMLPath.TIMER.toXPathAnyAttribute(JitterWatchdog.INFO, LatencyWatchdog.INFO);

  /**
   * Initial capacity only; the maps grow as needed.
   */
  private static final int DEFAULT_CAPACITY = 10;

  /**
   * Keyed by the port ID string plus ".HiBuf", so a second watchdog for the same port replaces the
   * first. The other port maps follow the same rule with their own suffixes, and the timer maps
   * use the timer name as key.
   */
  private final Map<String, HighBufferWatchdog> highBufferBufferMap = new HashMap<>(DEFAULT_CAPACITY);
  private final Map<String, LowBufferWatchdog> lowBufferMap = new HashMap<>(DEFAULT_CAPACITY);
  private final Map<String, JitterWatchdog> jitterMap = new HashMap<>(DEFAULT_CAPACITY);
  private final Map<String, LatencyWatchdog> latencyMap = new HashMap<>(DEFAULT_CAPACITY);
  /**
   * Keyed by resource ID and counter type, so apply can look up a watchdog straight from a
   * recorded counter's resource ID and type.
   */
  private final Map<PackageCounterID, PacketCounterWatchdog> packetCounterMap = new HashMap<>(DEFAULT_CAPACITY);
  private final Map<String, TXWatchdog> txMap = new HashMap<>(DEFAULT_CAPACITY);

  /**
   * Applies the watchdogs in this instance to the packet counter data objects such that watchdog trigger results are
   * created.<p>
   * This method applies the watchdogs in matching pairs by resource ID and packet counter type. If
   * this bunch of {@code watchdogs} contains any not-applied watchdogs, they are applied using an
   * empty packet counter data object.
   *
   * @param packetCounters
   *     collection containing the packet counter data to apply the watchdogs to.
   * @param consumer
   *     the consumer accepting the created watchdog trigger results.
   */
  public void apply(Iterable<DBOPacketCounter> packetCounters, Consumer<? super WatchdogResult> consumer)
  {
    // Works on a copy so this instance's map is never changed; removing matched entries from the
    // copy leaves exactly the watchdogs that found no counter.
    HashMap<PackageCounterID, PacketCounterWatchdog> allWatchdogs = new HashMap<>(this.packetCounterMap);
    for (DBOPacketCounter packetCounter : packetCounters)
    {
      PackageCounterID id = PackageCounterID.of(packetCounter.resourceID(),
          PacketCounterType.of(packetCounter.type()));
      PacketCounterWatchdog watchdog = allWatchdogs.get(id);
      // A matched entry is removed, so a second counter with the same ID gets no result and each
      // watchdog yields at most one result from this loop.
      if (watchdog != null)
      {
        allWatchdogs.remove(id);
        consumer.accept(WatchdogResult.of(watchdog, packetCounter));
      }
    }
    // Example: with watchdogs for IDs A and B and a counter only for A, the first loop emits A's
    // result and this loop emits B's against an empty counter built from B's resource ID and type
    // value.
    for (Map.Entry<PackageCounterID, PacketCounterWatchdog> entry : allWatchdogs.entrySet())
    {
      PackageCounterID id = entry.getKey();
      consumer.accept(WatchdogResult.of(entry.getValue(), DBOPacketCounter.ofEmpty(id.resourceID(), id.type()
          .value())));
    }
  }

  /**
   * Instance with all maps empty.
   */
  static Watchdogs of()
  { return new Watchdogs(); }

  /**
   * Step order matters only for keys: a later step that builds an existing key overwrites the
   * earlier watchdog. Any failure, including an unparseable document through orElseThrow, is
   * handed to ErrorConsumer and the watchdogs gathered before it are returned, so an unparseable
   * string yields an empty instance.
   */
  static Watchdogs of(String xml)
  {
    Watchdogs result = new Watchdogs();

    try
    {
      Document document = XMLUtilities.parse(xml).orElseThrow();
      result.processHostEI(HOST_EI.evaluate(document));
      result.processHostEIPC(HOST_EI_PC.evaluate(document));
      result.processHostIIPC(HOST_II_PC.evaluate(document));
      result.processSwitchEI(SWITCH_EI.evaluate(document));
      result.processSwitchEIPC(SWITCH_EI_PC.evaluate(document));
      result.processSwitchIIPC(SWITCH_II_PC.evaluate(document));
      result.processTimer(TIMER.evaluate(document));
    }
    catch (Throwable t)
    { ErrorConsumer.accept(t); }

    return result;
  }

  /**
   * Climbs portParentCount parents from the watchdog element to the port element, then one more
   * parent for a switch or two for a host to reach the device, and pairs the device name with the
   * port number. Example: a host packet counter element (count 3) climbs three levels to its port
   * and two more to its device.
   */
  private static PortID portID(XMLElement element, int portParentCount, boolean isHost)
  {
    XMLElement portElement = element;
    for (int i = 0; i < portParentCount; i++)
    { portElement = portElement.parent(); }
    XMLElement deviceElement = isHost
        ? portElement.parent().parent()
        : portElement.parent();
    return PortID.ofEthernet(Name.of(deviceElement), PortNumber.of(portElement));
  }

  private void processHostEI(Iterable<XMLElement> elements)
  {
    for (XMLElement element : elements)
    {
      // Count 1: the matched element's parent is the port; an element without TX watchdog
      // attributes leaves the map untouched.
      PortID portID = portID(element, 1, true);
      TXWatchdog.ofOptional(element).ifPresent(watchdog -> put(portID, watchdog));
    }
  }

  private void processHostEIPC(Iterable<XMLElement> elements)
  {
    for (XMLElement element : elements)
    {
      // Packet counter elements lie three levels below the port, and each matched element is
      // turned into a watchdog without an optional check.
      PortID portID = portID(element, 3, true);
      PacketCounterType type = PacketCounterType.of(element);
      PacketCounterWatchdog watchdog = PacketCounterWatchdog.of(element);
      putEI(portID, type, watchdog);
    }
  }

  private void processHostIIPC(Iterable<XMLElement> elements)
  {
    for (XMLElement element : elements)
    {
      PortID portID = portID(element, 3, true);
      PacketCounterType type = PacketCounterType.of(element);
      PacketCounterWatchdog watchdog = PacketCounterWatchdog.of(element);
      putII(portID, type, watchdog);
    }
  }

  private void processSwitchEI(Iterable<XMLElement> elements)
  {
    for (XMLElement element : elements)
    {
      // One switch port element can carry all three kinds; each one present goes to its own map.
      PortID portID = portID(element, 1, false);
      HighBufferWatchdog.ofOptional(element).ifPresent(watchdog -> put(portID, watchdog));
      LowBufferWatchdog.ofOptional(element).ifPresent(watchdog -> put(portID, watchdog));
      TXWatchdog.ofOptional(element).ifPresent(watchdog -> put(portID, watchdog));
    }
  }

  private void processSwitchEIPC(Iterable<XMLElement> elements)
  {
    for (XMLElement element : elements)
    {
      PortID portID = portID(element, 3, false);
      PacketCounterType type = PacketCounterType.of(element);
      PacketCounterWatchdog watchdog = PacketCounterWatchdog.of(element);
      putEI(portID, type, watchdog);
    }
  }

  private void processSwitchIIPC(Iterable<XMLElement> elements)
  {
    for (XMLElement element : elements)
    {
      PortID portID = portID(element, 3, false);
      PacketCounterType type = PacketCounterType.of(element);
      PacketCounterWatchdog watchdog = PacketCounterWatchdog.of(element);
      putII(portID, type, watchdog);
    }
  }

  private void processTimer(Iterable<XMLElement> elements)
  {
    for (XMLElement element : elements)
    {
      // Jitter and latency watchdogs are keyed by timer name alone, so timers sharing a name
      // overwrite each other.
      Name name = Name.of(element);
      JitterWatchdog.ofOptional(element).ifPresent(watchdog -> put(name, watchdog));
      LatencyWatchdog.ofOptional(element).ifPresent(watchdog -> put(name, watchdog));
    }
  }

  private void put(PortID portID, HighBufferWatchdog value)
  { this.highBufferBufferMap.put(String.format("%s.HiBuf", portID), value); }

  private void put(Name name, JitterWatchdog value)
  { this.jitterMap.put(name.toString(), value); }

  private void put(Name name, LatencyWatchdog value)
  { this.latencyMap.put(name.toString(), value); }

  private void put(PortID portID, LowBufferWatchdog value)
  { this.lowBufferMap.put(String.format("%s.LoBuf", portID), value); }

  /**
   * Uses the same ".EI.Tx" suffix as putEI, but the TX map is separate, so the two never collide.
   */
  private void put(PortID portID, TXWatchdog value)
  { this.txMap.put(String.format("%s.EI.Tx", portID), value); }

  /**
   * The resource ID built here must equal the resource ID of recorded counters for apply to pair
   * them.
   */
  private void putII(PortID portID, PacketCounterType type, PacketCounterWatchdog value)
  { this.packetCounterMap.put(PackageCounterID.of(String.format("%s.II.Rx", portID), type), value); }

  private void putEI(PortID portID, PacketCounterType type, PacketCounterWatchdog value)
  { this.packetCounterMap.put(PackageCounterID.of(String.format("%s.EI.Tx", portID), type), value); }

  private Watchdogs()
  {}

  /**
   * Accessors return the live maps, so changes made through them affect later apply calls.
   */
  public final Map<String, HighBufferWatchdog> highBufferBufferMap()
  { return highBufferBufferMap; }

  public final Map<String, LowBufferWatchdog> lowBufferMap()
  { return lowBufferMap; }

  public final Map<String, JitterWatchdog> jitterMap()
  { return jitterMap; }

  public final Map<String, LatencyWatchdog> latencyMap()
  { return latencyMap; }

  public final Map<PackageCounterID, PacketCounterWatchdog> packetCounterMap()
  { return packetCounterMap; }

  public final Map<String, TXWatchdog> txMap()
  { return txMap; }

  /**
   * Stores related elements of a {@link DBOPacketCounter} and {@link PacketCounterWatchdog} pair in a single object.
   */
  public static final class PackageCounterID
  {
    /**
     * toString renders resourceID[type value], e.g. resource "r" with type value "v" gives "r[v]".
     */
    @NonNls
    private static final String FORMAT = "%s[%s]";

    @NonNls
    private final String resourceID;
    private final PacketCounterType type;

    /**
     * Types are compared by identity with ==; hashCode uses the same two fields, so equal IDs hash
     * alike as HashMap keys require.
     */
    @Override
    public boolean equals(Object obj)
    {
      return this == obj || obj instanceof PackageCounterID other && this.resourceID.equals(other.resourceID)
          && this.type == other.type;
    }

    @Override
    public int hashCode()
    { return Objects.hash(resourceID, type); }

    @Override
    public String toString()
    { return FORMAT.formatted(resourceID, type.value()); }

    private PackageCounterID(String resourceID, PacketCounterType type)
    {
      this.resourceID = resourceID;
      this.type = type;
    }

    public static PackageCounterID of(String resourceID, PacketCounterType type)
    { return new PackageCounterID(resourceID, type); }

    public final String resourceID()
    { return resourceID; }

    public final PacketCounterType type()
    { return type; }
  }
}
