/*
 * Holds link paths that all start at one source port. They come either from an Ethernet flow's own
 * paths or from a depth-first search that runs from a source port through VLAN member ports of
 * switches until it reaches hosts. Queries merge results across the paths: ports, switches,
 * targets and timer maps. Filters keep paths free of an IPDU's components, or paths that share a
 * target with another path, and an intersection keeps the paths found in every one of several
 * collections. Equality and hashing ignore order and duplicates. createRoutes turns links into
 * routes, drawing one template per group from the generator.
 */
package com.talderex.model.common;

import com.talderex.common.JX;
import com.talderex.model.ModelObject;
import com.talderex.model.type.Component;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.Switch;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.flow.Path;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.type.timer.FlowTimer;
import com.talderex.model.type.ui.LinkRoute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

/** a collection of {@link LinkPath}s
 *
 * @see ILinkPaths
 */
public final class LinkPaths implements ILinkPaths {

  /**
   * Insertion order is kept; every entry added through add shares the first entry's source port.
   */
  private final List<LinkPath> paths = new ArrayList<>(5);

  private void add( LinkPath linkPath ) {
    // The source-port check runs only when assertions are enabled.
    assert paths.isEmpty() || paths.getFirst().sourcePort().equals( linkPath.sourcePort() );
    paths.add( linkPath );
  }

  public boolean contains( LinkPath linkPath ) {
    return paths.contains(linkPath);
  }

  public boolean contains(FlowTimer timer ) {
    return paths.stream().anyMatch(path -> path.contains( timer ));
  }

  @Override
  public List<LinkRoute> createRoutes(ILinkPaths.TemplateGenerator templateGenerator, ModelObject object, boolean includePaths ) {
    List<LinkRoute> result = new ArrayList<>(100);

    String flowTemplate = templateGenerator.next();
    directedLinks().stream()
        .map(dl -> LinkRoute.of( flowTemplate, object, dl.from(), dl.to()))
        .forEach(result::add);

    if ( includePaths ) {
      for ( LinkPath linkPath: paths) {
        String pathTemplate = templateGenerator.next();
        linkPath.directedLinks().stream()
            .map(dl -> LinkRoute.of(pathTemplate, object, dl.from(), dl.to()))
            .forEach(result::add);
      }
    }

    return result;
  }

  /**
   * Gives a single entry from the shared source port to the distinct target ports.
   */
  public Map<EthernetPort, List<HostEthernetPort>> datagramTimerMap() {
    assert !isEmpty();
    return Map.of(sourcePort(), targetPorts());
  }

  private Set<DirectedLink> directedLinks() {
    // Links that occur in several paths are merged by set equality, so each appears once.
    assert !isEmpty();
    return paths.stream().map(LinkPath::directedLinks).flatMap(Collection::stream)
        .collect(Collectors.toSet());
  }

  @Override public boolean equals( Object obj ) {
    return this == obj || ((obj instanceof LinkPaths other) && JX.setEquals(paths, other.paths));
  }

  /**
   * Keeps a path only if none of its in components is among the IPDU's in components; if the IPDU
   * has none, every path is kept.
   */
  public LinkPaths filter(IPDU ipdu ) {
    Collection<Component> ipduInComponents  = IPDUInfo.create(ipdu).inComponents();
    LinkPaths result = LinkPaths.of();
    for( LinkPath linkPath : paths ) {
      if ( linkPath.inComponents().noneMatch(ipduInComponents::contains)) {
        result.add( linkPath);
      }
    }
    return result;
  }

  public LinkPaths filterFRER() {
    // Groups by target port, in first-seen order, and keeps only groups of two or more. Example:
    // targets H1, H1, H2 keep both H1 paths and drop the H2 path.
    List<LinkPath> frerPaths = paths.stream()
        .collect( Collectors.groupingBy(LinkPath::targetPort,
            LinkedHashMap::new, Collectors.toList()))
        .values().stream().filter( linkPaths -> linkPaths.size() > 1 )
        .flatMap(Collection::stream).toList();

    return of(frerPaths);
  }

