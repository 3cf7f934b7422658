/*
 * A LIN frame: a bus flow whose source is a host LIN port and whose bus is a LINBus. New frames
 * come from validated LINFrameData and are inserted through a transaction. Edits and copies go
 * through data() snapshots, and XML output is grouped and sorted by flow name.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.data.flow.LINFrameData;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.port.HostLINPort;
import com.talderex.model.util.GroupNameQuery;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public final class LINFrame extends BusFlow {
  public static final TypeInfo<LINFrame> TI =
      TypeInfo.of(BusFlow.TI, LINFrame.class, DBElementType.LIN_FRAME, LINFrame::new);
  public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Flow.TI, "LINFrame");
  /**
   * Callers must pass valid data; this is checked only by an assertion.
   */
  public static void add(ITransaction transaction, LINFrameData data) {
    assert data.isValid();
    transaction.insert(new LINFrame(data));
  }
  public static Stream<LINFrame> findAllWithBus(LINBus bus) {return findAllWithBus(TI, bus);}
  public static Stream<LINFrame> findAllWithSource(HostLINPort sourcePort) {return TI.findAll(SourcePortRef.of(sourcePort));}
  public static Optional<LINFrame> findWithSourceAndIPDU(HostLINPort sourcePort, IPDU ipdu) {return findWithSourceAndIPDU(TI, sourcePort, ipdu);}
  public static void write(ModelReader reader, AttributeWriter writer) {BusFlow.write(reader, writer);}
  public static void writeXML(XMLWriter parent) {parent.processGroup(TI, Flow.SORT_NAME);}
  private LINFrame(DBElement element) {super(element);}
  private LINFrame(LINFrameData data) {super(TI, data);}
  @Override
  public LINBus bus() {return LINBus.TI.get(this.busRef().to());}
  /**
   * Takes a fresh data snapshot of this frame, replaces the name and IPDUs, and builds a new
   * unsaved frame that the caller must insert.
   */
  public LINFrame copy(Name name, List<IPDU> ipdus) {
    final LINFrameData data = this.data();
    data.setName(name);
    data.setIPDUs(ipdus);
    return new LINFrame(data);
  }
  public LINFrameData data() {return LINFrameData.of(this);}
  /**
   * Hands setAttributes to the shared edit routine, which applies the data to this frame within
   * the transaction.
   */
  public void edit(ITransaction transaction, LINFrameData data) {this.edit(transaction, data, this::setAttributes);}
  @Override
  public IPDUFlowInfo ipduFlowInfo(IPDU ipdu) {return IPDUFlowInfo.of(this, ipdu);}
  @Override
  protected IPDUFlowInfo.MappingInfo ipduMappingInfo() {return IPDUFlowInfo.MappingInfo.LIN_FRAME_MI;}
  @Override
  public HostLINPort sourcePort() {return HostLINPort.TI.get(this.sourcePortRef().to());}
}
