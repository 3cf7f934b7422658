/*
 * Models a stream identity that belongs to a TSN device and is located by the device's OID and a
 * position. Its method decides which of two records it holds: a flow record for TCN methods, or a
 * MAC/VLAN record otherwise. Populate clears both records before building one, so exactly one is
 * non-null for the current method. In-ports are child InPort objects; they are built from the data
 * on creation and otherwise loaded lazily from the database. Edit updates the fields in memory,
 * adds and removes in-ports through the transaction, then writes the attributes.
 */
package com.talderex.model.type.psfp;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBAttributes;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.DBQuery;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XA;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.psfp.SIMethod;
import com.talderex.model.data.psfp.StreamIdentityData;
import com.talderex.model.type.TSNDevice;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.port.TSNEthernetPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * A stream identity object for Per-Stream Filtering and Policing
 * 
 * @see com.talderex.model.attribute.psfp.SIMethod
 */
public final class StreamIdentity extends ModelObject
{

	/**
	 * Record used for TCN methods. It holds an optional reference to an EthernetFlow; the
	 * reference is null when no flow is known.
	 */
	public static final class FlowRecord implements Attribute
	{
		// Attributes

		public static final OIDRef.Type<EthernetFlow, Name> FlowRef = //
				OIDRef.type(EthernetFlow.TI, Name::of, SAName.of("flowOID", "flow"));

		@NonNls
		private static final String FORMAT_STRING_ID = "256/%s";

		// Members

		@Nullable
		private OIDRef<EthernetFlow> flowRef;

		// Attribute

		@Override
		public DBAttributes dbAttributes()
		{
			return FlowRef.of(flowRef).dbAttributes();
		}

		@Override
		public Stream<XA> xmlAttributes()
		{
			return FlowRef.of(flowRef).xmlAttributes();
		}

		// StreamIdentity.FlowRecord

		static FlowRecord of()
		{
			// Empty record with no reference; writeAttributes writes it in place of the absent
			// flow record when the method is not TCN.
			return new FlowRecord(null);
		}

		static FlowRecord of(AttributeReader element)
		{
			// A missing flow attribute in the element leaves the reference null.
			return new FlowRecord(FlowRef.ofOptional(element).orElse(null));
		}

		static FlowRecord of(StreamIdentityData data)
		{
			// The flow name in the data is resolved to an OID. A missing name, or a name that
			// finds no flow, gives a null reference instead of an error.
			OID flowOID = data.flow().flatMap(EthernetFlow.TI::find).map(ModelObject::oid).orElse(null);
			return new FlowRecord(FlowRef.ofOptional(flowOID).orElse(null));
		}

		/**
		 * @return The flow record flow object
		 */
		Optional<? extends EthernetFlow> flow()
		{
			// The reference is resolved again through EthernetFlow.TI on each call; the result is
			// empty when there is no reference.
			return Optional.ofNullable(flowRef).map(OIDRef::to).map(EthernetFlow.TI::get);
		}

		void populate(StreamIdentityData data)
		{
			// The flow is stored back by name, the same form that of(StreamIdentityData) reads, so
			// data() and populate round-trip.
			data.setFlow(flow().map(flow -> flow.name()).orElse(null));
		}

		String toStringID()
		{
			return String.format(FORMAT_STRING_ID,
					flow().map(flow -> flow.name()).map(name -> name.toString()).orElse("*"));
		}

		static void write(ModelReader reader, AttributeWriter writer)
		{
			// The flow reference is copied only when the reader holds one.
			reader.flowOIDOptional(FlowRef).ifPresent(writer::set);
		}

		// Lifecycle.Private

		private FlowRecord(@Nullable OIDRef<EthernetFlow> flowRef)
		{
			this.flowRef = flowRef;
		}

	}

	/**
	 * Record used for non-TCN methods. It holds a MAC address and an optional reference to a VLAN.
	 */
	public static final class MACRecord implements Attribute
	{
		// Attributes