  public Map<SwitchEthernetPort, List<EthernetPort>> frameTimerMap() {
    // Each in switch port is already distinct, so toMap meets no duplicate keys; an empty
    // collection gives an empty map without calling outSwitchPorts.
    return inSwitchPorts().collect( Collectors.toMap( Function.identity(), this::outSwitchPorts ) );

  }

  @Override
  public int hashCode() { return Set.copyOf(paths).hashCode(); }

  @Override public List<Component> inComponents() {
    return paths.stream().flatMap(LinkPath::inComponents).distinct().collect(Collectors.toList());
  }

  public Stream<EthernetPort> inPorts() {
    return paths.stream().flatMap(LinkPath::inPorts).distinct();
  }

  public Stream<SwitchEthernetPort> inSwitchPorts() {
    return paths.stream().flatMap(LinkPath::inSwitchPorts).distinct();
  }

  public boolean isCyclic() {
    if (isEmpty()) return false;
    if ( paths.stream().anyMatch(LinkPath::isSelfCyclic )) { return true; }
    // With several paths, a target reached twice makes the distinct target count smaller than the
    // path count. Example: targets H1, H1, H2 give 2 ≠ 3, so the result is true.
    return size() > 1 && targetPorts().size() != paths.size();
  }

  public boolean isEmpty() { return paths.isEmpty(); }

  public boolean isFRER() { return !filterFRER().isEmpty(); }

  /**
   * Returns the only element itself when there is one and an empty result when any input is empty.
   * Otherwise each path is counted across all inputs and kept when its count equals the number of
   * inputs. Example: with three inputs, a path in all three is kept and a path in two is dropped.
   * The result follows hash-map order, then loses its redundant paths.
   */
  public static LinkPaths intersection(List<LinkPaths> linkPaths ) {
    assert !linkPaths.isEmpty();

    // A long, because Collectors.counting yields Long values that are unboxed in the comparison
    // below.
    long count = Integer.valueOf(linkPaths.size()).longValue();
    if ( count == 1L) return linkPaths.getFirst();

    if ( linkPaths.stream().anyMatch(LinkPaths::isEmpty)) { return of(); }

    assert JX.isIdentical(linkPaths, LinkPaths::sourcePort);


    Map<LinkPath, Long> linkCountMap = linkPaths.stream().map(LinkPaths::paths)
        .flatMap( Collection::stream )
        .collect( Collectors.groupingBy(Function.identity(), Collectors.counting()));

    LinkPaths result = of();
    for (Map.Entry<LinkPath,Long> entry : linkCountMap.entrySet()) {
      if ( entry.getValue() == count ) { result.add(entry.getKey()); }
    }
    result.removeRedundant();
    return result;
  }

  @Override public boolean isDisjoint( ILinkPaths obj ) {
    // Equal collections, including two empty ones, are never disjoint; another ILinkPaths
    // implementation always gives false.
    if ( equals(obj) ) { return false; }
    return (obj instanceof LinkPaths other) && Collections.disjoint(paths, other.paths);
  }

  public static LinkPaths of() { return new LinkPaths(); }

  public static LinkPaths of(List<LinkPath> list ) {
    LinkPaths result = of();
    // Goes through add, so the source-port check applies to each element.
    list.forEach(result::add);
    return result;
  }

  @TestOnly public static LinkPaths of(LinkPath... list ) { return of(List.of(list)); }

  public static LinkPaths of( EthernetFlow flow ) {
    // A broadcast flow is found by searching the network from its source port within its VLAN;
    // otherwise the flow's paths are taken in Path.SORT_POSITION order.
    if ( flow.isBroadcast() ) { return ofPort(flow.sourcePort(), flow.vlan() ); }

    LinkPaths result = of();
    flow.paths().stream().sorted(Path.SORT_POSITION).map(LinkPath::of).forEach(result::add);
    return result;
  }

  public static LinkPaths of(HostEthernetPort sourcePort, VLAN vlan ) {
    return ofPort(sourcePort, vlan );
  }

  public static LinkPaths of( Path path ) {
    LinkPaths result = of();
    result.add(LinkPath.of(path));
    return result;
  }

  public static LinkPaths of( Iterable<? extends Path> paths) {
    LinkPaths result = of();
    paths.forEach(path -> result.add( LinkPath.of(path)));
    return result;
  }

