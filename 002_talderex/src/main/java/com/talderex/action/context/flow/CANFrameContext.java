/*
 * Builds the context for a CAN frame flow. Editing reuses the frame's stored data and IPDU
 * entries. Creation first runs BusFlowContext.create on the source port and builds fresh frame
 * data only when those checks pass.
 */
package com.talderex.action.context.flow;

import com.talderex.common.DataResult;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.BusIPDUFlowEntry;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.IPDUInfo;
import com.talderex.model.data.flow.CANFrameData;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.port.HostCANPort;

import java.util.List;

public final class CANFrameContext extends BusFlowContext {

    private final CANFrameData data;


    private CANFrameContext(final CANFrameData data, final List<BusIPDUFlowEntry> entries, final boolean isEdit) {
        super(data, entries, isEdit);
        this.data = data;
    }

    /**
     * Uses the plain bus bit-size domain, without the payload-based limit that FlexRay frames
     * apply.
     */
    @Override
    public IPDUBitSizeDomain ipduBitSizeDomain() {
        return IPDUBitSizeDomain.BUS;
    }

    @Override
    public Name.Supplier nameGenerator() {
        return CANFrame.NAME_QUERY::generate;
    }

    public static CANFrameContext of(final CANFrame flow) {
        return new CANFrameContext(
            flow.data(),
            IPDUInfo.entries(flow),
            true
        );
    }

    /**
     * On failure it passes on the error from create: UNCONNECTED, NO_PATHS (fewer than two links
     * on the bus) or NO_IPDUS. Otherwise it wraps the entries in a new, non-edit context.
     */
    public static DataResult<CANFrameContext, IPDUFlowEntry.Error> of(final HostCANPort sourcePort) {
        return DataResult.of(
                create(sourcePort, IPDUFlowInfo.CAN_FRAME),
                entries -> new CANFrameContext(
                    CANFrameData.of(sourcePort),
                    entries,
                    false
                )
            );
    }

    /**
     * @return the data
     */
    @Override
    public final CANFrameData data() {
        return this.data;
    }
}
