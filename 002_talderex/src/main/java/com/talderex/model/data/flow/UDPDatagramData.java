/*
 * Concrete FRER-capable UDP datagram data, made through the of factories: one copies an existing
 * UDPDatagram, and the other starts a new datagram from a host port and a VLAN, named by
 * UDPDatagram.NAME_QUERY.
 */
package com.talderex.model.data.flow;

import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.port.HostEthernetPort;

public final class UDPDatagramData extends EthernetFRERFlowData {

	@Override
	public IPDUFlowInfo.MappingInfo ipduMappingInfo() { return IPDUFlowInfo.MappingInfo.UDP_DATAGRAM_MI; }

	private UDPDatagramData(UDPDatagram flow) { super(flow); }
	private UDPDatagramData(HostEthernetPort sourcePort, VLAN vlan) {

		super(UDPDatagram.NAME_QUERY.generate(), sourcePort, vlan);
	}

	public static UDPDatagramData of(UDPDatagram flow) { return new UDPDatagramData(flow); }
	public static UDPDatagramData of(HostEthernetPort sourcePort, VLAN vlan) {

		return new UDPDatagramData(sourcePort, vlan);
	}
}
