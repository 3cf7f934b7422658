package com.talderex.model.data;

import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.TriggerOn;
import com.talderex.model.attribute.watchdog.JitterWatchdog;
import com.talderex.model.attribute.watchdog.LatencyWatchdog;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;

import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The generated of takes all seven fields in declaration order. Reordering them silently rebinds
 * the same-typed arguments passed at the factories below.
 */
@Getter
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor( staticName = "of" )
public final class TimerData {

  public static TimerData ofDatagram(Name name, UDPDatagram flow, HostEthernetPort start, HostEthernetPort stop) {
    return of(name, TriggerOn.DATAGRAM, flow, start, stop);
  }

  public static TimerData ofFrame(Name name, EthernetFrame flow, SwitchEthernetPort start, SwitchEthernetPort stop) {
    return of(name, TriggerOn.FRAME, flow, start, stop);
  }

  public static TimerData ofIPDU(Name name, IPDU ipdu, Host start, Host stop) {
    // IPDU timers run between hosts, so start and stop hold host names instead of port IDs.
    return new TimerData(name, TriggerOn.IPDU, ipdu.name(), start.name().toString(), stop.name().toString(), null, null);
  }

  public static TimerData ofStream(Name name, CapturedStream flow, SensorEthernetPort start, HostEthernetPort stop) {
    return of(name, TriggerOn.STREAM, flow, start, stop);
  }

  private static TimerData of(Name name, TriggerOn triggerOn, Flow flow, EthernetPort start, EthernetPort stop) {
    // Flow timers identify both ends by port ID text. Both watchdogs start unset.
    return of(name, triggerOn, flow.name(), start.portID().toString(), stop.portID().toString(), null, null);
  }

  @NotNull
  @NonFinal
  Name name;

  @NotNull
  @NonFinal
  TriggerOn triggerOn;

  /** the name of the {@link IPDU}, {@link CapturedStream} or {@link Flow} the Timer will run on */
  @NonFinal
  Name triggerObjectName;

  /**
   * The Source Port of the EthernetLink that a Timer is running on for a {@link CapturedStream} or {@link Flow},
   * or sending {@link Host} for a {@link IPDU}
   */
  @NonFinal String start;
  /**
   * The Destination Port of the EthernetLink that a Timer is running on for a {@link CapturedStream} or {@link Flow},
   * or receiving {@link Host} for a {@link IPDU}
   */
  @NonFinal String stop;

  @Nullable
  @NonFinal
  JitterWatchdog jitterWatchdog;

  @Nullable
  @NonFinal
  LatencyWatchdog latencyWatchdog;

  /**
   * Watchdogs are nullable fields, exposed as Optional that is empty when none is set.
   */
  public Optional<JitterWatchdog> jitterWatchdog() { return Optional.ofNullable(jitterWatchdog); }

  public Optional<LatencyWatchdog> latencyWatchdog() { return Optional.ofNullable(latencyWatchdog); }

  public void set(@Nullable JitterWatchdog value) { this.jitterWatchdog = value; }
  public void set(@Nullable LatencyWatchdog value) { this.latencyWatchdog = value; }
  /**
   * Takes raw text without checking it is a port ID or host name.
   */
  public void setStart(String value) {
    this.start = value;
  }
  public void setStop(String value) {
    this.stop = value;
  }

}
