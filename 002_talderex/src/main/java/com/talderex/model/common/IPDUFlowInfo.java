/*
 * Describes how each kind of flow carries IPDUs: its flow type, the allowed IPDU count, the
 * mapping flag and the bit size domain. The overloaded of(flow, ipdu) factories pick a constant by
 * the flow's class. Most of them assert that the flow's other IPDUs use no bits and then return
 * the shared constant. The FlexRay factory instead builds a new instance whose bit size maximum is
 * the frame space left over after the other IPDUs.
 */
package com.talderex.model.common;

import com.talderex.model.attribute.BitSize;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.flow.UDPDatagram;

import java.util.List;
import java.util.function.Predicate;

/**
 * The type of Flow.
 */
public final class IPDUFlowInfo {
    /**
     * Gives each flow kind an inclusive range for its number of IPDUs and says whether IPDU
     * mapping is used.
     */
    public enum MappingInfo {
        CAN_FRAME_MI(1, 1, false),
        /**
         * A range of 0 to 0 means a captured stream counts as valid only with no IPDUs.
         */
        CAPTURED_STREAM_MI(0, 0, false),
        /**
         * This is the only entry that allows two IPDUs and the only one with mapping enabled.
         */
        FLEXYRAY_FRAME_MI(1, 2, true),
        ETHERNET_FRAME_MI(1, 1, false),
        LIN_FRAME_MI(1, 1,false),
        UDP_DATAGRAM_MI(1, 1,false);

        private final int minIPDUCount;
        private final int maxIPDUCount;
        private final boolean useIPDUMapping;

        /**
         * Both bounds are inclusive, so for FlexRay the counts 1 and 2 pass while 0 and 3 fail.
         */
        public boolean isValidCount(int count) {
            return count >= minIPDUCount && count <= maxIPDUCount;
        }

        MappingInfo(final int minIPDUCount, final int maxIPDUCount, final boolean useIPDUMapping) {
            this.minIPDUCount = minIPDUCount;
            this.maxIPDUCount = maxIPDUCount;
            this.useIPDUMapping = useIPDUMapping;
        }

        public final int minIPDUCount() {
            return minIPDUCount;
        }

        public final int maxIPDUCount() {
            return maxIPDUCount;
        }

        public final boolean useIPDUMapping() {
            return useIPDUMapping;
        }

    }

    /** Default for a CAN Frame. */
    public static final IPDUFlowInfo CAN_FRAME = new IPDUFlowInfo(FlowType.FRAME, MappingInfo.CAN_FRAME_MI, IPDUBitSizeDomain.BUS);

    /** Default for a Captured Stream. */
    public static final IPDUFlowInfo CAPTURED_STREAM = new IPDUFlowInfo(FlowType.CAPTURED_STREAM, MappingInfo.CAPTURED_STREAM_MI, IPDUBitSizeDomain.ETHERNET);

    /** Default for a Ethernet frame. */
    public static final IPDUFlowInfo ETHERNET_FRAME = new IPDUFlowInfo(FlowType.FRAME, MappingInfo.ETHERNET_FRAME_MI, IPDUBitSizeDomain.ETHERNET);

    /** Default for a FlexRay Frame. */
    public static final IPDUFlowInfo FLEXRAY_FRAME = new IPDUFlowInfo(FlowType.FRAME, MappingInfo.FLEXYRAY_FRAME_MI, IPDUBitSizeDomain.FLEXRAY);

    /** Default for a LIN Frame. */
    public static final IPDUFlowInfo LIN_FRAME = new IPDUFlowInfo(FlowType.FRAME, MappingInfo.LIN_FRAME_MI, IPDUBitSizeDomain.BUS);

    /** Default for a UDP Datagram. */
    public static final IPDUFlowInfo UDP_DATAGRAM = new IPDUFlowInfo(FlowType.DATAGRAM, MappingInfo.UDP_DATAGRAM_MI, IPDUBitSizeDomain.ETHERNET);

    private final FlowType flowType;
    private final MappingInfo mappingInfo;
    private final IPDUBitSizeDomain bitSizeDomain;

    // region Initialisation

    private static int bitSizeUsed(Flow flow, IPDU ipdu) {
        // Sums anyMax over every IPDU other than the given one, skipping all entries equal to it;
        // e.g. IPDUs X (64) and Y (32) with ipdu X give 32.
        List<IPDU> ipdus = flow.ipdus();
        assert ipdus.contains(ipdu);
        return ipdus.stream().filter(Predicate.not(ipdu::equals))
                .map(IPDU::bitSize).mapToInt(BitSize::anyMax).sum();
    }

    /**
     * Leaves this instance unchanged, so the shared constants serve as templates for derived
     * infos.
     */
    public IPDUFlowInfo of(IPDUBitSizeDomain newBitSizeDomain) {
        return new IPDUFlowInfo(flowType, mappingInfo, newBitSizeDomain);
    }
    // endregion

    // region Methods

    public static IPDUFlowInfo of(CANFrame flow, IPDU ipdu) {
        // The check runs only with assertions enabled; otherwise the CAN constant is returned
        // whatever the other IPDUs use.
        assert bitSizeUsed(flow, ipdu) == 0;
        return IPDUFlowInfo.CAN_FRAME;
    }

    public static IPDUFlowInfo of(CapturedStream flow, IPDU ipdu) {
        assert bitSizeUsed(flow, ipdu) == 0;
        return IPDUFlowInfo.CAPTURED_STREAM;
    }

    public static IPDUFlowInfo of(EthernetFrame flow, IPDU ipdu) {
        assert bitSizeUsed(flow, ipdu) == 0;
        return IPDUFlowInfo.ETHERNET_FRAME;
    }

    public static IPDUFlowInfo of(FlexRayFrame flow, IPDU ipdu) {
        // This is the space left for this IPDU; e.g. if the frame size converts to 2032 bits and
        // the other IPDUs use 128, the maximum becomes 1904.
        int maxBitSize = flow.byteSize().toBits() - bitSizeUsed(flow, ipdu);
        // Returns a fresh instance that keeps the FlexRay type and mapping with the reduced
        // domain, rather than the FLEXRAY_FRAME constant itself.
        return IPDUFlowInfo.FLEXRAY_FRAME.of(IPDUBitSizeDomain.FLEXRAY.ofMax(maxBitSize));
    }

    public static IPDUFlowInfo of(LINFrame flow, IPDU ipdu) {
        assert bitSizeUsed(flow, ipdu) == 0;
        return IPDUFlowInfo.LIN_FRAME;
    }

    public static IPDUFlowInfo of(UDPDatagram flow, IPDU ipdu) {
        assert bitSizeUsed(flow, ipdu) == 0;
        return IPDUFlowInfo.UDP_DATAGRAM;
    }
    // endregion

    // region Constructor and Properties

    private IPDUFlowInfo(FlowType flowType, MappingInfo mappingInfo, IPDUBitSizeDomain bitSizeDomain) {
        this.flowType = flowType;
        this.mappingInfo = mappingInfo;
        this.bitSizeDomain = bitSizeDomain;
    }

    public final FlowType flowType() {
        return flowType;
    }

    public final MappingInfo mappingInfo() {
        return mappingInfo;
    }

    public final IPDUBitSizeDomain bitSizeDomain() {
        return bitSizeDomain;
    }
    // endregion
}
