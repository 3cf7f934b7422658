/*
 * Builds the context for a LIN frame flow. Editing reuses the frame's data and IPDU entries.
 * Creation runs the shared bus checks on the source LIN port and makes new frame data only if they
 * succeed.
 */
package com.talderex.action.context.flow;

import com.talderex.common.DataResult;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.BusIPDUFlowEntry;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.IPDUInfo;
import com.talderex.model.data.flow.LINFrameData;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.port.HostLINPort;

import java.util.List;

public final class LINFrameContext extends BusFlowContext {


    private final LINFrameData data;


    private LINFrameContext(final LINFrameData data, final List<BusIPDUFlowEntry> entries, final boolean isEdit) {
        super(data, entries, isEdit);
        this.data = data;
    }


    /**
     * Uses the fixed bus bit-size domain, which, unlike the FlexRay one, does not depend on the
     * frame's byte size.
     */
    @Override
    public IPDUBitSizeDomain ipduBitSizeDomain() {
        return IPDUBitSizeDomain.BUS;
    }

    @Override
    public Name.Supplier nameGenerator() {
        return LINFrame.NAME_QUERY::generate;
    }

    public static LINFrameContext of(final LINFrame flow) {
        return new LINFrameContext(
            flow.data(),
            IPDUInfo.entries(flow),
            true
        );
    }

    /**
     * Fails with the error from BusFlowContext.create when the port is unconnected, the bus has
     * fewer than two links, or no IPDUs are found. Otherwise it returns a non-edit context.
     */
    public static DataResult<LINFrameContext, IPDUFlowEntry.Error> of(final HostLINPort sourcePort) {
        return DataResult.of(
                create(sourcePort, IPDUFlowInfo.LIN_FRAME),
                entries -> new LINFrameContext(
                    LINFrameData.of(sourcePort),
                    entries,
                    false
                )
            );
    }

    /**
     * @return the data
     */
    @Override
    public final LINFrameData data() {
        return this.data;
    }
}
