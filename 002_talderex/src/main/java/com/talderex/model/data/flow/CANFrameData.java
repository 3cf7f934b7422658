/*
 * Editable data for a CAN frame. It is built either from an existing CANFrame, copying its
 * extended flag, priority, bus and source port, or from a source port with a generated name and
 * the default flag and priority. isValid adds a check that the priority fits the extended flag.
 */
package com.talderex.model.data.flow;

import com.talderex.model.attribute.flow.CANPriority;
import com.talderex.model.attribute.flow.IsExtended;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.port.HostCANPort;

public final class CANFrameData extends BusFlowData {

	private IsExtended   isExtended = IsExtended.of();
	private CANPriority    priority = CANPriority.of();
	private final CANBus bus;
	private final HostCANPort sourcePort;

	@Override
	public boolean isValid() {

		// super.isValid either returns true or, with assertions on, throws, so the priority check
		// runs only after the bus checks pass.
		if (!super.isValid())
			return false;
		return priority.isValid(isExtended);
	}

	@Override
	public IPDUFlowInfo.MappingInfo ipduMappingInfo() { return IPDUFlowInfo.MappingInfo.CAN_FRAME_MI; }

	private CANFrameData(CANFrame flow) {

		super(flow);
		isExtended = flow.isExtended();
		priority = flow.priority();
		bus = flow.bus();
		sourcePort = flow.sourcePort();
	}

	private CANFrameData(HostCANPort sourcePort) {

		// The name is generated by CANFrame.NAME_QUERY, and the bus is taken from the port, so a
		// new frame sits on its source port's own bus.
		super(CANFrame.NAME_QUERY.generate());
		// Throws if the port is on no bus.
		bus = sourcePort.bus().orElseThrow();
		this.sourcePort = sourcePort;
	}

	public static CANFrameData of(CANFrame flow) { return new CANFrameData(flow); }
	public static CANFrameData of(HostCANPort sourcePort) { return new CANFrameData(sourcePort); }
	/**
	 * Changing the extended flag can make a priority that passed before fail isValid, because the
	 * priority is checked against this flag.
	 */
	public void set(IsExtended value) { isExtended = value; }
	public void set(CANPriority value) { priority = value; }

	public final IsExtended isExtended() { return isExtended; }
	public final    CANPriority priority() { return    priority; }
	public final          CANBus        bus() {       return bus; }
	public final      HostCANPort sourcePort() {   return sourcePort; }
}
