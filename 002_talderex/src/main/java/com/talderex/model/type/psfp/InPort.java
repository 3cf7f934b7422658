/*
 * Ties a parent object to one TSN Ethernet port by storing the port's OID rather than its number.
 * The port and its number are looked up on demand through the reference each time they are needed.
 * Instances are loaded from stored elements through TI, or created from a parent OID and a port;
 * writeAttributes and the static write both emit the parent OID and the port reference.
 */
package com.talderex.model.type.psfp;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.type.port.TSNEthernetPort;

import java.util.Comparator;
import java.util.Optional;

public final class InPort extends ModelObject {
	/**
	 * Reference type to TSNEthernetPort that is keyed by port number and stored under the names
	 * portOID and the port number's XML name.
	 */
	public static final OIDRef.Type<TSNEthernetPort, PortNumber> PortRef = OIDRef.type(TSNEthernetPort.TI, PortNumber::of, SAName.of("portOID", PortNumber.NAME.xml()));
	public static final TypeInfo<InPort> TI = TypeInfo.of(InPort.class, DBElementType.IN_PORT, InPort::new);
	/**
	 * Each comparison resolves the port through portNumber, so sorting looks up the referenced
	 * ports again.
	 */
	public static final Comparator<InPort> SORT_PORT_NUMBER = Comparator.comparing(InPort::portNumber);

	private final ParentOID parentOID;
	private final OIDRef<TSNEthernetPort> portRef;

	private InPort(DBElement element) {
		super(element);

		this.parentOID = ParentOID.of(element);
		this.portRef = PortRef.of(element);
	}

	private InPort(ParentOID parentOID, TSNEthernetPort port) {
		super(TI);

		this.parentOID = parentOID;
		this.portRef = PortRef.of(port);
	}

	@Override
	public Optional<? extends Enum<?>> canUserDelete() {
		return Optional.of(CanUserDeleteError.OTHER);
	}

	static InPort create(ParentOID parentOID, TSNEthernetPort port) {
		return new InPort(parentOID, port);
	}

	/**
	 * Looks up the port from the stored OID on every call; nothing is cached.
	 */
	public TSNEthernetPort port() {
		return TSNEthernetPort.TI.get(this.portRef.to());
	}

	public PortNumber portNumber() {
		return port().portNumber();
	}

	@Override
	protected String toStringID() {
		return port().name().toString();
	}

	public static void write(ModelReader reader, AttributeWriter writer) {
		writer.set(reader.parentOID());
		// The reader gives a port number, not an OID; portOIDFromPortNumber resolves it using
		// reader.oid4() and PortRef.
		writer.set(reader.portOIDFromPortNumber(reader.oid4(), PortRef));
	}

	@Override
	protected void writeAttributes(AttributeWriter writer) {
		super.writeAttributes(writer);

		writer.set(this.parentOID);
		writer.set(this.portRef);
	}

}
