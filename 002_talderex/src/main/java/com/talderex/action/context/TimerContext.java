/*
 * Builds the state for adding or editing a timer. Each Entry names a trigger object (an IPDU, UDP
 * datagram, Ethernet frame or captured stream) with its trigger kind and a map from start point
 * names to sorted stop point names. Factories for one flow, path or IPDU create an add context
 * whose TimerData defaults from that entry. Factories for an existing timer create an edit context
 * that keeps the timer's own data. createGlobal gathers every qualifying trigger object in the
 * model into one add-global context.
 */
package com.talderex.action.context;

import com.talderex.common.DataResult;
import com.talderex.common.Result;
import com.talderex.model.Model;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.TriggerOn;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.common.IPDUInfo;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.data.TimerData;
import com.talderex.model.type.Component;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.CapturedStreamPath;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.EthernetFramePath;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.flow.UDPDatagramPath;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.timer.CapturedStreamTimer;
import com.talderex.model.type.timer.EthernetFrameTimer;
import com.talderex.model.type.timer.IPDUTimer;
import com.talderex.model.type.timer.Timer;
import com.talderex.model.type.timer.UDPDatagramTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class TimerContext {

  /**
   * NO_IPDU_FLOWS comes only from the IPDU factory; NO_TRIGGER_OBJECTS only when the global query
   * finds nothing of any kind.
   */
  public enum Error {
    NO_IPDU_FLOWS,
    NO_TRIGGER_OBJECTS
  }

  /**
   * Carries the four query results from globalDataResult until createGlobal turns them into
   * entries.
   */
  private static final class GlobalData {

    public static GlobalData of(final Collection<IPDU> ipdus,
        final Collection<UDPDatagram> datagrams,
        final Collection<EthernetFrame> frames,
        final Collection<CapturedStream> capturedStreams) {
      return new GlobalData(ipdus, datagrams, frames, capturedStreams);
    }

    private final Collection<IPDU> ipdus;

    private final Collection<UDPDatagram> datagrams;

    private final Collection<EthernetFrame> frames;

    private final Collection<CapturedStream> capturedStreams;

    /**
     * Orders entries by kind first (IPDUs, then datagrams, frames and captured streams) and by
     * name within each kind. The global constructor takes the first entry as its default, so with
     * no IPDUs and datagrams named b and a, the default comes from a.
     */
    private List<Entry> entries() {
      final List<Entry> result;
      result = new ArrayList<>(ipdus.size() + datagrams.size() + frames.size() + capturedStreams.size());
      ipdus.stream().sorted(IPDU.SORT_NAME).map(Entry::of).forEach(result::add);
      datagrams.stream().sorted(Flow.SORT_NAME).map(Entry::of).forEach(result::add);
      frames.stream().sorted(Flow.SORT_NAME).map(Entry::of).forEach(result::add);
      capturedStreams.stream().sorted(Flow.SORT_NAME).map(Entry::of).forEach(result::add);
      return result;
    }

    private GlobalData(final Collection<IPDU> ipdus,
        final Collection<UDPDatagram> datagrams,
        final Collection<EthernetFrame> frames,
        final Collection<CapturedStream> capturedStreams) {
      this.ipdus = ipdus;
      this.datagrams = datagrams;
      this.frames = frames;
      this.capturedStreams = capturedStreams;
    }

  }

  public static final class Entry {

    /**
     * Turns each key port into its port ID string and each value list into sorted port ID strings,
     * so stops whose IDs print as S2 and S1 become [S1, S2]. If two key ports print the same ID,
     * the later put replaces the earlier list.
     */
    private static Entry of(final Flow flow,
        final TriggerOn triggerOn,
        final Map<? extends EthernetPort, ? extends List<? extends EthernetPort>> portMappings) {
      final Map<String, List<String>> mappings;
      mappings = new HashMap<>(portMappings.size());
      portMappings.forEach((key, value) -> {
        final String start;
        start = key.portID().toString();
        final List<String> stop;
        stop = value.stream()
          .map(Port::portID)
          .map(PortID::toString)
          .sorted()
          .collect(Collectors.toList());
        mappings.put(start, stop);
      });
      return new Entry(flow.model(), flow.name(), triggerOn, mappings);
    }

    private static Entry of(final EthernetFrame flow) {
      return of(flow, TriggerOn.FRAME, flow.linkPaths().frameTimerMap());
    }

    /**
     * Path variants build LinkPaths from that one path, so only its links feed the map; the flow
     * variants use all of the flow's link paths.
     */
    private static Entry of(final EthernetFramePath path) {
      return of(path.flow(), TriggerOn.FRAME, LinkPaths.of(path).frameTimerMap());
    }

    /**
     * An IPDU entry has a single start point, the source host's name, and its stop points are the
     * names of the IPDUInfo targets, sorted.
     */
    private static Entry of(final IPDU ipdu) {
      final IPDUInfo info;
      info = IPDUInfo.create(ipdu);
      final String start;
      start = ipdu.sourceHost().name().toString();
      final List<String> stop;
      stop = info.targets().stream().map(Component::name).map(Name::toString).sorted().toList();
      // Map.of gives an immutable one-entry map, so this entry's only start point is the source
      // host.
      return of(ipdu.model(), ipdu.name(), TriggerOn.IPDU, Map.of(start, stop));
    }

    private static Entry of(final CapturedStream flow) {
      return of(flow, TriggerOn.STREAM, flow.linkPaths().streamTimerMap());
    }

    private static Entry of(final CapturedStreamPath path) {
      return of(path.flow(), TriggerOn.STREAM, LinkPaths.of(path).streamTimerMap());
    }

    private static Entry of(final UDPDatagram flow) {
      return of(flow, TriggerOn.DATAGRAM, flow.linkPaths().datagramTimerMap());
    }

    private static Entry of(final UDPDatagramPath path) {
      return of(path.flow(), TriggerOn.DATAGRAM, LinkPaths.of(path).datagramTimerMap());
    }

    public static Entry of(final Model model,
        final Name triggerObjectName,
        final TriggerOn triggerOn,
        final Map<String, List<String>> mappings) {
      return new Entry(model, triggerObjectName, triggerOn, mappings);
    }

    private final Model model;

    private final Name triggerObjectName;

    /**
     * The only accessor for the trigger object's name.
     */
    public Name getName() {
      return triggerObjectName;
    }

    private final TriggerOn triggerOn;

    private final Map<String, List<String>> mappings;

    private Entry(final Model model,
        final Name triggerObjectName,
        final TriggerOn triggerOn,
        final Map<String, List<String>> mappings) {
      this.model = model;
      this.triggerObjectName = triggerObjectName;
      this.triggerOn = triggerOn;
      this.mappings = mappings;
    }

    /**
     * Protected in a final nested class; TimerContext's constructors read it to set their own
     * model.
     */
    protected final Model model() {
      return model;
    }

    public final TriggerOn triggerOn() {
      return triggerOn;
    }

    public final Map<String, List<String>> mappings() {
      return mappings;
    }

    // Defaults to the first start point and its first stop point.
    private TimerData defaultData() {
      // Both asserts run only with assertions on; otherwise an empty map fails at orElseThrow and
      // an empty stop list at getFirst, each with NoSuchElementException.
      assert !mappings.isEmpty();
      final String start;
      // First means first in the map's iteration order; the flow entries use a HashMap, whose
      // iteration order is not sorted by key.
      start = mappings.keySet().stream().findFirst().orElseThrow();
      final List<String> stopList;
      stopList = mappings.get(start);
      assert !stopList.isEmpty();
      final String stop;
      stop = stopList.getFirst();
      return TimerData.of(Timer.NAME_QUERY.generate(), triggerOn, triggerObjectName, start, stop, null, null);
    }

  }

  /**
   * Runs the same model queries as createGlobal but keeps only success or the error, so the data
   * is gathered again when createGlobal is called.
   */
  public static Result<Error> canCreateGlobal() {
    return globalDataResult().toResult();
  }

  public static DataResult<TimerContext, Error> createGlobal() {
    // The lambda receives the gathered GlobalData and builds the add-global context from its
    // ordered entry list.
    return DataResult.of(globalDataResult(), data -> new TimerContext(data.entries()));
  }

  public List<Entry> entries(final TriggerOn triggerOn) {
    // Returns a new list each call; a kind with no entries gives an empty list.
    return entries.stream().filter(entry -> entry.triggerOn() == triggerOn).collect(Collectors.toList());
  }

  private static DataResult<GlobalData, Error> globalDataResult() {
    final Collection<IPDU> ipdus;
    // IPDUs count only when they have a flow, while every datagram, frame and captured stream is
    // taken.
    ipdus = IPDU.TI.findAll().filter(IPDU::hasFlow).collect(Collectors.toList());
    final Collection<UDPDatagram> datagrams;
    datagrams = UDPDatagram.TI.findAll().toList();
    final Collection<EthernetFrame> frames;
    frames = EthernetFrame.TI.findAll().toList();
    final Collection<CapturedStream> capturedStreams;
    capturedStreams = CapturedStream.TI.findAll().toList();
    // The error needs all four collections empty; one qualifying object of any kind is enough to
    // succeed.
    if (ipdus.isEmpty() && frames.isEmpty() && capturedStreams.isEmpty() && datagrams.isEmpty()) {
      return DataResult.of(Error.NO_TRIGGER_OBJECTS);
    }
    return DataResult.of(GlobalData.of(ipdus, datagrams, frames, capturedStreams));
  }

  private enum ContextType {
    ADD,
    ADD_GLOBAL,
    EDIT
  }

  public EnumSet<TriggerOn> triggerOnSet() {
    // The EnumSet iterates in enum declaration order; a single-entry add or edit context yields
    // exactly one kind.
    return entries.stream()
      .map(Entry::triggerOn)
      .distinct()
      .collect(Collectors.toCollection(() -> EnumSet.noneOf(TriggerOn.class)));
  }

  /**
   * Set once by whichever constructor ran; isAddGlobal and isEdit read it.
   */
  private final ContextType contextType;

  private final Model model;

  private final Collection<Entry> entries;

  private final TimerData data;

  /**
   * Add context for one flow, path or IPDU: data starts from the entry's default start and stop
   * points.
   */
  private TimerContext(final Entry entry) {
    contextType = ContextType.ADD;
    model = entry.model();
    entries = List.of(entry);
    data = entry.defaultData();
  }

  /**
   * Edit context: the entry lists the trigger object's start and stop points, while data is the
   * timer's existing data rather than a default.
   */
  private TimerContext(final Timer timer, final Entry entry) {
    contextType = ContextType.EDIT;
    model = timer.model();
    entries = List.of(entry);
    data = timer.data();
  }

  private TimerContext(final List<Entry> entries) {
    // Needs a non-empty list; with assertions off an empty list fails at getFirst. Model and
    // default data both come from the first entry.
    assert !entries.isEmpty();
    final Entry defaultEntry;
    defaultEntry = entries.getFirst();
    contextType = ContextType.ADD_GLOBAL;
    model = defaultEntry.model();
    this.entries = entries;
    data = defaultEntry.defaultData();
  }

  public boolean isAddGlobal() {
    return contextType == ContextType.ADD_GLOBAL;
  }

  public boolean isEdit() {
    return contextType == ContextType.EDIT;
  }

  public static TimerContext of(final CapturedStream flow) {
    return new TimerContext(Entry.of(flow));
  }

  public static TimerContext of(final CapturedStreamPath path) {
    return new TimerContext(Entry.of(path));
  }

  public static TimerContext of(final CapturedStreamTimer timer) {
    // Uses timer.flow(), so the edit entry lists start and stop points from all of that flow's
    // link paths, not from one path.
    return new TimerContext(timer, Entry.of(timer.flow()));
  }

  public static TimerContext of(final EthernetFrame flow) {
    return new TimerContext(Entry.of(flow));
  }

  public static TimerContext of(final EthernetFramePath path) {
    return new TimerContext(Entry.of(path));
  }

  public static TimerContext of(final EthernetFrameTimer timer) {
    return new TimerContext(timer, Entry.of(timer.flow()));
  }

  public static TimerContext of(final UDPDatagram flow) {
    return new TimerContext(Entry.of(flow));
  }

  public static TimerContext of(final UDPDatagramPath path) {
    return new TimerContext(Entry.of(path));
  }

  public static TimerContext of(final UDPDatagramTimer timer) {
    return new TimerContext(timer, Entry.of(timer.flow()));
  }

  public static DataResult<TimerContext, Error> of(final IPDU ipdu) {
    // Only this factory can fail: an IPDU without a flow gets NO_IPDU_FLOWS before any entry or
    // IPDUInfo is built.
    if (!ipdu.hasFlow()) {
      return DataResult.of(Error.NO_IPDU_FLOWS);
    }
    return DataResult.of(new TimerContext(Entry.of(ipdu)));
  }

  public static TimerContext of(final IPDUTimer timer) {
    return new TimerContext(timer, Entry.of(timer.ipdu()));
  }

  public final Model model() {
    return model;
  }

  public final TimerData data() {
    return data;
  }

}