		public static final OIDRef.Type<VLAN, VID> VLANRef = //
				OIDRef.type(VLAN.TI, VID::of, SAName.of("vlanOID", "vlan"));

		/**
		 * Filled in as the method value, then the MAC address, then the VLAN name, or "*" when no
		 * VLAN resolves.
		 */
		@NonNls
		private static final String FORMAT_STRING_ID = "%d/%s/%s";

		// Members

		private MACAddress macAddress;
		@Nullable
		private OIDRef<VLAN> vlanRef;

		// Attribute

		@Override
		public DBAttributes dbAttributes()
		{
			return DBAttributes.of(macAddress, VLANRef.of(vlanRef));
		}

		@Override
		public Stream<XA> xmlAttributes()
		{
			return Stream.concat(macAddress.xmlAttributes(), VLANRef.of(vlanRef).xmlAttributes());
		}

		// StreamIdentity.MACRecord

		static MACRecord of()
		{
			// Placeholder with a null MAC address and no VLAN; writeAttributes writes it when the
			// method is TCN.
			return new MACRecord(MACAddress.ofNull(), null);
		}

		static MACRecord of(AttributeReader element)
		{
			return new MACRecord(MACAddress.of(element), VLANRef.ofOptional(element).orElse(null));
		}

		static MACRecord of(StreamIdentityData data)
		{
			// Data for a non-TCN method must carry a MAC address. Without one, orElseThrow raises
			// NoSuchElementException and creation or edit stops here.
			MACAddress macAddress = data.macAddress().orElseThrow();
			// A VLAN id that finds no VLAN gives a null reference.
			OID vlanOID = data.vlan().flatMap(VLAN.TI::find).map(ModelObject::oid).orElse(null);
			return new MACRecord(macAddress, VLANRef.ofOptional(vlanOID).orElse(null));
		}

		void populate(StreamIdentityData data)
		{
			data.setMACAddress(macAddress);
			// The VLAN is stored back by its VID, while toStringID shows the VLAN name.
			data.setVLAN(vlan().map(v -> v.vid()).orElse(null));
		}

		/**
		 * This changes only the in-memory value; updateMACAddress persists it by calling write
		 * afterwards.
		 */
		void set(MACAddress value)
		{
			macAddress = value;
		}

		String toStringID(SIMethod method)
		{
			return String.format(FORMAT_STRING_ID, method.value(), macAddress,
					vlan().map(VLAN::name).map(n -> n.toString()).orElse("*"));
		}

		/**
		 * @return The MAC record VLAN object
		 */
		Optional<VLAN> vlan()
		{
			return Optional.ofNullable(vlanRef).map(OIDRef::to).map(VLAN.TI::get);
		}

		static void write(ModelReader reader, AttributeWriter writer)
		{
			// The MAC address is always copied, but the VLAN reference only when present.
			writer.set(MACAddress.of(reader));
			reader.vlanOIDOptional(VLANRef).ifPresent(writer::set);
		}

		// Lifecycle.Private

		private MACRecord(MACAddress macAddress, @Nullable OIDRef<VLAN> vlanRef)
		{
			this.macAddress = macAddress;
			this.vlanRef    = vlanRef;
		}

		/**
		 * @return The MAC record MAC address
		 */
		public final MACAddress macAddress()
		{
			return macAddress;
		}

	}

	// Static

	/**
	 * Comparator to sort stream identity objects by position
	 * 
	 * @see InPort#SORT_PORT_NUMBER
	 */
	public static final Comparator<StreamIdentity> SORT_POSITION = Comparator.comparing(StreamIdentity::position);
	/**
	 * The stream identity type information
	 */
	public static final TypeInfo<StreamIdentity>   TI            = TypeInfo.of(StreamIdentity.class,
			DBElementType.STREAM_IDENTITY, StreamIdentity::new);

	/**
	 * Builds a new object in memory, with its in-ports already cached; insert later inserts those
	 * in-ports after the identity itself.
	 */
	static StreamIdentity create(TSNDevice<?> parent, StreamIdentityData data)
	{
		return new StreamIdentity(parent, data);
	}

