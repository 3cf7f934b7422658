/*
 * Editable data for a FlexRay frame: base cycle, byte size, repetition and slot ID, plus the bus
 * and source port. It is built from an existing FlexRayFrame or from a source port, whose bus it
 * takes. The slot ID decides whether the frame is static, and a static frame's byte size is capped
 * at the bus's static payload length. isValid also requires the IPDUs' summed maximum bit sizes to
 * fit in the frame.
 */
package com.talderex.model.data.flow;

import com.talderex.model.attribute.BitSize;
import com.talderex.model.attribute.flow.flexray.BaseCycle;
import com.talderex.model.attribute.flow.flexray.ByteSize;
import com.talderex.model.attribute.flow.flexray.Repetition;
import com.talderex.model.attribute.flow.flexray.SlotID;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.port.HostFlexRayPort;

public final class FlexRayFrameData extends BusFlowData {

	private BaseCycle baseCycle = BaseCycle.of();
	private ByteSize   byteSize = ByteSize.of();
	private Repetition repetition = Repetition.of();
	private SlotID slotID = SlotID.of();
	private final FlexRayBus bus;
	private final HostFlexRayPort sourcePort;

	@Override
	public IPDUFlowInfo.MappingInfo ipduMappingInfo() { return IPDUFlowInfo.MappingInfo.FLEXYRAY_FRAME_MI; }

	/**
	 * A slot ID up to the bus's static slot count counts as static: with 10 static slots, slots 4
	 * and 10 are static and slot 11 is dynamic.
	 */
	private boolean isStatic() { return bus().numberOfStaticSlots().value() >= slotID.value(); }

	@Override
	public boolean isValid() {

		assert super.isValid();
		assert !isStatic() || bus.payloadLengthStatic().value() >= byteSize().value();
		// For example, IPDUs of at most 24 and 32 bits need byteSize().toBits() to be at least 56.
		assert ipdus().stream().map(IPDU::bitSize).mapToInt(BitSize::anyMax).sum() <= byteSize().toBits();
		return true;
	}

	private FlexRayFrameData(FlexRayFrame flow) {

		super(flow);
		baseCycle = flow.baseCycle();
		byteSize = flow.byteSize();
		repetition = flow.repetition();
		slotID = flow.slotID();
		bus = flow.bus();
		sourcePort = flow.sourcePort();
	}

	private FlexRayFrameData(HostFlexRayPort sourcePort) {

		super(FlexRayFrame.NAME_QUERY.generate());
		// Throws if the port is on no bus.
		bus = sourcePort.bus().orElseThrow();
		this.sourcePort = sourcePort;
		// This must run after bus is assigned, because isStatic reads it. A default byte size
		// above the static payload length is cut down to that length, so a new static frame starts
		// within its limit.
		if (isStatic() && byteSize.value() > bus.payloadLengthStatic().value())
			byteSize = ByteSize.of(bus.payloadLengthStatic().value());
	}

	public static FlexRayFrameData of(FlexRayFrame flow) { return new FlexRayFrameData(flow); }
	public static FlexRayFrameData of(HostFlexRayPort sourcePort) {

		return new FlexRayFrameData(sourcePort);
	}

	public void set(BaseCycle value) { baseCycle = value; }
	public void set(ByteSize   value) { byteSize = value; }
	public void set(Repetition value) { repetition = value; }
	public void set(SlotID     value) { slotID = value; }

	public final BaseCycle baseCycle() {  return baseCycle; }
	public final   ByteSize   byteSize() { return   byteSize; }
	public final Repetition repetition() { return repetition; }
	public final     SlotID     slotID() { return     slotID; }
	public final FlexRayBus        bus() { return        bus; }
	public final HostFlexRayPort sourcePort() { return sourcePort; }
}
