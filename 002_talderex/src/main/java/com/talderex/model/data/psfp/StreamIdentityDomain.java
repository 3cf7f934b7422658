/*
 * Works out, for one TSN device, which stream identity keys and input ports are possible, and
 * checks StreamIdentityData entries against them. of(device, cache) walks every Ethernet flow in
 * the cache, keeps the device ports that the flow enters on its link paths, and records them under
 * the flow name, under the flow's source MAC and VID, and under the destination MAC, which for
 * unicast comes from each path's target port. isValid and ports(data) read these maps according to
 * the entry's method, and changeMACAddress rekeys the two MAC maps.
 */
package com.talderex.model.data.psfp;

import com.talderex.common.JX;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.psfp.SIMethod;
import com.talderex.model.common.LinkPath;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.type.TSNDevice;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.util.Cache;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.UnmodifiableView;

/**
 * Container for information about the options to set stream identity objects based on a certain {@link TSNDevice}.
 */
public final class StreamIdentityDomain {

	/**
	 * Per MAC address, keeps the input ports for each VID and, in ports, their union over all
	 * VIDs, so a lookup without a VLAN needs no merging.
	 */
	private static final class MACAddressVLANInfo {

		private final MACAddress macAddress;

		private final Map<VID, Set<PortNumber>> vids = new HashMap<>(3);

		private final Set<PortNumber> ports = new HashSet<>(INITIAL_CAPACITY);

		/**
		 * Adds to an existing VID's set or starts a copy, so several flows with the same MAC and
		 * VID accumulate their ports, and the union grows either way.
		 */
		void add(final VID vid, final Collection<PortNumber> newPorts) {
			if(this.vids.containsKey(vid)) {
				this.vids.get(vid).addAll(newPorts);
			}
			else {
				this.vids.put(vid, new HashSet<>(newPorts));
			}
			this.ports.addAll(newPorts);
		}

		/**
		 * An unknown VID yields an empty set, so an entry naming a VLAN never seen with this MAC
		 * gets no ports.
		 */
		Set<PortNumber> ports(final VID vid) {
			return Optional.ofNullable(this.vids.get(vid)).orElseGet(Set::of);
		}

		private MACAddressVLANInfo(final MACAddress macAddress) {
			this.macAddress = macAddress;
		}

		public MACAddress macAddress() {
			return this.macAddress;
		}

		public Map<VID, Set<PortNumber>> vids() {
			return this.vids;
		}

		public Set<PortNumber> ports() {
			return this.ports;
		}

	}

	private static final int INITIAL_CAPACITY = 5;
	/**
	 * Used by the port lookups when an entry has no MAC or its MAC is not in the map; it has no
	 * VIDs and no ports, so the result is empty.
	 */
	private static final MACAddressVLANInfo EMPTY = new MACAddressVLANInfo(MACAddress.ofNull());

	private final EnumSet<SIMethod> methods = EnumSet.noneOf(SIMethod.class);
	private final Set<PortNumber> ports = new HashSet<>(INITIAL_CAPACITY);
	private final Map<MACAddress, MACAddressVLANInfo> destinationMACMap;
	private final Map<MACAddress, MACAddressVLANInfo> sourceMACMap;
	private final Map<Name, Set<PortNumber>> tcnMap;

	private StreamIdentityDomain(final int flowCount) {
		this.destinationMACMap = new HashMap<>(2 * flowCount);
		this.sourceMACMap = new HashMap<>(flowCount);
		this.tcnMap = new HashMap<>(flowCount);
	}

	/**
	 * The info moves to the new key in whichever map had the old one; if newAddress already had an
	 * entry there, Map.put replaces it rather than merging, and an unknown oldAddress changes
	 * nothing.
	 */
	public void changeMACAddress(final MACAddress oldAddress, final MACAddress newAddress) {

		if(this.sourceMACMap.containsKey(oldAddress)) {
			this.sourceMACMap.put(newAddress, this.sourceMACMap.remove(oldAddress));
		}

		if(this.destinationMACMap.containsKey(oldAddress)) {
			this.destinationMACMap.put(newAddress, this.destinationMACMap.remove(oldAddress));
		}

	}

