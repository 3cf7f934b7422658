package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.flow.Sequence;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;

import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * This class represents the nodes of {@link UDPDatagramPath}s.
 */
public final class UDPDatagramNode
		extends Node {

	/**
	 * Registers the node type under Node.TI. The constructor reference rebuilds nodes from
	 * database elements.
	 */
	public static final TypeInfo<UDPDatagramNode> TI = TypeInfo.of(Node.TI, UDPDatagramNode.class,
			DBElementType.UDPDATAGRAM_NODE, UDPDatagramNode::new);

	/**
	 * Constructor used to get a {@link UDPDatagramNode} object from the database.
	 *
	 * @param element The {@link DBElement} to create the {@link UDPDatagramNode} with
	 */
	private UDPDatagramNode(DBElement element) {
		super(element);
	}

	/**
	 * Constructor for adding a {@link UDPDatagramNode} to the database
	 * @param parentOID The {@link ParentOID} of the parent {@link UDPDatagramPath}
	 * @param outLink The outgoing link if present
	 * @param device The {@link Device} that this {@link Node} references
	 * @param sequence The {@link Sequence} of this {@link Node}
	 */
	private UDPDatagramNode(ParentOID parentOID, @Nullable EthernetLink outLink, Device<?> device, Sequence sequence) {
		// outLink may be null, and it is passed through unchanged.
		super(TI, parentOID, outLink, device, sequence);
	}

	/**
	 * Creates a new {@link UDPDatagramNode}
	 * @param parentOID The {@link ParentOID} of the parent {@link UDPDatagramPath}
	 * @param outLink The outgoing link if present
	 * @param device The {@link Device} that this {@link Node} references
	 * @param sequence The {@link Sequence} of this {@link Node}
	 * @return A new {@link UDPDatagramNode}
	 */
	static UDPDatagramNode create(ParentOID parentOID, @Nullable EthernetLink outLink,
								  Device<?> device, Sequence sequence) {
		// This factory is package-private, so nodes are created only by UDPDatagramPath, either at
		// construction or through createNode during edit.
		return new UDPDatagramNode(parentOID, outLink, device, sequence);
	}

	/**
	 * Find all {@link UDPDatagramNode}s that reference the specified {@link Device}
	 * @param device The {@link Device} for which the {@link UDPDatagramNode}s that reference it should be returned
	 * @return The {@link UDPDatagramNode}s that reference the specified {@link Device}
	 */
	public static Stream<UDPDatagramNode> findAllWithDevice(Device<?> device) {
		// Restricts the inherited device search to UDP datagram nodes.
		return findAllWithDevice(TI, device);
	}

	/**
	 * Returns the {@link UDPDatagramNode} object associated with the specified attributes. Only used for testing.
	 * @param flowName The {@link Name} of the {@link UDPDatagram} the {@link UDPDatagramNode} belongs to
	 * @param pathPosition The {@link Position} of the {@link Path} the {@link UDPDatagramNode} belongs to
	 * @param sequence The {@link Sequence} number of the {@link UDPDatagramNode}
	 * @return The {@link UDPDatagramNode} object associated with the specified attributes
	 */
	@TestOnly
	public static UDPDatagramNode get(Name flowName, Position pathPosition, Sequence sequence) {
		// A node is identified by its flow name, the position of its path and its sequence within
		// that path.
		return get(TI, flowName, pathPosition, sequence);
	}

	/**
	 * Returns the parent {@link UDPDatagramPath} of this {@link UDPDatagramNode}
	 * @return The parent {@link UDPDatagramPath} of this {@link UDPDatagramNode}
	 */
	@Override
	public UDPDatagramPath path() {
		// The parent OID is resolved as a UDPDatagramPath.
		return path(UDPDatagramPath.TI);
	}

	/**
	 * Gets the {@link TypeInfo} of the parent {@link UDPDatagramPath}
	 * @return The {@link TypeInfo} of the parent {@link UDPDatagramPath}
	 */
	@Override
	protected TypeInfo<UDPDatagramPath> pathTI() {
		// Gives the base class the parent's path type for lookups that depend on the subclass.
		return UDPDatagramPath.TI;
	}

	/**
	 * Serializes all attribute values of {@link UDPDatagramNode} to the Database
	 * @param reader The {@link ModelReader} to read the attribute values
	 * @param writer The {@link AttributeWriter} for the attribute values that should be serialized to the database
	 */
	public static void write(ModelReader reader, AttributeWriter writer) {
		// Nodes of this type store no attributes beyond those of Node.
		Node.write(reader, writer);
	}

}
