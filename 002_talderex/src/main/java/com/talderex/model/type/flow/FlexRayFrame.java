/*
 * Bus flow on a FlexRay bus that holds four scheduling attributes, base cycle, byte size,
 * repetition and slot ID, beside the BusFlow ones. A frame is loaded from a stored element or
 * built from FlexRayFrameData. add inserts new frames, edit applies new data, and writeAttributes
 * stores the four fields after the superclass ones. The bus and source port are resolved from
 * their references on each call.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.flow.flexray.BaseCycle;
import com.talderex.model.attribute.flow.flexray.ByteSize;
import com.talderex.model.attribute.flow.flexray.Repetition;
import com.talderex.model.attribute.flow.flexray.SlotID;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.data.flow.FlexRayFrameData;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.port.HostFlexRayPort;
import com.talderex.model.util.GroupNameQuery;

import java.util.Optional;
import java.util.stream.Stream;

public final class FlexRayFrame extends BusFlow
{
    public static final TypeInfo<FlexRayFrame> TI = TypeInfo.of(
            BusFlow.TI, FlexRayFrame.class, DBElementType.FLEXRAY_FRAME, FlexRayFrame::new
    );
    public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Flow.TI, "FlexRayFrame");
    
    //db
    private BaseCycle baseCycle;
    private ByteSize byteSize;
    private Repetition repetition;
    private SlotID slotID;
    
    //ctor
    private FlexRayFrame(DBElement e) {
        super(e);
        baseCycle = BaseCycle.of(e);
        byteSize = ByteSize.of(e);
        repetition = Repetition.of(e);
        slotID = SlotID.of(e);
    }
    private FlexRayFrame(FlexRayFrameData data) {
        super(TI, data);
        // False because super(TI, data) has already set the BusFlow attributes.
        setAttributes(data, false);
    }
    
    public static void add(ITransaction transaction, FlexRayFrameData data) {
        // Data validity is checked only when assertions are enabled; the frame is then inserted
        // straight into the transaction.
        assert data.isValid();
        transaction.insert(new FlexRayFrame(data));
    }
    
    @Override
    public FlexRayBus bus() {
        // Resolves the bus from the bus reference on each call, not from a cached field.
        return FlexRayBus.TI.get(busRef().to());
    }
    
    public FlexRayFrameData data() {
        return FlexRayFrameData.of(this);
    }
    
    public void edit(ITransaction transaction, FlexRayFrameData data) {
        // Passes setAttributes as the step the inherited edit uses to apply the new data.
        edit(transaction, data, this::setAttributes);
    }
    
    public static Stream<FlexRayFrame> findAllWithBus(FlexRayBus bus) {
        return findAllWithBus(TI, bus);
    }
    
    public static Optional<FlexRayFrame> findWithSourceAndIPDU(HostFlexRayPort source, IPDU ipdu) {
        // Returns an empty Optional when no FlexRay frame matches both the source port and the
        // IPDU.
        return findWithSourceAndIPDU(TI, source, ipdu);
    }
    
    public static Stream<FlexRayFrame> findAllWithSource(HostFlexRayPort source) {
        // Matches frames by their source-port reference.
        return TI.findAll(SourcePortRef.of(source));
    }
    
    @Override
    public IPDUFlowInfo ipduFlowInfo(IPDU ipdu) {
        return IPDUFlowInfo.of(this, ipdu);
    }
    
    @Override
    protected IPDUFlowInfo.MappingInfo ipduMappingInfo() {
        return IPDUFlowInfo.MappingInfo.FLEXYRAY_FRAME_MI;
    }
    
    /**
     * True also applies the BusFlow attributes; all four FlexRay fields are always overwritten
     * from the data.
     */
    private void setAttributes(FlexRayFrameData data, boolean recursive) {
        if (recursive) {
            super.setAttributes(data, true);
        }
        baseCycle = data.baseCycle();
        byteSize = data.byteSize();
        repetition = data.repetition();
        slotID = data.slotID();
    }
    @Override
    public HostFlexRayPort sourcePort() {
        // Resolves the source port from its reference on each call.
        return HostFlexRayPort.TI.get(sourcePortRef().to());
    }
    
    public static void write(ModelReader reader, AttributeWriter writer) {
        // Copies stored attributes from reader to writer: BusFlow's first, then the four FlexRay
        // values.
        BusFlow.write(reader, writer);
        writer.set(BaseCycle.of(reader));
        writer.set(ByteSize.of(reader));
        writer.set(Repetition.of(reader));
        writer.set(SlotID.of(reader));
    }
    
    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(baseCycle);
        writer.set(byteSize);
        writer.set(repetition);
        writer.set(slotID);
    }
    
    public static void writeXML(XMLWriter parent) {
        // Writes every FlexRay frame, ordered by name.
        parent.processGroup(TI, SORT_NAME);
    }
    
    //getters
    public final BaseCycle baseCycle() {
        return baseCycle;
    }
    public final ByteSize byteSize() {
        return byteSize;
    }
    public final Repetition repetition() {
        return repetition;
    }
    public final SlotID slotID() {
        return slotID;
    }
}
