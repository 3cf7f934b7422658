/*
 * Editable data for an Ethernet stream sent from a sensor port, carrying an offset and a
 * wrap-around delay besides the Ethernet fields. It is built either from an existing
 * CapturedStream, copying all its values, or from a sensor port and VLAN. In that case the name is
 * generated, the offset stays default and the wrap-around delay comes from the port's capture
 * file.
 */
package com.talderex.model.data.flow;

import com.talderex.model.attribute.Offset;
import com.talderex.model.attribute.flow.WrapAroundDelay;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.port.SensorEthernetPort;

public final class CapturedStreamData extends EthernetFlowData {

	private Offset offset = Offset.of();
	private WrapAroundDelay wrapAroundDelay;
	private final SensorEthernetPort sourcePort;

	@Override
	public IPDUFlowInfo.MappingInfo ipduMappingInfo() { return IPDUFlowInfo.MappingInfo.CAPTURED_STREAM_MI; }

	private CapturedStreamData(CapturedStream flow) {

		super(flow);
		offset = flow.offset();
		wrapAroundDelay = flow.wrapAroundDelay();
		sourcePort = flow.sourcePort();
	}

	/**
	 * Link paths start empty through the superclass, so the new stream has no paths until
	 * setLinkPaths is called.
	 */
	private CapturedStreamData(SensorEthernetPort sourcePort, VLAN vlan) {

		super(CapturedStream.NAME_QUERY.generate(), vlan);
		wrapAroundDelay = sourcePort.captureFile().defaultWrapAroundDelay();
		this.sourcePort = sourcePort;
	}

	public static CapturedStreamData of(CapturedStream flow) { return new CapturedStreamData(flow); }
	public static CapturedStreamData of(SensorEthernetPort sourcePort, VLAN vlan) {

		return new CapturedStreamData(sourcePort, vlan);
	}

	public void setOffset(Offset value) { offset = value; }
	public void setWrapAroundDelay(WrapAroundDelay value) { wrapAroundDelay = value; }

	public final             Offset offset() {          return offset; }
	public final WrapAroundDelay wrapAroundDelay() { return wrapAroundDelay; }
	public final SensorEthernetPort sourcePort() { return sourcePort; }
}