	public @UnmodifiableView Set<MACAddress> destinationAddresses() {
		return JX.lock(this.destinationMACMap.keySet());
	}

	/**
	 * An address not in the destination map yields an empty set.
	 */
	public Set<VID> destinationVLANs(final MACAddress address) {
		return Optional.ofNullable(this.destinationMACMap.get(address)).map(MACAddressVLANInfo::vids).map(Map::keySet).map(JX::lock).orElseGet(Set::of);
	}

	public Set<Name> flows() {
		return this.tcnMap.keySet();
	}

	private void init(final TSNDevice<?> device, final Cache cache) {

		final Collection<? extends EthernetPort> devicePorts = device.ethernetPorts();

		// A device without Ethernet ports returns here, leaving every map empty and isEmpty true.
		if(devicePorts.isEmpty()) {
			return;
		}

		for(final EthernetFlow flow : cache.ethernetFlows()) {

			// input ports of this device on any path of the flow
			final LinkPaths linkPaths = cache.linkPaths(flow);
			// The stream may repeat a port; the sets filled below hold each port only once.
			final Collection<PortNumber> pathsPorts = linkPaths.
				inPorts().
				filter(devicePorts::contains).
				map(Port::portNumber).
				toList();

			// A flow that never enters this device leaves no entry in any map.
			if(pathsPorts.isEmpty()) {
				continue;
			}

			this.ports.addAll(pathsPorts);

			// All three methods are only ever added together, so methods is either empty or holds
			// all three.
			this.methods.add(SIMethod.TCN);
			this.methods.add(SIMethod.DESTINATION_MAC_VLAN);
			this.methods.add(SIMethod.SOURCE_MAC_VLAN);

			final VID vid = flow.vid();

			// put replaces, so a later flow with the same name overwrites the earlier flow's
			// ports.
			this.tcnMap.put(flow.name(), new HashSet<>(pathsPorts));

			this.sourceMACMap.computeIfAbsent(flow.sourcePort().macAddress(), MACAddressVLANInfo::new).add(vid, pathsPorts);

			switch(flow.delivery()) {

			case UNICAST: {
				// each path has its own target, so the destination MAC is registered per path
				for(final LinkPath linkPath : linkPaths.paths()) {
					// Only this path's ports go under its target MAC, so a unicast destination
					// maps to just the ports its own paths enter.
					final Collection<PortNumber> pathPorts = linkPath.inPorts().filter(devicePorts::contains).map(Port::portNumber).toList();
					if(pathPorts.isEmpty()) {
						continue;
					}
					this.destinationMACMap.computeIfAbsent(linkPath.targetPort().macAddress(), MACAddressVLANInfo::new).add(vid, pathPorts);
				}
				break;
			}

			case BROADCAST:
			case MULTICAST: {
				// Broadcast flows register under the broadcast address and multicast flows under
				// the flow's own MAC, each with the ports from all paths.
				final MACAddress macAddress = flow.isBroadcast() ? MACAddress.ofBroadcast() : flow.macAddress();
				this.destinationMACMap.computeIfAbsent(macAddress, MACAddressVLANInfo::new).add(vid, pathsPorts);
				break;
			}

			// Other delivery kinds add no destination entry, while the flow's TCN and source
			// entries remain.
			default:
				break;

			}

		}

	}

	/**
	 * Is this stream identity domain empty?<br>
	 * This is the case if no ethernet flow enters the device which was used to create this domain through one of its ethernet ports.
	 */
	public boolean isEmpty() {
		return this.methods.isEmpty();
	}

	public boolean isValid(final StreamIdentityData data) {

		return switch(data.method()) {
		case DESTINATION_MAC_VLAN -> isValidMAC(data, this.destinationMACMap);
		case SOURCE_MAC_VLAN -> isValidMAC(data, this.sourceMACMap);
		case TCN -> isValidTCN(data);
		};

	}