	/**
	 * A stream identity is looked up by the pair of parent device OID and position.
	 */
	static StreamIdentity get(ParentOID parentOID, Position position)
	{
		return TI.get(DBQuery.of(parentOID, position));
	}

	// Attributes

	private final ParentOID parentOID;
	private SIMethod        method;
	private Position        position;

	/**
	 * The TCN record when {@code method.isTCN()}; otherwise {@code null}
	 */
	@Nullable
	private FlowRecord      flowRecord = null;
	/**
	 * The MAC record when not {@code method.isTCN()}; otherwise {@code null}
	 */
	@Nullable
	private MACRecord       macRecord  = null;
	/**
	 * The lazily loaded in-port cache
	 */
	@Nullable
	private List<InPort>    inPorts    = null;

	/**
	 * The method is read before the records because it decides which record is loaded. inPorts
	 * stays null here, so inPorts() loads them on first use.
	 */
	private StreamIdentity(DBElement element)
	{
		super(element);

		this.parentOID = ParentOID.of(element);
		method         = SIMethod.of(element);
		position       = Position.of(element);

		if (method.isTCN())
			flowRecord = FlowRecord.of(element);
		else
			macRecord = MACRecord.of(element);
	}

	/**
	 * Each in-port's Ethernet port is found by the parent device's OID together with the port
	 * number from the data.
	 */
	private StreamIdentity(TSNDevice<?> parent, StreamIdentityData data)
	{
		super(TI);

		parentOID = ParentOID.of(parent);
		populate(data);

		// Setting the cache here means inPorts() will not query the database for an object that
		// has not been inserted.
		inPorts = new ArrayList<>(data.inPorts().size());
		for (PortNumber portNumber : data.inPorts())
			inPorts.add(InPort.create(ParentOID.of(this), //
					TSNEthernetPort.TI.get(DBQuery.of(parentOID, portNumber))));
	}

	/**
	 * Always returns the OTHER error, never an empty Optional.
	 */
	@Override
	public Optional<? extends Enum<?>> canUserDelete()
	{
		return Optional.of(ModelObject.CanUserDeleteError.OTHER);
	}

	/**
	 * @return The stream identity data
	 */
	public StreamIdentityData data()
	{
		// inPorts() may trigger the lazy load. The record populate relies on the record that
		// matches the method being non-null.
		StreamIdentityData data = StreamIdentityData.of(position, method, JX.map(inPorts(), InPort::portNumber));
		if (method.isTCN())
			flowRecord.populate(data);
		else
			macRecord.populate(data);
		return data;
	}

	/**
	 * Order matters: fields and records are replaced first, then in-ports are reconciled against
	 * the new port numbers, and write persists the attributes last.
	 */
	void edit(ITransaction transaction, StreamIdentityData data)
	{
		populate(data);

		// IN-PORTS

		Map<PortNumber, InPort> oldInPorts =
				inPorts().stream().collect(Collectors.toMap(InPort::portNumber, Function.identity()));

		// Example: old ports {1, 2} and new ports {2, 3}. Port 2 is taken out of the map and kept,
		// port 3 is created and inserted, and port 1 stays in the map for removal.
		for (PortNumber portNumber : data.inPorts())
			if (oldInPorts.containsKey(portNumber))
				oldInPorts.remove(portNumber);
			else
			{
				InPort inPort = InPort.create(ParentOID.of(this), //
						TSNEthernetPort.TI.get(DBQuery.of(parentOID, portNumber)));
				inPorts.add(inPort);
				transaction.insert(inPort);
			}

		// REMOVE OLD IN-PORTS

		Collection<InPort> removedInPorts = oldInPorts.values();
		// Ports left in the map were not in the new data. They are deleted through the transaction
		// and then dropped from the cache, so the cache matches the stored children.
		removeAll(transaction, removedInPorts);
		inPorts.removeAll(removedInPorts);

		write(transaction);
	}

