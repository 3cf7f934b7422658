/*
 * Groups one device's flow meters, stream filters and stream identities, and keeps them consistent
 * with each other. of loads all three lists sorted by position. edit reconciles each list with
 * incoming data index by index, editing, inserting and removing objects through the transaction.
 * Static hooks react to flow removal, MAC address changes and VLAN removal by scanning every
 * stream identity. postProcess works per device that has identities: it drops or trims identities
 * that no longer validate, removes the filters of dropped identities, and then renumbers positions
 * from 1. write emits the three groups in position order.
 */
package com.talderex.model.type.psfp;

import com.talderex.common.JX;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.psfp.PSFPData;
import com.talderex.model.data.psfp.StreamIdentityData;
import com.talderex.model.data.psfp.StreamIdentityDomain;
import com.talderex.model.type.TSNDevice;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.util.Cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class PSFP {
	/**
	 * The lists are mutable and are handed out by the getters as they are. edit and
	 * postProcessRemove change them in place, keeping them in step with the transaction.
	 */
	private final TSNDevice<?> parent;

	private final List<FlowMeter> flowMeters;
	private final List<StreamFilter> streamFilters;
	private final List<StreamIdentity> streamIdentities;

	/**
	 * Fits the static create factories, so one generic edit can serve all three object types.
	 */
	@FunctionalInterface
	private interface AddFunction<D, T extends ModelObject> {
		T apply(TSNDevice<?> parent, D data);
	}

	@FunctionalInterface
	private interface EditFunction<D, T extends ModelObject> {
		void apply(T object, ITransaction transaction, D data);
	}

	/**
	 * Pairs data and objects by index: object i is edited with data i, data beyond the existing
	 * count creates and inserts new objects, and objects beyond the data count are removed from
	 * the end backwards. For example, with 3 objects and 2 data items, objects 0 and 1 are edited
	 * and object 2 is removed; with 2 objects and 4 items, 0 and 1 are edited and two new objects
	 * are added.
	 */
	private <D, T extends ModelObject> void edit(ITransaction transaction, List<T> field, List<D> dataList, AddFunction<D, T> addFunction, EditFunction<D, T> editFunction) {
		int dataListCount = dataList.size();
		int existingCountBefore = field.size();

		for (int i = 0; i < dataListCount; ++i) {
			D data = dataList.get(i);
			if (i >= existingCountBefore) {
				T object = addFunction.apply(this.parent, data);
				field.add(object);
				transaction.insert(object);
			} else {
				T object = field.get(i);
				editFunction.apply(object, transaction, data);
			}
		}

		// Remove trailing
		for (int i = field.size() - 1; i >= dataListCount; --i)
			field.remove(i).remove(transaction);
	}

	/**
	 * Filters are handled last because StreamFilter.populate looks up its flow meter and stream
	 * identity by position, so both of those lists are updated before it runs.
	 */
	public void edit(ITransaction transaction, PSFPData data) {
		edit(transaction, this.flowMeters, data.meters(), FlowMeter::create, FlowMeter::edit);
		edit(transaction, this.streamIdentities, data.identities(), StreamIdentity::create, StreamIdentity::edit);
		edit(transaction, this.streamFilters, data.filters(), StreamFilter::create, StreamFilter::edit);
	}

	public static PSFP of(TSNDevice<?> parent) {
		ParentOID parentOID = ParentOID.of(parent);

		// Sorting by position makes list index match position order, which the index pairing in
		// edit relies on.
		List<FlowMeter> flowMeters = FlowMeter.TI.findAll(parentOID).sorted(FlowMeter.SORT_POSITION).collect(Collectors.toList());
		List<StreamFilter> streamFilters = StreamFilter.TI.findAll(parentOID).sorted(StreamFilter.SORT_POSITION).collect(Collectors.toList());
		List<StreamIdentity> streamIdentities = StreamIdentity.TI.findAll(parentOID).sorted(StreamIdentity.SORT_POSITION).collect(Collectors.toList());

		return new PSFP(parent, flowMeters, streamFilters, streamIdentities);
	}

	/**
	 * Only identities for which isTCN() holds are matched, and they are matched by flow name. Each
	 * match is removed together with every filter that references it.
	 */
	public static void onFlowRemoved(ITransaction transaction, EthernetFlow flow) {
		Name flowName = flow.name();

		for (StreamIdentity si : StreamIdentity.TI.findAll().toList())
			if (si.isTCN() && si.data().flow().map(flowName::equals).orElse(false)) {
				// This method is static and has no PSFP lists to search, so the filters are found
				// by querying on the StreamIdentityRef that points to this identity.
				si.remove(transaction);
				removeAll(transaction, StreamFilter.TI.findAll(StreamFilter.StreamIdentityRef.of(si)).toList());
			}
	}

	/**
	 * Covers only identities for which isTCN() is false. Matching identities are updated in place
	 * rather than removed, and their filters stay as they are.
	 */
	public static void onMACAddressChanged(ITransaction transaction, MACAddress oldAddress, MACAddress newAddress) {
		for (StreamIdentity si : StreamIdentity.TI.findAll().toList()) {
			if (!si.isTCN() && si.data().macAddress().map(oldAddress::equals).orElse(false)) {
				si.updateMACAddress(transaction, newAddress);
			}
		}
	}

	/**
	 * Identities for which isTCN() is false and whose VLAN equals the removed VID are deleted
	 * along with the filters that reference them.
	 */
	public static void onVLANRemoved(ITransaction transaction, VLAN vlan) {
		VID vid = vlan.vid();

		for (StreamIdentity si : StreamIdentity.TI.findAll().toList())
			if (!si.isTCN() && si.data().vlan().map(vid::equals).orElse(false)) {
				si.remove(transaction);
				removeAll(transaction, StreamFilter.TI.findAll(StreamFilter.StreamIdentityRef.of(si)).toList());
			}
	}

	/**
	 * Groups all stream identities by parent, so only devices with at least one identity are
	 * processed. One Cache is shared by every StreamIdentityDomain built in the loop.
	 */
	public static void postProcess(ITransaction transaction) {
		Cache cache = Cache.of();

		Map<ParentOID, List<StreamIdentity>> groupedSI = JX.group(StreamIdentity.TI.findAll(), StreamIdentity::parentOID);

		for (Map.Entry<ParentOID, List<StreamIdentity>> entry : groupedSI.entrySet()) {
			TSNDevice<?> device = TSNDevice.TI.get(entry.getKey().to());
			PSFP psfp = of(device);

			psfp.postProcess(transaction, StreamIdentityDomain.of(device, cache));
		}
	}

	/**
	 * Removal runs before renumbering so that the new positions close the gaps left by removed
	 * filters and identities.
	 */
	private void postProcess(ITransaction transaction, StreamIdentityDomain domain) {
		postProcessRemove(transaction, domain);
		postProcessUpdatePositions(transaction);
	}

	/**
	 * Tests each distinct port alone by temporarily narrowing the data to that one port. For
	 * example, with ports {1, 2, 3}, where only port 2 passes on its own, the result is [2]. data
	 * is changed while this runs and reset afterwards.
	 */
	private static Collection<PortNumber> findValidInPorts(StreamIdentityDomain domain, StreamIdentityData data) {
		Set<PortNumber> inPorts = new HashSet<>(data.inPorts());
		Collection<PortNumber> result = new ArrayList<>(inPorts.size());
		for (PortNumber inPort : inPorts) {
			data.setInPorts(List.of(inPort));
			if (domain.isValid(data)) {
				result.add(inPort);
			}
		}
		// Resets the data to the deduplicated set, so repeated ports in the original list come
		// back only once.
		data.setInPorts(inPorts);

		return result;
	}

	/**
	 * Walks backwards so that removing entry i does not shift the entries still to be visited. If
	 * no single port makes an invalid identity valid, the identity and its filters are removed.
	 * Otherwise only its InPort objects whose numbers did not pass are removed.
	 */
	private void postProcessRemove(ITransaction transaction, StreamIdentityDomain domain) {
		for (int i = this.streamIdentities.size() - 1; i >= 0; --i) {
			StreamIdentity si = this.streamIdentities.get(i);

			StreamIdentityData siData = si.data();
			if (!domain.isValid(siData)) {
				Collection<PortNumber> validPorts = findValidInPorts(domain, siData);
				if (validPorts.isEmpty()) {
					this.streamIdentities.remove(i);
					si.remove(transaction);

					// Remove all associated filters
					for (int j = this.streamFilters.size() - 1; j >= 0; --j) {
						StreamFilter sf = this.streamFilters.get(j);

						if (sf.hasReference(si)) {
							this.streamFilters.remove(j);
							sf.remove(transaction);
						}
					}
				} else {
					// Keeps the InPort objects whose port number is not among the valid ones;
					// these are the ports removed below.
					Collection<InPort> invalidPorts = si.inPorts().stream()
							.filter(Predicate.not(port -> validPorts.contains(port.portNumber())))
							.toList();

					removeAll(transaction, invalidPorts);
				}
			}
		}
	}

	/**
	 * Renumbers filters and identities from 1 in their current position order. For example,
	 * positions 2, 5 and 9 become 1, 2 and 3. updatePosition skips objects that are unchanged or
	 * already deleted in the transaction.
	 */
	private void postProcessUpdatePositions(ITransaction transaction) {
		List<StreamFilter> sortedSF = this.streamFilters.stream().sorted(StreamFilter.SORT_POSITION).toList();

		int sfCount = sortedSF.size();
		for (int i = 0; i < sfCount; i++) {
			sortedSF.get(i).updatePosition(transaction, Position.of(i + 1));
		}

		List<StreamIdentity> sortedSI = this.streamIdentities.stream().sorted(StreamIdentity.SORT_POSITION).toList();

		int siCount = sortedSI.size();

		for (int i = 0; i < siCount; ++i)
			sortedSI.get(i).updatePosition(transaction, Position.of(i + 1));
	}

	/**
	 * Deletes every object through the transaction; the three lists themselves are left unchanged.
	 */
	public void remove(ITransaction transaction) {
		removeAll(transaction, this.flowMeters);
		removeAll(transaction, this.streamFilters);
		removeAll(transaction, this.streamIdentities);
	}

	private static <T extends ModelObject> void removeAll(ITransaction transaction, Iterable<T> objects) {
		objects.forEach(o -> o.remove(transaction));
	}

	/**
	 * Writes meters, then filters, then identities, each group sorted by position.
	 */
	public void write(XMLWriter writer) {
		writeFlowMeter(writer);
		writeStreamFilters(writer);
		writeStreamIdentities(writer);
	}

	public void writeFlowMeter(XMLWriter writer) {
		writer.processGroup(FlowMeter.TI, this.flowMeters, FlowMeter.SORT_POSITION);
	}

	public void writeStreamFilters(XMLWriter writer) {
		writer.processGroup(StreamFilter.TI, this.streamFilters, StreamFilter.SORT_POSITION);
	}

	public void writeStreamIdentities(XMLWriter writer) {
		writer.processGroup(StreamIdentity.TI, this.streamIdentities, StreamIdentity.SORT_POSITION);
	}

	/**
	 * Keeps the given lists themselves, so the lists built in of are the ones that later edits
	 * change.
	 */
	private PSFP(TSNDevice<?> parent, List<FlowMeter> flowMeters, List<StreamFilter> streamFilters, List<StreamIdentity> streamIdentities) {
		this.parent = parent;
		this.flowMeters = flowMeters;
		this.streamFilters = streamFilters;
		this.streamIdentities = streamIdentities;
	}

	public final TSNDevice<?> parent() {
		return this.parent;
	}

	public final List<FlowMeter> flowMeters() {
		return this.flowMeters;
	}

	public final List<StreamFilter> streamFilters() {
		return this.streamFilters;
	}

	public final List<StreamIdentity> streamIdentities() {
		return this.streamIdentities;
	}

}
