/*
 * Concrete bus flow for CAN buses that adds an extended flag and a priority. add checks the data
 * and inserts a new frame. edit passes this class's setter to BusFlow.edit, so the paths, the Flow
 * attributes and the CAN fields are all updated before the frame is written. copy builds a frame
 * from the current data with a new name and IPDUs, without inserting it.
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
import com.talderex.model.attribute.flow.CANPriority;
import com.talderex.model.attribute.flow.IsExtended;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.data.flow.CANFrameData;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.port.HostCANPort;
import com.talderex.model.util.GroupNameQuery;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public final class CANFrame extends BusFlow {
    public static final TypeInfo<CANFrame> TI = TypeInfo.of(BusFlow.TI, CANFrame.class, DBElementType.CAN_FRAME, CANFrame::new);
    /**
     * Name query over the whole Flow group, using the label "CANFrame".
     */
    public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Flow.TI, "CANFrame");

    private IsExtended isExtended;
    private CANPriority priority;

    private CANFrame(final DBElement element) {
        super(element);
        this.isExtended = IsExtended.of(element);
        this.priority = CANPriority.of(element);
    }

    /**
     * The BusFlow constructor has already received the data and built the paths, so this setter
     * runs non-recursively and sets only the CAN fields.
     */
    private CANFrame(final CANFrameData data) {
        super(TI, data);
        this.setAttributes(data, false);
    }

    /**
     * Rejects invalid data through an assert before inserting the new frame.
     */
    public static void add(final ITransaction transaction, final CANFrameData data) {
        assert data.isValid();
        transaction.insert(new CANFrame(data));
    }

    @Override
    public CANBus bus() { return CANBus.TI.get(this.busRef().to()); }

    /**
     * Starts from a snapshot of this frame's data and replaces only the name and IPDUs. The result
     * is a new, uninserted frame, and this frame is left unchanged.
     */
    public CANFrame copy(Name name, List<IPDU> ipdus) {
        final CANFrameData data = this.data();
        data.setName(name);
        data.setIPDUs(ipdus);
        return new CANFrame(data);
    }

    public CANFrameData data() { return CANFrameData.of(this); }

    public void edit(final ITransaction transaction, final CANFrameData data) {
        this.edit(transaction, data, this::setAttributes);
    }

    public static Stream<CANFrame> findAllWithBus(final CANBus bus) {
        return findAllWithBus(TI, bus);
    }

    public static Stream<CANFrame> findAllWithSource(final HostCANPort sourcePort) {
        return TI.findAll(SourcePortRef.of(sourcePort));
    }

    /**
     * Looks up a frame of this type by its source port and IPDU through a Flow helper.
     */
    public static Optional<CANFrame> findWithSourceAndIPDU(final HostCANPort sourcePort, final IPDU ipdu) {
        return findWithSourceAndIPDU(TI, sourcePort, ipdu);
    }

    @Override
    public IPDUFlowInfo ipduFlowInfo(final IPDU ipdu) {
        return IPDUFlowInfo.of(this, ipdu);
    }

    @Override
    protected IPDUFlowInfo.MappingInfo ipduMappingInfo() {
        return IPDUFlowInfo.MappingInfo.CAN_FRAME_MI;
    }

    /**
     * With recursive set to true it first sets the Flow attributes through BusFlow; either way it
     * then copies the extended flag and priority.
     */
    private void setAttributes(final CANFrameData data, final boolean recursive) {
        if (recursive) {
            super.setAttributes(data, true);
        }
        this.isExtended = data.isExtended();
        this.priority = data.priority();
    }

    /**
     * Narrows the source port to HostCANPort through its TI.
     */
    @Override
    public HostCANPort sourcePort() { return HostCANPort.TI.get(this.sourcePortRef().to()); }

    /**
     * Writes the bus flow attributes first, then the extended flag and priority, matching
     * writeAttributes.
     */
    public static void write(final ModelReader reader, final AttributeWriter writer) {
        BusFlow.write(reader, writer);
        writer.set(IsExtended.of(reader));
        writer.set(CANPriority.of(reader));
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.isExtended);
        writer.set(this.priority);
    }

    /**
     * Writes all CAN frames as one XML group sorted by name.
     */
    public static void writeXML(final XMLWriter parent) {
        parent.processGroup(TI, SORT_NAME);
    }

    public final IsExtended isExtended() { return this.isExtended; }

    public final CANPriority priority() { return this.priority; }
}
