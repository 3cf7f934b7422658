package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Position;
import com.talderex.model.common.FlowType;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.LinkPath;
import com.talderex.model.data.flow.UDPDatagramData;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.timer.UDPDatagramTimer;
import com.talderex.model.util.CopyContext;
import com.talderex.model.util.GroupNameQuery;

import java.util.List;
import java.util.stream.Stream;

/**
 * This class represents UDP datagram flows.
 */
public final class UDPDatagram
		extends EthernetFRERFlow {

	/**
	 * Registers the type under EthernetFRERFlow.TI. The constructor reference rebuilds instances
	 * from database elements.
	 */
	public static final TypeInfo<UDPDatagram> TI = TypeInfo.of(
			EthernetFRERFlow.TI,
			UDPDatagram.class,
			DBElementType.UDPDATAGRAM,
			UDPDatagram::new);

	/**
	 * Name lookup is done within the Flow type group under the key "UDPDatagram".
	 */
	public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Flow.TI, "UDPDatagram");

	private UDPDatagram(DBElement element) {
		super(element);
	}

	/**
	 * Constructor that handles adding a {@link UDPDatagram} to the database.
	 * @param data The {@link UDPDatagramData} object to get the attributes from
	 */
	private UDPDatagram(UDPDatagramData data) {
		super(TI, data);
	}

	/**
	 * Adds a {@link UDPDatagram} to the database.
	 * @param transaction The current {@link ITransaction}
	 * @param data The {@link UDPDatagramData} object to get the attributes from
	 */
	public static void add(ITransaction transaction, UDPDatagramData data) {
		// The constructor reference lets the inherited add build this concrete type from the data.
		add(transaction, data, UDPDatagram::new);
	}

	/**
	 * Copies the UDPDatagram to a new {@link UDPDatagram}
	 * @param context The {@link CopyContext} for clipboard copies
	 * @param name The {@link Name} of the copied {@link UDPDatagram}
	 * @param ipdus The list of {@link IPDU}s of the copied {@link UDPDatagram}
	 * @return The copied {@link UDPDatagram}
	 */
	public UDPDatagram copy(CopyContext context, Name name, List<IPDU> ipdus) {
		// The copy starts from a fresh data() snapshot of this flow, with the given name and IPDUs
		// replacing the originals.
		return copy(context, name, ipdus, data(), UDPDatagram::new);
	}

	/**
	 * Creates a {@link UDPDatagramPath} to this {@link UDPDatagram}
	 * @param position The {@link Position} of the Path
	 * @param linkData The {@link LinkPath} of the Path
	 * @return A new {@link UDPDatagramPath} to this {@link UDPDatagram}
	 */
	@Override
	protected UDPDatagramPath createPath(Position position, LinkPath linkData) {
		// A path must start at this flow's source port. This is checked only when assertions are
		// enabled.
		assert linkData.sourcePort().equals(sourcePort());
		return UDPDatagramPath.create(this, position, linkData);
	}

	/**
	 * Returns the {@link UDPDatagramData} of this {@link UDPDatagram}
	 * @return The {@link UDPDatagramData} of this {@link UDPDatagram}
	 */
	public UDPDatagramData data() {
		return UDPDatagramData.of(this);
	}

	/**
	 * Returns the {@link FlowType} of this {@link UDPDatagram}
	 * @return The {@link FlowType} of this {@link UDPDatagram}
	 */
	@Override
	public FlowType flowType() {
		// Always DATAGRAM for this type.
		return FlowType.DATAGRAM;
	}

	/**
	 * Returns the {@link IPDUFlowInfo} that links the {@link UDPDatagram} to a {@link IPDU} with additional
	 * information
	 * @param ipdu The {@link IPDU} for which the {@link IPDUFlowInfo} should be returned
	 * @return The {@link IPDUFlowInfo} that links the {@link UDPDatagram} to a {@link IPDU} with additional
	 * information
	 */
	@Override
	public IPDUFlowInfo ipduFlowInfo(IPDU ipdu) {
		return IPDUFlowInfo.of(this, ipdu);
	}

	/**
	 * Returns the {@link IPDUFlowInfo.MappingInfo} that wraps additional information about the mapping from {@link IPDU}
	 * to {@link Flow} and the constraints that need to hold for this mapping.
	 * @return The {@link IPDUFlowInfo.MappingInfo} that contains information on the mapping for UDP datagrams
	 */
	@Override
	protected IPDUFlowInfo.MappingInfo ipduMappingInfo() {
		return IPDUFlowInfo.MappingInfo.UDP_DATAGRAM_MI;
	}

	/**
	 * Returns all {@link UDPDatagramPath}s that belong to this {@link UDPDatagram}
	 * @return The child {@link DBElement}s of this {@link UDPDatagram}
	 */
	@Override
	protected Stream<Path> loadPaths() {
		// Only children of type UDPDatagramPath count as paths of this flow.
		return findChildren(UDPDatagramPath.TI);
	}

	/**
	 * Post process all {@link UDPDatagram}s.
	 * @param transaction The current {@link ITransaction}
	 */
	public static void postProcess(ITransaction transaction) {
		// Runs the post-processing for every UDPDatagram in the model.
		TI.findAll().forEach(flow -> flow.doPostProcess(transaction));
	}

	@Override
	public Stream<UDPDatagramTimer> timers() {
		// Timers are looked up anew on each call rather than cached.
		return UDPDatagramTimer.findAll(this);
	}

	/**
	 * Serializes all attribute values of {@link UDPDatagram} to the Database
	 * @param reader The {@link ModelReader} to read the attribute values
	 * @param writer The {@link AttributeWriter} for the attribute values that should be serialized to the database
	 */
	public static void write(ModelReader reader, AttributeWriter writer) {
		// No attributes beyond those of EthernetFRERFlow are stored.
		EthernetFRERFlow.write(reader, writer);
	}

	/**
	 * Serializes all {@link UDPDatagram}s to XML
	 * @param parent The {@link XMLWriter} that will write the XML tree
	 */
	public static void writeXML(XMLWriter parent) {
		// Datagrams are written to XML sorted by name.
		parent.processGroup(TI, SORT_NAME);
	}

}