  public static LinkPaths of( SensorEthernetPort sourcePort, VLAN vlan ) {
    return ofPort(sourcePort, vlan );
  }

  /**
   * Seeds the search with the first hop, from the source port across its link, then explores from
   * the device that owns the far end.
   */
  private static void of( EthernetPort sourcePort, VLAN vlan, LinkPaths result ) {
    assert sourcePort.isConnected();

    EthernetLink link = sourcePort.link().orElseThrow();
    EthernetPort oppositePort = link.oppositePort(sourcePort);

    LinkPath current = LinkPath.of();
    current.add( sourcePort, oppositePort, link);

    of( oppositePort.owner(), vlan, current, result );
  }

  /**
   * For each VLAN member port with a link that the current path does not already contain, extends
   * a copy of the path by one hop. Reaching a host records the path; reaching a switch recurses;
   * other device types add nothing. The copy keeps sibling branches independent. Because a path
   * never reuses a link, the recursion ends even in rings.
   */
  private static void of(Device<?> device, VLAN vlan, LinkPath current, LinkPaths result ) {
    for ( EthernetPort port : device.ethernetPorts()) {
      if ( !port.isMemberOf(vlan) ) { continue; }

      EthernetLink link = port.link().orElse(null);
      if ( link == null || current.contains( link ) ) { continue; }

      EthernetPort oppositePort = port.oppositePort().orElse(null);
      if ( oppositePort == null ) { continue; }

      LinkPath newCurrent = current.copy();
      newCurrent.add( port, oppositePort, link );

      Device<?> oppositeDevice = oppositePort.owner();
      switch ( oppositeDevice.ti().type() ) {
        case HOST   -> result.add(newCurrent);
        case SWITCH -> of(oppositeDevice, vlan, newCurrent, result );
      }
    }
  }

  private static LinkPaths ofPort(EthernetPort sourcePort, VLAN vlan ) {
    LinkPaths result = new LinkPaths();
    // An unconnected port gives an empty collection; redundant paths are removed either way.
    if ( sourcePort.isConnected() ) { of(sourcePort, vlan, result); }
    return result.removeRedundant();
  }

  /**
   * Merges, without duplicates, the ports that each path gives for the given port.
   */
  public List<EthernetPort> outSwitchPorts( EthernetPort ethernetPort ) {
    assert !isEmpty();
    return paths.stream()
        .map( linkPath -> linkPath.outSwitchPorts(ethernetPort) )
        .flatMap( Collection::stream )
        .distinct()
        .collect( Collectors.toList() );
  }

  @Override public @UnmodifiableView List<LinkPath> paths() {
    return JX.lock(paths);
  }

  private LinkPaths removeRedundant() {
    // Mutates this instance in place and returns it for chaining.
    paths.removeIf(LinkPath::isRedundant);
    return this;
  }

  public int size() { return paths.size(); }

  public LinkPaths sorted() {
    LinkPaths result = of();
    // Copies without going through add, so no check runs; the receiver keeps its order.
    result.paths.addAll( paths.stream().sorted().toList());
    return result;
  }

  public EthernetPort sourcePort() {
    assert !isEmpty();
    // The first path stands for all, since add requires a common source port.
    return paths .getFirst().sourcePort();
  }

  public Map<EthernetPort, List<HostEthernetPort>> streamTimerMap() {
    // On an empty collection, getFirst throws NoSuchElementException once assertions are off.
    return Map.of(sourcePort(), targetPorts());
  }

  public List<Switch> switches() { return paths.stream().map(LinkPath::switches).flatMap(Collection::stream).distinct().collect(Collectors.toList()); }

  public List<HostEthernetPort> targetPorts() { return paths.stream().map(LinkPath::targetPort).distinct().collect(Collectors.toList()); }

  @Override public List<Host> targets() {
    // Owners are not deduplicated, so two target ports on one host list that host twice.
    return targetPorts().stream().map(HostEthernetPort::owner).collect(Collectors.toList());
  }

  @Override public String toString() { return paths.toString(); }

  /**
   * Instances are made only through the static factories.
   */
  private LinkPaths() { }

}
