/*
 * Gate control list owned by a TSNEthernetPort at a fixed Position, with a base time, a time
 * extension and an ordered list of GateOperation children. When built from GCLData, the children
 * are created at once and later inserted by insert. When loaded from storage, they are read on
 * first access. update reconciles the children with new data by position and reuses existing
 * objects where it can. remove deletes the children before the list itself.
 */
package com.talderex.model.type.port;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.port.BaseTime;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.port.TimeExtension;
import com.talderex.model.data.port.GCLData;
import com.talderex.model.data.port.GOData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.TestOnly;

public final class GCL extends ModelObject {

  public static final TypeInfo<GCL> TI
      = TypeInfo.of(GCL.class, DBElementType.GCL, GCL::new);

  public static final Comparator<GCL> SORT_POSITION
      = Comparator.comparing(GCL::position);

  /**
   * Format used by toStringID: the owner's port ID, a colon, then the position number.
   */
  @NonNls
  private static final String TO_STRING_FORMAT
      = "%s:%d";

  private final ParentOID parentOID;
  private final Position position;
  private BaseTime baseTime;
  private TimeExtension timeExtension;
  /**
   * Null means the operations are not loaded yet; gateOperations() fills the field on first use.
   */
  private List<GateOperation> gateOperations
      = null;

  private GCL(DBElement element) {
    super(element);
    parentOID = ParentOID.of(element);
    position = Position.of(element);
    baseTime = BaseTime.of(element);
    timeExtension = TimeExtension.of(element);
  }

  /**
   * Operations are created in data order but are not inserted here; insert adds them after the
   * list itself.
   */
  private GCL(TSNEthernetPort owner, Position position, GCLData data) {
    super(TI);
    parentOID = ParentOID.of(owner);
    this.position = position;
    set(data);
    gateOperations = new ArrayList<>(data.size());
    for (GOData goData : data.gateOperations()) {
      gateOperations.add(GateOperation.create(this, goData));
    }
  }

  @Override
  public Optional<? extends Enum<?>> canUserDelete() {
    return Optional.of(CanUserDeleteError.OTHER);
  }

  static GCL create(TSNEthernetPort owner, Position position, GCLData data) {
    return new GCL(owner, position, data);
  }

  /**
   * Builds fresh data from each operation in current list order, then attaches base time and time
   * extension.
   */
  public GCLData data() {
    GCLData data = GCLData.of(gateOperations().stream()
        .map(GateOperation::data)
        .toList()
    );
    data.set(baseTime);
    data.set(timeExtension);
    return data;
  }

  public List<GateOperation> gateOperations() {
    if (gateOperations == null) {
      gateOperations = GateOperation.loadAll(this);
    }
    return gateOperations;
  }

  @TestOnly
  public static GCL get(Name deviceName, PortNumber portNumber, Position position) {
    return TI.get(TestOID.of(PortID.ofEthernet(deviceName, portNumber), position));
  }

  @Override
  protected void insert(ITransaction transaction, AttributeWriter writer) {
    // The list is inserted before its operations.
    super.insert(transaction, writer);
    gateOperations().forEach(transaction::insert);
  }

  static Stream<GCL> loadAll(TSNEthernetPort owner) {
    // Valid only for ports whose scheduling policy is TAS.
    assert owner.schedulingPolicy().isTAS();
    return TI.findAll(ParentOID.of(owner));
  }

  public TSNEthernetPort owner() {
    return TSNEthernetPort.TI.get(parentOID.to());
  }

  @Override
  public void remove(ITransaction transaction) {
    if (!transaction.isDeleted(this)) {
      removeAll(transaction, gateOperations());
      transaction.remove(this);
      // Clearing leaves an empty list rather than null, so a later gateOperations() returns
      // nothing instead of reloading.
      gateOperations.clear();
    }
  }

  private void set(GCLData data) {
    this.baseTime = data.baseTime();
    this.timeExtension = data.timeExtension();
  }

  int size() {
    return gateOperations().size();
  }

  @Override
  protected String toStringID() {
    return String.format(TO_STRING_FORMAT,
        owner().portID(),
        position.value()
    );
  }

  void update(ITransaction transaction, GCLData data) {
    set(data);
    // The new base time and time extension are written before the operations are reconciled.
    write(transaction);

    List<GOData> newGateOperations = data.gateOperations();
    int newCount = newGateOperations.size();

    // Sorted copy, so that index i lines up with the i-th new entry. With 5 existing and 3 new
    // entries, the two highest positions are removed and the first three are updated. With 2
    // existing and 4 new entries, both are updated and two are created and inserted.
    List<GateOperation> existing
        = new ArrayList<>(gateOperations());
    existing.sort(GateOperation.SORT_POSITION);

    // The cached list is non-null here because gateOperations() was just called; it is rebuilt
    // below in the new order.
    gateOperations.clear();

    // Drop surplus operations, reuse the remaining ones in position order, then append new ones
    while (existing.size() > newCount) {
      transaction.remove(existing.removeLast());
    }

    for (int i = 0; i < existing.size(); i++) {
      GateOperation go = existing.get(i);
      go.update(transaction, newGateOperations.get(i));
      gateOperations.add(go);
    }

    for (int i = existing.size(); i < newCount; i++) {
      GateOperation newGO
          = GateOperation.create(this, newGateOperations.get(i));
      gateOperations.add(newGO);
      transaction.insert(newGO);
    }
  }

  public static void write(ModelReader reader, AttributeWriter writer) {
    writer.set(reader.parentOID());
    writer.set(reader.position());
    writer.set(BaseTime.of(reader));
    writer.set(TimeExtension.of(reader));
  }

  @Override
  public void write(XMLWriter writer) {
    super.write(writer);
    // XML output lists the operations sorted by position.
    writer.process(gateOperations(), GateOperation.SORT_POSITION);
  }

  @Override
  protected void writeAttributes(AttributeWriter writer) {
    super.writeAttributes(writer);
    writer.set(baseTime);
    writer.set(position);
    writer.set(timeExtension);
    writer.set(parentOID);
  }

  public final Position position() { return position; }
}
