/*
 * Abstract base for device ports that carry a MAC address and a speed, on top of Port. link()
 * finds and caches the EthernetLink, and isConnected, oppositePort and vlans all derive from it.
 * remove drops flow timers that start or stop at this port, clears the opposite port's cached
 * link, removes the link and then calls Port.remove. MAC helpers build a unicast domain in which
 * an address counts as free when no Ethernet port uses it.
 */
package com.talderex.model.type.port;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.EthernetSpeed;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.data.port.EthernetPortData;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.psfp.PSFP;
import com.talderex.model.type.timer.FlowTimer;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public abstract class EthernetPort extends Port {

  /**
   * Type group nested under Port.TI; isFree and the other lookups on TI search every Ethernet port
   * subtype.
   */
  public static final TypeInfoGroup<EthernetPort> TI
      = TypeInfoGroup.of(Port.TI);
  private static final SAName NAME_LINK_PARTNER = SAName.of("linkPartner");

  private MACAddress macAddress;
  private EthernetSpeed speed;
  @Nullable
  private EthernetLink link;

  protected EthernetPort(DBElement element) {
    super(element);
    macAddress = MACAddress.of(element);
    speed = EthernetSpeed.of(element);
  }

  protected EthernetPort(TypeInfo<?> ti, Device<?> owner, EthernetPortData data) {
    super(ti, owner, data);
    macAddress = data.macAddress();
    speed = data.speed();
  }

  @Override
  public final boolean isConnected() {
    return link().isPresent();
  }

  public static boolean isFree(MACAddress value) {
    // The assertion requires a unicast address. The method returns true when no Ethernet port has
    // that address.
    assert value.isUnicast() : value;
    return !TI.exists(value);
  }

  public boolean isMemberOf(VLAN vlan) {
    return vlans().anyMatch(vlan::equals);
  }

  /**
   * Once a link is found it is kept until the opposite port removes it; later calls skip the
   * lookup.
   */
  public final Optional<EthernetLink> link() {
    // A port without a link leaves the field null, so the lookup runs again on every call until a
    // link is found.
    if (link == null) {
      link = EthernetLink.findPortLink(this).orElse(null);
    }
    return Optional.ofNullable(link);
  }

  @TestOnly
  public final Optional<PortID> linkPartner() {
    return getComputedValue(NAME_LINK_PARTNER).getString().map(PortID::of);
  }

  public static MACAddress.Domain macAddressDomain() {
    return MACAddress.unicastDomain(EthernetPort::isFree);
  }

  /**
   * Starts from the domain in which only unused addresses are free, then also marks the given
   * ports' own addresses free so they can be handed out again.
   */
  public static MACAddress.Domain macAddressDomainWithFree(Collection<? extends EthernetPort> ports) {
    MACAddress.Domain domain = macAddressDomain();
    ports.stream().map(EthernetPort::macAddress).forEach(domain::setFree);
    return domain;
  }

  @Override
  public abstract Device<?> owner();

  /**
   * Hook with no default behaviour; subclasses may react to a new connection.
   */
  public void onConnectTo(ITransaction transaction, EthernetPort other) {
  }

  public final Optional<? extends EthernetPort> oppositePort() {
    return link().map(link -> link.oppositePort(this));
  }

  final Optional<SwitchEthernetPort> oppositeSwitchPort() {
    // Empty when the port is unconnected or when the opposite port is not a switch port.
    return oppositePort().flatMap(SwitchEthernetPort.TI::castOptional);
  }

  protected final void populate(EthernetPortData data) {
    data.set(macAddress);
    data.set(speed);
  }

  @Override
  @MustBeInvokedByOverriders
  public void remove(ITransaction transaction) {
    // The guard makes a second remove in the same transaction a no-op.
    if (!transaction.isDeleted(this)) {
      removeAll(transaction, timersAsStartPort());
      removeAll(transaction, timersAsStopPort());
      // A link already deleted in this transaction is skipped. Otherwise the opposite port's
      // cached link is cleared first, so its link() looks the link up again instead of returning
      // the removed one.
      link().filter(link -> !transaction.isDeleted(link)).ifPresent(link -> {
        ((EthernetPort) link.oppositePort(this)).link = null;
        link.remove(transaction);
      });
      super.remove(transaction);
    }
  }

  protected final void setMACAddress(MACAddress value) {
    macAddress = value;
  }

  protected final void setSpeed(EthernetSpeed value) {
    speed = value;
  }

  public final Stream<? extends FlowTimer> timers() {
    return Stream.concat(timersAsStartPort(), timersAsStopPort());
  }

  public final Stream<? extends FlowTimer> timersAsStartPort() {
    return FlowTimer.findAllWithStartPort(this);
  }

  public final Stream<? extends FlowTimer> timersAsStopPort() {
    return FlowTimer.findAllWithStopPort(this);
  }

  /**
   * Only tells PSFP about a changed address; it does not store the new one, which is the job of
   * setMACAddress.
   */
  protected final void updatePSFP(ITransaction transaction, EthernetPortData data) {
    MACAddress newAddresss = data.macAddress();
    if (!macAddress.equals(newAddresss)) {
      PSFP.onMACAddressChanged(transaction, macAddress, newAddresss);
    }
  }

  /**
   * VLAN membership is taken from the opposite port, so an unconnected port belongs to no VLAN.
   */
  public Stream<VLAN> vlans() {
    return oppositePort().map(EthernetPort::vlans).orElseGet(Stream::empty);
  }

  /**
   * Writes the Port attributes first, then speed and MAC address read from the reader.
   */
  protected static void write(ModelReader reader, AttributeWriter writer) {
    Port.write(reader, writer);
    writer.set(EthernetSpeed.of(reader));
    writer.set(MACAddress.of(reader));
  }

  @Override
  @MustBeInvokedByOverriders
  protected void writeAttributes(AttributeWriter writer) {
    super.writeAttributes(writer);
    writer.set(macAddress);
    writer.set(speed);
  }

  public final MACAddress macAddress() {
    return macAddress;
  }

  public final EthernetSpeed speed() {
    return speed;
  }
}
