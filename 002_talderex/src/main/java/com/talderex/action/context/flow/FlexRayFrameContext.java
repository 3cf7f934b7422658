package com.talderex.action.context.flow;

import com.talderex.common.DataResult;
import com.talderex.common.ValueDomain;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.flow.flexray.ByteSize;
import com.talderex.model.attribute.flow.flexray.SlotID;
import com.talderex.model.common.BusIPDUFlowEntry;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.IPDUInfo;
import com.talderex.model.data.flow.FlexRayFrameData;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.port.HostFlexRayPort;

import java.util.List;

public final class FlexRayFrameContext extends BusFlowContext {

    private final FlexRayFrameData data;


    private FlexRayFrameContext(final FlexRayFrameData data, final List<BusIPDUFlowEntry> entries, final boolean isEdit) {
        super(data, entries, isEdit);
        this.data = data;
    }


    /**
     * If the specified {@code slotID} is a static one of the current flexray
     * flow's cluster, then the domain is restricted by the payload-length.
     * 
     * @param slotID The {@link SlotID}, within this flow's cluster, of which
     *        the byte-size domain ought to be obtained
     */
    public ValueDomain<Integer> byteSizeDomain(final SlotID slotID) {
        return this.isStatic(slotID)
            ? ByteSize.DOMAIN.ofMax(this.data().bus().payloadLengthStatic().value())
            : ByteSize.DOMAIN
        ;
    }

    @Override
    public IPDUBitSizeDomain ipduBitSizeDomain() {
        return IPDUBitSizeDomain.FLEXRAY.ofMax(this.data.byteSize().toBits());
    }

    /**
     * Is the specified slot a static one of this flow's cluster?
     */
    public boolean isStatic(final SlotID slotID) {
        return slotID.value() <= this.data().bus().numberOfStaticSlots().value();
    }

    @Override
    public Name.Supplier nameGenerator() {
        return FlexRayFrame.NAME_QUERY::generate;
    }

    public static FlexRayFrameContext of(final FlexRayFrame flow) {
        return new FlexRayFrameContext(
            flow.data(),
            IPDUInfo.entries(flow),
            true
        );
    }

    public static DataResult<FlexRayFrameContext, IPDUFlowEntry.Error> of(final HostFlexRayPort sourcePort) {
        return DataResult.of(
                create(sourcePort, IPDUFlowInfo.FLEXRAY_FRAME),
                entries -> new FlexRayFrameContext(
                    FlexRayFrameData.of(sourcePort),
                    entries,
                    false
                )
            );
    }

    /**
     * @return the data
     */
    @Override
    public final FlexRayFrameData data() {
        return this.data;
    }
}
