/*
 * Editable data for a LIN frame, adding only its bus and source port to the bus flow data. It is
 * built from an existing LINFrame or from a source port with a generated name.
 */
package com.talderex.model.data.flow;

import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.port.HostLINPort;

public final class LINFrameData extends BusFlowData {

	private final LINBus bus;
	private final HostLINPort sourcePort;

	@Override
	public IPDUFlowInfo.MappingInfo ipduMappingInfo() { return IPDUFlowInfo.MappingInfo.LIN_FRAME_MI; }

	private LINFrameData(LINFrame flow) {

		super(flow);
		bus = flow.bus();
		sourcePort = flow.sourcePort();
	}

	private LINFrameData(HostLINPort sourcePort) {

		// The bus comes from the port, which keeps isValid's check that the source port is on this
		// bus true for new frames.
		super(LINFrame.NAME_QUERY.generate());
		// Throws if the port is on no bus.
		bus = sourcePort.bus().orElseThrow();
		this.sourcePort = sourcePort;
	}

	public static LINFrameData of(LINFrame flow) { return new LINFrameData(flow); }
	public static LINFrameData of(HostLINPort sourcePort) { return new LINFrameData(sourcePort); }
	public final LINBus bus() { return bus; }
	public final HostLINPort sourcePort() { return sourcePort; }
}