	/**
	 * @return The stream identity in ports
	 * <p>Never {@code null}.</p>
	 * 
	 * @see InPort
	 */
	public List<InPort> inPorts()
	{
		// LAZY-LOAD
		if (inPorts == null)
			inPorts = InPort.TI.findAll(ParentOID.of(this)).collect(Collectors.toList());
		// Returns the live cache itself, so edit's additions and removals are visible to anyone
		// holding this list.
		return inPorts;
	}

	@Override
    protected void insert(ITransaction transaction, AttributeWriter writer)
    {
	    // The identity is inserted before its in-ports.
	    super.insert(transaction, writer);
	    inPorts().forEach(transaction::insert);
    }

	/**
	 * @return {@code true} when the stream identity method is a TCN method
	 */
	public boolean isTCN()
	{
		return method.isTCN();
	}

    private void populate(StreamIdentityData data)
    {
	    // Both records are cleared first, so switching between a TCN and a MAC method drops the
	    // old record.
	    position = data.position();
		method   = data.method();

		flowRecord = null;
		macRecord  = null;
		if (method.isTCN())
			flowRecord = FlowRecord.of(data);
		else
			macRecord = MACRecord.of(data);
    }

	@Override
	public void remove(ITransaction transaction)
	{
		// A second remove in the same transaction does nothing. In-ports are removed before the
		// identity.
		if (transaction.isDeleted(this))
			return;

		removeAll(transaction, inPorts());

		// REMOVE STREAM IDENTITY
		super.remove(transaction);
	}

	@Override
	protected String toStringID()
	{
		// Relies on the one-record rule kept by populate and the database constructor.
		if (method.isTCN())
			return flowRecord.toStringID();
		else
			return macRecord.toStringID(method);
	}

	/**
	 * Update the MAC Address of the stream identity
	 * 
	 * @param transaction A transaction
	 * @param newAddress The new address
	 */
	public void updateMACAddress(ITransaction transaction, MACAddress newAddress)
	{
		// The MAC record exists only for non-TCN methods.
		assert ! isTCN();
		// Nothing is written when the identity is already deleted or the address is unchanged.
		if (transaction.isDeleted(this) || macRecord.macAddress().equals(newAddress))
			return;

		macRecord.set(newAddress);
		write(transaction);
	}

    /**
     * Writes only the position attribute, not the full attribute set that write produces.
     */
    void updatePosition(ITransaction transaction, Position newPosition)
    {
	    if (transaction.isDeleted(this) || position.equals(newPosition))
		    return;

	    position = newPosition;
	    transaction.writer(this).set(position);
    }

	// MARK: - Write

	/**
	 * Copy stream identity attributes from a reader to a writer
	 * 
	 * @param reader A reader
	 * @param writer A writer
	 */
	public static void write(ModelReader reader, AttributeWriter writer)
	{
		// The method is read first because it selects which record's attributes are copied.
		SIMethod method = SIMethod.of(reader);
		writer.set(reader.parentOID());
		writer.set(method);
		writer.set(reader.position());

		if (method.isTCN())
			FlowRecord.write(reader, writer);
		else
			MACRecord.write(reader, writer);
	}

	@Override
	public void write(XMLWriter writer)
	{
		// After the base output, in-ports are emitted sorted by port number.
		super.write(writer);

		// IN PORTS

		writer.process(inPorts(), InPort.SORT_PORT_NUMBER);
	}

	@Override
	protected void writeAttributes(AttributeWriter writer)
	{
		super.writeAttributes(writer);
		writer.set(parentOID);
		writer.set(method);
		writer.set(position);
		// The absent record is replaced by an empty one, so both record attribute sets are written
		// every time; the unused set comes from the empty record.
		writer.set(Optional.ofNullable(flowRecord).orElseGet(FlowRecord::of));
		writer.set(Optional.ofNullable(macRecord).orElseGet(MACRecord::of));
	}

	/**
	 * @return The stream identity parent OID
	 */
	public final ParentOID parentOID()
	{
		return parentOID;
	}

	/**
	 * @return The stream identity position
	 */
	public final Position position()
	{
		return position;
	}

}
