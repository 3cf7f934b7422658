/*
 * Concrete FRER-capable Ethernet frame data, made only through the of factories: one copies an
 * existing EthernetFrame, and the other starts a new frame from a host port and a VLAN.
 */
package com.talderex.model.data.flow;

import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.port.HostEthernetPort;

public final class EthernetFrameData extends EthernetFRERFlowData {

	@Override
	public IPDUFlowInfo.MappingInfo ipduMappingInfo() { return IPDUFlowInfo.MappingInfo.ETHERNET_FRAME_MI; }

	private EthernetFrameData(EthernetFrame flow) { super(flow); }
	private EthernetFrameData(HostEthernetPort sourcePort, VLAN vlan) {

		// The name for a new frame is generated by EthernetFrame.NAME_QUERY.
		super(EthernetFrame.NAME_QUERY.generate(), sourcePort, vlan);
	}

	public static EthernetFrameData of(EthernetFrame flow) { return new EthernetFrameData(flow); }
	public static EthernetFrameData of(HostEthernetPort sourcePort, VLAN vlan) {

		return new EthernetFrameData(sourcePort, vlan);
	}
}
