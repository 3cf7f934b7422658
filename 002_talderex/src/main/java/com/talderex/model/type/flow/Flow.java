/*
 * Abstract base for a named flow that has a delivery mode, a source port reference and an ordered
 * list of IPDU mappings. A flow loaded from a stored element reads its mappings lazily from the
 * store, sorted by position. A flow built from FlowData creates them eagerly, numbered from 1.
 * insert() writes the flow and then each of its mappings through the transaction. remove() deletes
 * the timers, the flow itself and its mappings, then tells each IPDU that the flow is gone.
 * writeIPDUs() writes either mapping children or a single IPDU reference, as the subclass's
 * mapping info chooses.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLElement;
import com.talderex.model.XMLInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.flow.Delivery;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.common.FlowType;
import com.talderex.model.common.ILinkPaths;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.data.flow.FlowData;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.timer.FlowTimer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.UnmodifiableView;

public abstract class Flow extends ModelObject implements Named {
  public static final OIDRef.Type<Port, PortID> SourcePortRef =
      OIDRef.type(Port.TI, PortID::of, SAName.of("sourcePortOID", "sourcePort"));
  public static final OIDRef.Type<IPDU, Name> IPDURef = OIDRef.type(IPDU.TI, Name::of, SAName.of("ipdu"));
  public static final TypeInfoGroup<Flow> TI = TypeInfoGroup.of();
  public static final Comparator<Flow> SORT_NAME = Comparator.comparing(Flow::name);
  /**
   * Positions are one-based and follow list order: for IPDUs [A, B, C] the mappings get positions
   * 1, 2 and 3, and ipduMappings() later sorts by these positions.
   */
  private List<IPDUMapping> createIPDUMappings(List<IPDU> ipdus) {
    int ipduCount = ipdus.size();
    List<IPDUMapping> mappings = new ArrayList<>(ipduCount);
    for (int i = 0; i < ipduCount; ++i) {
      mappings.add(IPDUMapping.create(this, ipdus.get(i), Position.of(i + 1)));
    }
    return mappings;
  }
  public static Stream<? extends Flow> findAllWithIPDU(IPDU ipdu) {return IPDUMapping.findAll(ipdu).map(IPDUMapping::flow);}
  /**
   * Looks only at flows of the given type whose source is sourcePort, and keeps the first one that
   * maps ipdu at any position; if none matches, the result is empty.
   */
  protected static <T extends Flow> Optional<T> findWithSourceAndIPDU(TypeInfo<T> ti, Port sourcePort, IPDU ipdu) {
    return ti.findAll(SourcePortRef.of(sourcePort)).filter(flow -> flow.ipduMappings()
        .stream()
        .map(IPDUMapping::ipdu)
        .anyMatch(ipdu::equals))
        .findFirst();
  }
  /**
   * Turns an element that names its IPDU as an attribute into mapping form: it adds one IPDU
   * mapping child with that name at position 1. The ipdu attribute is read with getStringRequired.
   */
  public static void transformIPDU(XMLElement element) {
    XMLElement mapping = element.addChild(XMLInfo.IPDU_MAPPING.id());
    mapping.set(Name.of(element.getStringRequired(IPDURef.name())));
    mapping.set(Position.of(1).xa());
  }
  private final OIDRef<Port> sourcePortRef;
  /**
   * Stays null for loaded flows until ipduMappings() first runs; flows built from FlowData set it
   * in the constructor.
   */
  private List<IPDUMapping> ipduMappings = null;
  private Name name;
  private Delivery delivery;
  protected Flow(DBElement element) {
    super(element);
    this.delivery = Delivery.of(element);
    this.name = Name.of(element);
    this.sourcePortRef = SourcePortRef.of(element);
  }
  /**
   * The mappings are built here with this flow as parent, so the insert() that follows can write
   * them together with the flow.
   */
  protected Flow(TypeInfo<?> ti, FlowData data) {
    super(ti);
    this.ipduMappings = createIPDUMappings(data.ipdus());
    this.sourcePortRef = SourcePortRef.of(data.sourcePort());
    this.setAttributes(data, false);
  }
  public final Delivery delivery() {return this.delivery;}
  public abstract FlowType flowType();
  @Override
  @MustBeInvokedByOverriders
  protected void insert(ITransaction transaction, AttributeWriter writer) {
    super.insert(transaction, writer);
    this.ipduMappings().forEach(transaction::insert);
  }
  public abstract IPDUFlowInfo ipduFlowInfo(IPDU ipdu);
  protected abstract IPDUFlowInfo.MappingInfo ipduMappingInfo();
  public final List<IPDUMapping> ipduMappings() {
    // The list is loaded on the first call only and then reused for the life of this object.
    if (this.ipduMappings == null) {
      this.ipduMappings = IPDUMapping.findAll(this).sorted(IPDUMapping.SORT_POSITION).toList();
    }
    return this.ipduMappings;
  }
  public final @UnmodifiableView List<IPDU> ipdus() {
    return this.ipduMappings().stream().map(IPDUMapping::ipdu).toList();
  }
  public final boolean isBroadcast() {return this.delivery.isBroadcast();}
  public final boolean isMulticast() {return this.delivery.isMulticast();}
  public abstract ILinkPaths linkPaths();
  @Override
  public final Name name() {return this.name;}
  /**
   * Copies the stored form from a reader; the source port is resolved to an OID through
   * reader.portOID.
   */
  protected static void write(ModelReader reader, AttributeWriter writer) {
    writer.set(Delivery.of(reader));
    writer.set(Delivery.of(reader));
    writer.set(Name.of(reader));
    writer.set(reader.portOID(SourcePortRef));
  }
  @Override
  @MustBeInvokedByOverriders
  public void remove(ITransaction transaction) {
    // Removing an already deleted flow does nothing. Otherwise the order is timers, then the flow,
    // then its mappings, and each IPDU then receives onFlowRemoved with this flow.
    if (!transaction.isDeleted(this)) {
      this.removeAll(transaction, this.timers());
      super.remove(transaction);
      this.removeAll(transaction, this.ipduMappings());
      this.ipdus().forEach(ipdu -> ipdu.onFlowRemoved(transaction, this));
    }
  }
  protected final OIDRef<Port> sourcePortRef() {return this.sourcePortRef;}
  /**
   * Only name and delivery are copied; the source port and the IPDU list are left unchanged.
   */
  protected final void setAttributes(FlowData data, boolean recursive) {
    this.name = data.name();
    this.delivery = data.delivery();
  }
  public abstract Port sourcePort();
  public abstract Stream<? extends FlowTimer> timers();
  @Override
  protected final String toStringID() {return this.name.toString();}
  protected final void updateUnicast(ITransaction transaction) {
    // Skipped for deleted flows; otherwise both the field and the stored delivery are set to
    // UNICAST.
    if (!transaction.isDeleted(this)) {
      this.delivery = Delivery.UNICAST;
      transaction.writer(this).set(this.delivery);
    }
  }
  @Override
  @MustBeInvokedByOverriders
  protected void writeAttributes(AttributeWriter writer) {
    super.writeAttributes(writer);
    writer.set(this.delivery);
    writer.set(this.name);
    writer.set(this.sourcePortRef);
  }
  protected final void writeIPDUs(XMLWriter writer) {
    IPDUFlowInfo.MappingInfo mappingInfo = this.ipduMappingInfo();
    // The subclass's MappingInfo sets how many IPDUs are allowed and whether they are written as
    // mapping children or as one attribute.
    assert mappingInfo.isValidCount(this.ipduMappings().size());
    if (mappingInfo.useIPDUMapping()) {
      writer.process(this.ipduMappings(), IPDUMapping.SORT_POSITION);
    } else {
      // a single IPDU is written as a plain reference attribute
      assert mappingInfo.maxIPDUCount() == 1;
      // This step needs exactly one mapping to be present, because getFirst throws
      // NoSuchElementException on an empty list.
      IPDU ipdu = this.ipduMappings().getFirst().ipdu();
      writer.set(IPDURef.xa(ipdu.name()));
    }
  }
}