	/**
	 * Fails when the entry has no MAC, the MAC is unknown, or a VLAN is set that this MAC was
	 * never seen with; otherwise every input port must lie in ports(data). Example: source MAC
	 * with VID 10 on ports {1,2} and VID 20 on {3}; inPorts {1,3} fails with VLAN 10, allowed
	 * {1,2}, but passes with no VLAN, allowed {1,2,3}.
	 */
	private boolean isValidMAC(final StreamIdentityData data, final Map<MACAddress, MACAddressVLANInfo> map) {
		final MACAddress address = data.macAddress().orElse(null);
		if(address != null) {
			if(map.containsKey(address)) {
				final MACAddressVLANInfo info = map.get(address);
				final VID vid = data.vlan().orElse(null);
				if((vid != null) && (!info.vids().containsKey(vid))) {
					return false;
				}
				return this.ports(data).containsAll(data.inPorts());
			}
		}
		return false;
	}

	/**
	 * TCN without a flow is accepted if its ports are input ports of this device that some flow
	 * enters.
	 */
	private boolean isValidTCN(final StreamIdentityData data) {
		final Name flow = data.flow().orElse(null);
		if(flow == null) {
			return this.ports(data).containsAll(data.inPorts());
		}
		// With a flow name, the name must be known and the ports must lie within that flow's
		// ports.
		return this.tcnMap.containsKey(flow) && this.ports(data).containsAll(data.inPorts());
	}

	public @UnmodifiableView Set<SIMethod> methods() {
		return JX.lock(this.methods);
	}

	/**
	 * Domain with no flows: isEmpty is true. MAC entries are never valid here, while a TCN entry
	 * without a flow passes this check only when it has no input ports.
	 */
	public static StreamIdentityDomain of() {
		return new StreamIdentityDomain(0);
	}

	public static StreamIdentityDomain of(final TSNDevice<?> device) {
		return of(device, Cache.of());
	}

	public static StreamIdentityDomain of(final TSNDevice<?> device, final Cache cache) {
		// The flow count only sizes the maps; init then fills them from the same cache.
		final StreamIdentityDomain domain = new StreamIdentityDomain(cache.ethernetFlows().size());
		domain.init(device, cache);
		return domain;
	}

	public @UnmodifiableView Set<PortNumber> ports() {
		return JX.lock(this.ports);
	}

	/**
	 * Gives the ports an entry may use given its keys, empty when the keys match nothing here; the
	 * isValid checks compare the entry's inPorts against this.
	 */
	public Set<PortNumber> ports(final StreamIdentityData data) {
		return JX.lock(switch(data.method()) {
		case DESTINATION_MAC_VLAN -> this.portsDestination(data);
		case SOURCE_MAC_VLAN -> this.portsSource(data);
		case TCN -> this.portsTCN(data);
		});
	}

	private Set<PortNumber> portsDestination(final StreamIdentityData data) {
		// map yields empty both when the entry has no MAC and when the lookup returns null, so
		// EMPTY covers either case.
		final MACAddressVLANInfo info = data.macAddress().map(this.destinationMACMap::get).orElse(EMPTY);
		// With a VLAN, only that VID's ports count; without one, the union over all VIDs of this
		// MAC.
		return data.vlan().map(info::ports).orElseGet(info::ports);
	}

	private Set<PortNumber> portsSource(final StreamIdentityData data) {
		final MACAddressVLANInfo info = data.macAddress().map(this.sourceMACMap::get).orElse(EMPTY);
		return data.vlan().map(info::ports).orElseGet(info::ports);
	}

	private Set<PortNumber> portsTCN(final StreamIdentityData data) {
		// A TCN entry without a flow gets every port of the device that some flow enters; an
		// unknown flow gets an empty set.
		return data.flow().map(this::portsTCN).orElse(this.ports);
	}

	private Set<PortNumber> portsTCN(final Name flow) {
		return Optional.ofNullable(this.tcnMap.get(flow)).orElseGet(Set::of);
	}

	public @UnmodifiableView Set<MACAddress> sourceAddresses() {
		return JX.lock(this.sourceMACMap.keySet());
	}

	public Set<VID> sourceVLANs(final MACAddress address) {
		return Optional.ofNullable(this.sourceMACMap.get(address)).map(MACAddressVLANInfo::vids).map(Map::keySet).map(JX::lock).orElseGet(Set::of);
	}

}
