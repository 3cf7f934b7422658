/*
 * Root of the editable flow data types, holding a name, a delivery mode and the IPDUs carried.
 * Values are copied from an existing Flow or start from a name with the default delivery and no
 * IPDUs. Subclasses supply the IPDU mapping info and the source port.
 */
package com.talderex.model.data.flow;

import com.talderex.common.JX;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.flow.Delivery;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.port.Port;

import java.util.List;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class FlowData {

	private Name name;
	private Delivery delivery = Delivery.of();
	private List<IPDU> ipdus;

	public abstract IPDUFlowInfo.MappingInfo ipduMappingInfo();

	public final boolean isMulticast() { return delivery.isMulticast(); }

	@MustBeInvokedByOverriders
	protected boolean isValid() {

		// The mapping info sets how many IPDUs this kind of flow may carry, and the next assert
		// keeps any IPDU from appearing twice.
		assert ipduMappingInfo().isValidCount(ipdus.size());
		assert JX.isDisjoint(ipdus);
		return true;
	}

	protected FlowData(Flow flow) {

		name = flow.name();
		delivery = flow.delivery();
		ipdus = flow.ipdus();
	}

	protected FlowData(Name name) {

		this.name = name;
		ipdus = List.of();
	}

	public final void setDelivery(Delivery value) { delivery = value; }
	public final void setIPDUs(List<IPDU> value) { ipdus = value; }
	public final void setName(Name value) { name = value; }

	public final Name     name() { return name; }
	public final Delivery delivery() {  return delivery; }
	public final List<IPDU>  ipdus() {    return ipdus; }
	public abstract Port sourcePort();
}
