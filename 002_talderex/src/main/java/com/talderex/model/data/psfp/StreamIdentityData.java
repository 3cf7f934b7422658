/*
 * Holds one stream identity entry: a position, an identification method, the key fields that
 * method uses (a flow name for TCN, a MAC address and optional VLAN for the two MAC methods) and
 * the input ports it applies to. Factories copy the given ports into a new set, and the test-only
 * helpers then fill in the key fields directly. isValid checks that the key fields fit the method
 * and that ports are present, then hands the entry to a StreamIdentityDomain for the
 * device-specific check.
 */
package com.talderex.model.data.psfp;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.psfp.SIMethod;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class StreamIdentityData {

	/**
	 * Copies inPorts into a fresh HashSet, so later changes to the caller's collection do not
	 * reach this entry; a null position or method throws NullPointerException from the
	 * constructor.
	 */
	public static StreamIdentityData of(final Position position, final SIMethod method, final Collection<PortNumber> inPorts) {
		return new StreamIdentityData(position, method, new HashSet<>(inPorts));
	}

	@TestOnly
	public static StreamIdentityData ofDestinationMAC(final Position position, final MACAddress macAddress) {
		return ofDestinationMAC(position, macAddress, Set.of());
	}

	@TestOnly
	public static StreamIdentityData ofDestinationMAC(final Position position, final MACAddress macAddress, final VID vlan) {
		return ofDestinationMAC(position, macAddress, vlan, Set.of());
	}

	@TestOnly
	private static StreamIdentityData ofDestinationMAC(final Position position, final MACAddress macAddress, final Collection<PortNumber> inPorts) {
		// The VLAN stays null, so StreamIdentityDomain matches this MAC under any of its VLANs and
		// offers the union of their ports.
		final StreamIdentityData data = StreamIdentityData.of(position, SIMethod.DESTINATION_MAC_VLAN, inPorts);
		data.macAddress = macAddress;
		return data;
	}

	@TestOnly
	private static StreamIdentityData ofDestinationMAC(final Position position, final MACAddress macAddress, final VID vlan, final Collection<PortNumber> inPorts) {
		final StreamIdentityData data = ofDestinationMAC(position, macAddress, inPorts);
		data.vlan = vlan;
		return data;
	}

	@TestOnly
	public static StreamIdentityData ofSourceMAC(final Position position, final MACAddress macAddress) {
		return ofSourceMAC(position, macAddress, Set.of());
	}

	@TestOnly
	public static StreamIdentityData ofSourceMAC(final Position position, final MACAddress macAddress, final VID vlan) {
		return ofSourceMAC(position, macAddress, vlan, Set.of());
	}

	@TestOnly
	private static StreamIdentityData ofSourceMAC(final Position position, final MACAddress macAddress, final Collection<PortNumber> inPorts) {
		final StreamIdentityData data = StreamIdentityData.of(position, SIMethod.SOURCE_MAC_VLAN, inPorts);
		data.macAddress = macAddress;
		return data;
	}

	@TestOnly
	private static StreamIdentityData ofSourceMAC(final Position position, final MACAddress macAddress, final VID vlan, final Collection<PortNumber> inPorts) {
		final StreamIdentityData data = ofSourceMAC(position, macAddress, inPorts);
		data.vlan = vlan;
		return data;
	}

	@TestOnly
	public static StreamIdentityData ofTCN(final Position position) {
		return ofTCN(position, Set.of());
	}

	@TestOnly
	public static StreamIdentityData ofTCN(final Position position, final Name flow) {
		return ofTCN(position, flow, Set.of());
	}

	/**
	 * The only TCN factory not marked test-only; it leaves flow null, which the domain treats as
	 * matching every port of the device that some flow enters.
	 */
	public static StreamIdentityData ofTCN(final Position position, final Collection<PortNumber> inPorts) {
		return StreamIdentityData.of(position, SIMethod.TCN, inPorts);
	}

	@TestOnly
	public static StreamIdentityData ofTCN(final Position position, final Name flow, final Collection<PortNumber> inPorts) {
		final StreamIdentityData result = StreamIdentityData.of(position, SIMethod.TCN, inPorts);
		result.flow = flow;
		return result;
	}

	/**
	 * Position of this stream identity data.
	 */
	@NotNull
	private Position position;

	/**
	 * SIMethod of this stream identity data.
	 */
	@NotNull
	private SIMethod method;

	/**
	 * Flow name which identifies a flow if the method is {@link SIMethod#TCN}.
	 */
	@Nullable
	private Name flow;

	/**
	 * MAC address which identifies a flow if the method is {@link SIMethod#DESTINATION_MAC_VLAN} or {@link SIMethod#SOURCE_MAC_VLAN}.
	 */
	@Nullable
	private MACAddress macAddress;

	/**
	 * VLAN which identifies a flow if the method is {@link SIMethod#DESTINATION_MAC_VLAN} or {@link SIMethod#SOURCE_MAC_VLAN}.<br>
	 * <code>null</code> means that no VLAN is set.<br>
	 */
	@Nullable
	private VID vlan;

	/**
	 * The input ports attached to this stream identity data.
	 */
	private final Set<PortNumber> inPorts;

	/**
	 * inPorts is stored as given, so the set passed in becomes this entry's own mutable set.
	 */
	private StreamIdentityData(@NotNull final Position position, @NotNull final SIMethod method, final Set<PortNumber> inPorts) {

		super();

		if(position == null) {
			throw new NullPointerException("position is marked non-null but is null");
		}

		if(method == null) {
			throw new NullPointerException("method is marked non-null but is null");
		}

		this.position = position;
		this.method = method;
		this.inPorts = inPorts;

	}

	public void addInPort(final PortNumber value) {
		this.inPorts.add(value);
	}

	/**
	 * With assertions enabled, calling this on a MAC method throws AssertionError; without them it
	 * returns the flow field, which setMethod clears for non-TCN methods.
	 */
	public Optional<Name> flow() {
		assert this.method.isTCN();
		return Optional.ofNullable(this.flow);
	}

	public boolean isInPort(final PortNumber inPort) {
		return this.inPorts.contains(inPort);
	}

	public boolean isValid(final StreamIdentityDomain domain) {

		if(this.method.isTCN() && ((this.macAddress != null) || (this.vlan != null))) {
			return false;
		}

		// A MAC-based entry must name no flow and must have a MAC address, while its VLAN may stay
		// null; for example SOURCE_MAC_VLAN with a MAC, no VLAN and ports {1} passes all three
		// local checks and reaches the domain.
		if(!this.method.isTCN() && ((this.flow != null) || (this.macAddress == null))) {
			return false;
		}

		// The domain's containsAll checks would accept an empty port set, so it is rejected here.
		if(this.inPorts.isEmpty()) {
			return false;
		}

		return domain.isValid(this);

	}

	public Optional<MACAddress> macAddress() {
		assert !this.method.isTCN();
		return Optional.ofNullable(this.macAddress);
	}

	public void removeInPort(final PortNumber value) {
		this.inPorts.remove(value);
	}

	public void setFlow(@Nullable final Name value) {
		this.flow = value;
	}

	/**
	 * Refills the same set instead of replacing it, so a set obtained earlier from inPorts() still
	 * reflects this entry.
	 */
	public void setInPorts(final Collection<PortNumber> value) {
		this.inPorts.clear();
		this.inPorts.addAll(value);
	}

	public void setMACAddress(final MACAddress value) {
		this.macAddress = value;
	}

	/**
	 * Clearing the other method's keys keeps the first two checks in isValid from failing on
	 * fields left over from the previous method; a MAC method still needs a MAC address before
	 * isValid can pass.
	 */
	public void setMethod(final SIMethod value) {

		this.method = value;

		if(this.method.isTCN()) {
			this.macAddress = null;
			this.vlan = null;
		}
		else {
			this.flow = null;
		}

	}

	public void setPosition(@NotNull final Position value) {
		this.position = value;
	}

	public void setVLAN(@Nullable final VID value) {
		this.vlan = value;
	}

	public Optional<VID> vlan() {
		assert !this.method.isTCN();
		return Optional.ofNullable(this.vlan);
	}

	@NotNull
	public Position position() {
		return this.position;
	}

	@NotNull
	public SIMethod method() {
		return this.method;
	}

	/**
	 * Returns the live set, so changes made through it affect isInPort, isValid and the domain's
	 * checks.
	 */
	public Set<PortNumber> inPorts() {
		return this.inPorts;
	}

}
