/*
 * Models a GPTP port record that belongs to a GPTPDevice, stored as a parent OID, and points at an
 * EthernetPort through a reference, plus a changeable GPTPState. Instances are built from a stored
 * DBElement or by the package-private create, which GPTP device code in this package calls. update
 * changes the state through the transaction only when it differs. writeAttributes emits raw
 * references for database writers and the linked port's name for other writers.
 */
package com.talderex.model.type.gptp;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.GPTPState;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;

import java.util.Comparator;
import java.util.Optional;

import org.jetbrains.annotations.TestOnly;

public final class GPTPPort extends ModelObject {

  /**
   * Reference type that resolves to an EthernetPort and is stored under the attribute name
   * devicePortOID. The constructors, find, getHost and getSwitch all build keys through it, so
   * lookups match the stored references.
   */
  private static final OIDRef.Type<EthernetPort, Name> ObjectRef =
      OIDRef.type(EthernetPort.TI, Name::of, SAName.of("devicePortOID"));
  public static final TypeInfo<GPTPPort> TI
      = TypeInfo.of(GPTPPort.class, DBElementType.GPTP_PORT, GPTPPort::new);
  /**
   * Orders ports by the linked Ethernet port's name; each comparison resolves that port through
   * object().
   */
  public static final Comparator<GPTPPort> SORT_OBJECT_NAME
      = Comparator.comparing(GPTPPort::objectName);

  private final ParentOID parentOID;
  private final OIDRef<EthernetPort> objectRef;
  private GPTPState state;

  private GPTPPort(DBElement element) {
    super(element);
    parentOID = ParentOID.of(element);
    objectRef = ObjectRef.of(element);
    state = GPTPState.of(element);
  }

  private GPTPPort(GPTPDevice device, EthernetPort object, GPTPState state) {
    super(TI);
    parentOID = ParentOID.of(device);
    objectRef = ObjectRef.of(object);
    this.state = state;
  }

  /**
   * Always returns OTHER, so a user can never delete a GPTP port directly.
   */
  @Override
  public Optional<? extends Enum<?>> canUserDelete() {
    return Optional.of(CanUserDeleteError.OTHER);
  }

  static GPTPPort create(GPTPDevice device, EthernetPort object, GPTPState state) {
    return new GPTPPort(device, object, state);
  }

  public GPTPDevice device() {
    return GPTPDevice.TI.get(parentOID.to());
  }

  /**
   * Empty when no GPTP port references the given Ethernet port.
   */
  public static Optional<GPTPPort> find(EthernetPort port) {
    return TI.find(ObjectRef.of(port));
  }

  @TestOnly
  public static GPTPPort getHost(Name hostName, PortNumber portNumber) {
    return TI.get(ObjectRef.of(HostEthernetPort.get(hostName, portNumber)));
  }

  @TestOnly
  public static GPTPPort getSwitch(Name switchName, PortNumber portNumber) {
    return TI.get(ObjectRef.of(SwitchEthernetPort.get(switchName, portNumber)));
  }

  /**
   * Checks whether the referenced Ethernet port is deleted in the transaction, not whether this
   * record is.
   */
  boolean isObjectDeleted(ITransaction transaction) {
    return transaction.isDeleted(EthernetPort.TI, objectRef.to());
  }

  public boolean isSlave() {
    return state == GPTPState.SLAVE;
  }

  public EthernetPort object() {
    return EthernetPort.TI.get(objectRef.to());
  }

  private Name objectName() {
    return object().name();
  }

  /**
   * Resolves the same reference as object().
   */
  public EthernetPort port() {
    return EthernetPort.TI.get(objectRef.to());
  }

  @Override
  protected String toStringID() {
    return objectName().toString();
  }

  void update(ITransaction transaction, GPTPState newState) {
    // Deleted ports are skipped, and an unchanged state causes no write. The field is assigned
    // before the write, so the writer records the new value.
    if (!transaction.isDeleted(this)) {
      if (state != newState) {
        state = newState;
        transaction.writer(this).set(state);
      }
    }
  }

  public static void write(ModelReader reader, AttributeWriter writer) {
    writer.set(reader.parentOID());
    writer.set(GPTPState.of(reader));
    // The port reference is rebuilt from the reader's port ID name through the same reference
    // type.
    writer.set(reader.portOID(ObjectRef, PortID.NAME));
  }

  @Override
  protected void writeAttributes(AttributeWriter writer) {
    super.writeAttributes(writer);
    writer.set(state);
    // Database writers get the parent and port OIDs; any other writer gets only the readable port
    // name.
    if (writer.isDB()) {
      writer.set(parentOID);
      writer.set(objectRef);
    } else {
      writer.set(objectName());
    }
  }

  public final GPTPState state() { return state;  }
}
