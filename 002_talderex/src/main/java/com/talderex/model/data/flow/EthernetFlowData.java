/*
 * Base for Ethernet flow data, holding a MAC address, priority, link paths and VLAN on top of
 * FlowData's fields. The values come from an existing EthernetFlow or, for a new named flow, start
 * as a null MAC address, the default priority, empty link paths and the given VLAN. isValid
 * asserts that the MAC suits the delivery mode, that the source port belongs to the VLAN and that
 * the path count matches the delivery mode.
 */
package com.talderex.model.data.flow;

import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.port.EthernetPort;

import lombok.val;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class EthernetFlowData extends FlowData {

	private MACAddress   macAddress = MACAddress.ofNull();
	private EthernetPriority priority = EthernetPriority.of();
	private LinkPaths linkPaths;
	private VLAN vlan;

	protected EthernetFlowData(EthernetFlow flow) {

		super(flow);
		macAddress = flow.macAddress();
		priority = flow.priority();
		linkPaths = flow.linkPaths();
		vlan = flow.vlan();
	}

	protected EthernetFlowData(Name name, VLAN vlan) {

		super(name);
		this.linkPaths = LinkPaths.of();
		this.vlan = vlan;
	}

	@MustBeInvokedByOverriders
	@Override
	public boolean isValid() {

		assert super.isValid();
		assert macAddress.isValid(delivery());
		assert sourcePort().isMemberOf(vlan);
		{
			val pathCount = linkPaths.size();
			// Unicast needs exactly one link path and multicast needs two or more, so 3 paths pass
			// and 1 fails; broadcast takes none.
			assert switch (delivery()) {

				case UNICAST -> pathCount == 1;

				case MULTICAST -> pathCount > 1;

				case BROADCAST -> pathCount == 0; // broadcast flows list no link paths
			};
		}
		return true;
	}

	public final void setLinkPaths(LinkPaths value) { linkPaths = value; }
	public final void setMACAddress(MACAddress value) { macAddress = value; }
	public final void setPriority(EthernetPriority value) { priority = value; }
	public final void setVLAN(VLAN value) { vlan = value; }

	public final      MACAddress   macAddress() { return macAddress; }
	public final EthernetPriority   priority() { return priority; }
	public final       LinkPaths  linkPaths() { return linkPaths; }
	public final            VLAN         vlan() { return vlan; }
	public abstract EthernetPort sourcePort();
}
