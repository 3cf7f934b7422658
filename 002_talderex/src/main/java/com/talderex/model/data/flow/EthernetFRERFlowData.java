/*
 * Base for Ethernet flows sent from a host port that may use FRER, holding the FRER flag and FRER
 * entries alongside the Ethernet fields. Its isValid is final, so it is the last check for its
 * subclasses.
 */
package com.talderex.model.data.flow;

import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.flow.IsFRER;
import com.talderex.model.type.FREREntry;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFRERFlow;
import com.talderex.model.type.port.HostEthernetPort;

import java.util.List;

public abstract class EthernetFRERFlowData extends EthernetFlowData {

	private IsFRER   isFRER = IsFRER.of();
	private final HostEthernetPort sourcePort;
	private List<FREREntry> frerEntries;

	protected EthernetFRERFlowData(EthernetFRERFlow flow) {

		super(flow);
		isFRER = flow.isFRER();
		sourcePort = flow.sourcePort();
		frerEntries = flow.frerEntries();
	}

	/**
	 * A new flow starts with the default FRER flag and no entries.
	 */
	protected EthernetFRERFlowData(Name name, HostEthernetPort sourcePort, VLAN vlan) {

		super(name, vlan);
		this.sourcePort = sourcePort;
		frerEntries = List.of();
	}

	@Override
	public final boolean isValid() {

		assert super.isValid();
		// The FRER flag must agree both with having entries and with the link paths, so changing
		// one of the three alone fails the asserts.
		assert isFRER.isTrue() == !frerEntries.isEmpty();
		assert isFRER.isTrue() == linkPaths().isFRER();
		return true;
	}

	public final void set(IsFRER value) { isFRER = value; }
	public final void setFREREntries(List<FREREntry> value) { frerEntries = value; }

	public final IsFRER isFRER() { return isFRER; }
	public final HostEthernetPort sourcePort() { return sourcePort; }
	public final List<FREREntry> frerEntries() { return frerEntries; }
}
