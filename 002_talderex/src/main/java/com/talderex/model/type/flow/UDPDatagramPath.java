package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.flow.Sequence;
import com.talderex.model.common.LinkPath;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;

import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * This class represents the paths of {@link UDPDatagram}s.
 */
public final class UDPDatagramPath
		extends EthernetFlowPath {

	/**
	 * Registers the path type under EthernetFlowPath.TI. The constructor reference rebuilds paths
	 * from database elements.
	 */
	public static final TypeInfo<UDPDatagramPath> TI =
			TypeInfo.of(EthernetFlowPath.TI, UDPDatagramPath.class, DBElementType.UDPDATAGRAM_PATH, UDPDatagramPath::new);

	/**
	 * Constructor used to get a {@link UDPDatagramPath} object from the database.
	 * @param element The {@link DBElement} to create the {@link UDPDatagramPath} with
	 */
	private UDPDatagramPath(DBElement element) {
		super(element);
	}

	/**
	 * Constructor for adding a {@link UDPDatagramPath} to the database
	 * @param parent The parent {@link UDPDatagram}
	 * @param position The {@link Position} of the {@link Path}
	 * @param linkData The {@link LinkPath} that specifies the devices and links the {@link Path} is made up of
	 */
	private UDPDatagramPath(UDPDatagram parent,
		Position position,
		LinkPath linkData) {
		super(TI, parent, position);

		// Numbering starts at 1, as in Path.edit, so a link path with three devices gives
		// sequences 1, 2 and 3.
		int sequence = 1;
		for (final LinkPath.NodeData data : linkData.nodes()) {
			// The nodes list was created by the Path constructor. The nodes are only collected
			// here and are inserted later by Path.insert.
			nodes.add(UDPDatagramNode.create(ParentOID.of(this), data.outLink(), data.device(), Sequence.of(sequence++)));
		}

	}

	/**
	 * Creates a new {@link UDPDatagramPath}
	 * @param parent The parent {@link UDPDatagram}
	 * @param position The {@link Position} of the {@link Path}
	 * @param linkData The {@link LinkPath} that specifies the devices and links the {@link Path} is made up of
	 * @return A new {@link UDPDatagramPath}
	 */
	public static UDPDatagramPath create(
		UDPDatagram parent,
		Position position,
		LinkPath linkData) {
		return new UDPDatagramPath(parent, position, linkData);
	}

	@Override
	protected UDPDatagramNode createNode(Sequence sequence, Device<?> device, @Nullable EthernetLink outLink) {
		// Called by Path.edit for devices that have no reusable node.
		return UDPDatagramNode.create(ParentOID.of(this), outLink, device, sequence);
	}

	/**
	 * Get the {@link UDPDatagram} the {@link UDPDatagramPath} belongs to.
	 * @return The {@link UDPDatagram} the {@link UDPDatagramPath} belongs to
	 */
	@Override
	public UDPDatagram flow() {
		return flow(UDPDatagram.TI);
	}

	/**
	 * Get the type information for the underlying {@link UDPDatagram}. This is required to support different subclasses.
	 * @return The {@link TypeInfo} of the underlying {@link UDPDatagram}
	 */
	@Override
	protected TypeInfo<UDPDatagram> flowTI() {
		return UDPDatagram.TI;
	}

	/**
	 * Returns the {@link UDPDatagramPath} object associated with the specified attributes. Only used for testing.
	 * @param flowName {@link Name} of the parent {@link UDPDatagram} the {@link UDPDatagramPath} belongs to
	 * @param position {@link Position} of the {@link UDPDatagramPath}
	 * @return The {@link UDPDatagramPath} object associated with the specified attributes
	 */
	@TestOnly
	public static UDPDatagramPath get(Name flowName, Position position) {
		// A path is identified by its flow name and its position.
		return TI.get(TestOID.of(flowName, position));
	}

	@Override
	protected Stream<Node> loadNodes() {
		// Path.nodes() sorts these by sequence, so the stream order here does not matter.
		return findChildren(UDPDatagramNode.TI);
	}

	/**
	 * Serializes all attribute values of {@link UDPDatagramPath} to the Database
	 * @param reader The {@link ModelReader} to read the attribute values
	 * @param writer The {@link AttributeWriter} for the attribute values that should be serialized to the database
	 */
	public static void write(ModelReader reader, AttributeWriter writer) {
		// Only the Path attributes are stored for this type.
		Path.write(reader, writer);
	}

}
