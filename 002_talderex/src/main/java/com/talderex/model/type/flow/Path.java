package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.flow.Sequence;
import com.talderex.model.common.LinkPath;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.timer.FlowTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * This class abstracts all flow path subclasses.
 */

public abstract class Path
		extends ModelObject {

	/**
	 * One type group shared by all path subclasses; it is declared with a raw type parameter.
	 */
	@SuppressWarnings("rawtypes")
	protected static final TypeInfoGroup<Path> TI = TypeInfoGroup.of();

	/**
	 * Paths are ordered by their Position within the flow.
	 */
	public static final Comparator<Path> SORT_POSITION = Comparator.comparing(Path::position);

	/**
	 * The XML output order is the same as the position order, so changing SORT_POSITION also
	 * changes how paths are written.
	 */
	public static final Comparator<Path> SORT_WRITE = SORT_POSITION;

	private static final SAName NAME_FLOW = SAName.of("flow");

	@NonNls
	private static final String TO_STRING_FORMAT = "%s:%d";

	public static final int MIN_NODE_COUNT = 3;

	private final ParentOID parentOID;

	private Position position;

	/**
	 * Null means the nodes have not been loaded yet, and nodes() loads them on first access. A
	 * newly built path starts with an empty list instead, so nothing is read from the database for
	 * it.
	 */
	protected List<Node> nodes = null;

	/**
	 * Constructor used to get a {@link Path} object from the database.
	 *
	 * @param element The {@link DBElement} to create the {@link Path} with
	 */
	protected Path(DBElement element) {
		// Paths read from the database leave the nodes field null so that they are loaded lazily.
		super(element);
		parentOID = ParentOID.of(element);
		position = Position.of(element);
	}

	/**
	 * Constructor for adding a {@link Path} to the database
	 * @param ti The {@link TypeInfo} object for the {@link Path}
	 * @param parent The {@link EthernetFlow} that holds this {@link Path}
	 * @param position The {@link Position} of the {@link Path}
	 */
	protected Path(TypeInfo<?> ti,
				   EthernetFlow parent,
				   Position position) {
		super(ti);
		parentOID = ParentOID.of(parent);
		this.position = position;
		// The subclass constructor fills this list. Its nodes are only persisted when the path
		// itself is inserted.
		nodes = new ArrayList<>(5);
	}

	/**
	 * A {@link Path} can't be deleted by the user itself.
	 * @return Always {@link CanUserDeleteError#OTHER}
	 */
	@Override
	public final Optional<? extends Enum<?>> canUserDelete() {
		// A non-empty result blocks user deletion. Paths go away only through remove() or through
		// their flow.
		return Optional.of(CanUserDeleteError.OTHER);
	}

	protected abstract Node createNode(Sequence sequence,
									   Device<?> device,
									   @Nullable EthernetLink outLink);

	/**
	 * Edit this {@link Path}
	 * @param transaction The current {@link ITransaction}
	 * @param newPosition The new {@link Position} of this {@link Path}
	 * @param newLinkPath The new {@link LinkPath} for this {@link Path}
	 */
	public final void edit(ITransaction transaction,
						   Position newPosition,
						   LinkPath newLinkPath) {
		assert !transaction.isDeleted(this);
		// Take the copy before clearing, because nodes() returns the same list that is cleared on
		// the next line. Calling nodes() also loads the list if it is still null.
		final Collection<Node> existingNodes = new ArrayList<>(nodes());
		final List<Node> oldNodes = List.copyOf(existingNodes);
		final List<LinkPath.NodeData> oldNodeData = linkPath().nodes();
		nodes.clear();
		final List<LinkPath.NodeData> nodeDataList = newLinkPath.nodes();
		for (int i = 0; i < nodeDataList.size(); i++) {
			final LinkPath.NodeData nodeData = nodeDataList.get(i);
			// Sequence numbers are 1-based, so the third entry of the link path gets sequence 3.
			final Sequence sequence = Sequence.of(i + 1);
			final Device<?> device = nodeData.device();
			// A node is reused only when both its device and its outgoing link match, and only
			// its sequence number is updated. Removing the match from the candidates means a device
			// that appears twice gets a new node the second time.
			final Node existingNode = existingNodes
										  .stream()
										  .filter(node -> node.device().equals(device)
												  && Objects.equals(oldNodeData.get(oldNodes.indexOf(node)).outLink(),
																	nodeData.outLink()))
										  .findFirst()
										  .orElse(null);
			final Node node;
			if (existingNode != null) {
				node = existingNode;
				existingNodes.remove(node);
				node.updateSequenceNumber(transaction, sequence);
			} else {
				node = createNode(sequence, device, nodeData.outLink());
				transaction.insert(node);
			}
			nodes.add(node);
		}
		// Nodes not reused for the new link path are deleted.
		existingNodes.forEach(transaction::remove);
		// The path row is rewritten only when the position changes. Node changes are handled by
		// their own calls above.
		if (!position.equals(newPosition)) {
			position = newPosition;
			write(transaction);
		}
	}

	/**
	 * Get the {@link EthernetFlow} the {@link Path} belongs to.
	 * @return The {@link EthernetFlow} the {@link Path} belongs to
	 */
	public abstract EthernetFlow flow();

	/**
	 * Get the {@link EthernetFlow} the {@link Path} belongs to as the underlying type instead of the generic
	 * {@link EthernetFlow} type. This is useful to for example get the {@link UDPDatagram} instead of the generic
	 * {@link EthernetFlow}.
	 * @param ti The {@link TypeInfo} of the {@link EthernetFlow}
	 * @param <T> Return type that has to inherit from {@link EthernetFlow}
	 * @return The {@link EthernetFlow} of the specified TypeInfo instance
	 */
	protected final <T extends EthernetFlow> T flow(TypeInfo<T> ti) {
		return ti.get(parentOID.to());
	}

	/**
	 * Returns the name of the flow this {@link Path} belongs to. Only used for testing.
	 * @return The name of the flow this {@link Path} belongs to
	 */
	@TestOnly
	public final Name flowName() {
		// Throws if the computed flow name has no string value.
		return getComputedValue(NAME_FLOW).getString().map(Name::of).orElseThrow();
	}

	/**
	 * Get the type information for the underlying {@link Flow}. This is required to support different subclasses.
	 * @return The {@link TypeInfo} of the underlying {@link Flow}
	 */
	protected abstract TypeInfo<? extends EthernetFlow> flowTI();

	/**
	 * Persists {@link Path} to the Database
	 * @param transaction The current {@link ITransaction}
	 * @param writer The {@link AttributeWriter} for the attribute values that should be serialized to the database
	 */
	@Override
	protected final void insert(ITransaction transaction, AttributeWriter writer) {
		// The path is inserted before its nodes, which refer to it through their ParentOID.
		super.insert(transaction, writer);
		nodes().forEach(transaction::insert);
	}

	/**
	 * Checks in the {@link ITransaction} if the underlying {@link Flow} is about to get deleted
	 * @param transaction The {@link ITransaction} to ask if the {@link Flow} is about to get deleted
	 * @return true if the {@link Flow} is about to get deleted, false otherwise
	 */
	private boolean isFlowDeleted(ITransaction transaction) {
		return transaction.isDeleted(flowTI(), parentOID.to());
	}

	/**
	 * Checks whether the flow of this {@link Path} uses the passed {@link VLAN}
	 * @param vlan The {@link VLAN} to check
	 * @return true if the {@link Path} belongs to the passed {@link VLAN}
	 */
	public final boolean isMemberOf(VLAN vlan) {
		return flow().vlan().equals(vlan);
	}

	/**
	 * Returns the {@link LinkPath} of this {@link Path} consisting of {@link LinkPath.NodeData} entries that tell the
	 * {@link Device} and the outgoing Link.
	 * @return The {@link LinkPath} of this {@link Path}
	 */
	public final LinkPath linkPath() {
		return LinkPath.of(this);
	}

	protected abstract Stream<Node> loadNodes();

	/**
	 * Returns the {@link Node}s of this {@link Path}
	 * @return The {@link Node}s that make up this {@link Path}
	 */
	public final List<Node> nodes() {
		// The nodes are loaded once, sorted by sequence and cached. Callers get the live list, so
		// sourceNode() and targetNode() rely on this ordering.
		if (nodes == null) {
			nodes = loadNodes().sorted(Node.SORT_SEQUENCE).collect(Collectors.toList());
		}
		return nodes;
	}

	/**
	 * Hook that notifies the {@link Path} that an outgoing link of the VLAN (specified by the {@link VID}) was
	 * removed. If the {@link Path} uses this {@link VLAN}, the {@link Path} will get removed
	 * @param transaction The ongoing {@link ITransaction}
	 * @param vid The ID of the affected {@link VLAN}
	 */
	public final void onOutVLANLinkRemoved(ITransaction transaction, VID vid) {
		// This skips paths that are already deleted in this transaction, so repeated notifications
		// do not remove the same path twice.
		if (!transaction.isDeleted(this) && isMemberOf(VLAN.TI.get(vid))) {
			remove(transaction);
		}
	}

	/**
	 * Removes a {@link Path} from the database. If the {@link Path} is the last one that uses one or multiple
	 * {@link FlowTimer}s, the {@link FlowTimer}(s) get deleted, too
	 */
	@Override
	public final void remove(ITransaction transaction) {
		if (!transaction.isDeleted(this)) {
			// When the whole flow is being deleted, the timer cleanup and the onPathRemoved
			// callback are skipped, and only the path and its nodes are removed.
			if (isFlowDeleted(transaction)) {
				super.remove(transaction);
				removeAll(transaction, nodes());
			} else {
				final EthernetFlow flow = flow();
				for (final FlowTimer timer : flow.timers().toList()) {
					// A timer is dropped only when this path is the single path using it. This
					// runs before the path is removed, while pathsForTimers can still see it.
					if (flow.pathsForTimers(timer).equals(List.of(this))) {
						timer.remove(transaction);
					}
				}
				super.remove(transaction);
				removeAll(transaction, nodes());
				// The flow is notified last, after the path and its nodes are marked removed.
				flow.onPathRemoved(transaction, this);
			}
		}
	}

	/**
	 * Returns the source {@link Node}. This is the first {@link Node} of the {@link Path}.
	 * @return The source {@link Node} of the flow path
	 */
	public final Node sourceNode() {
		final List<Node> all = nodes();
		// With assertions disabled, an empty list makes getFirst throw NoSuchElementException.
		assert !all.isEmpty();
		return all.getFirst();
	}

	/**
	 * Returns the target {@link Node}. This is the last {@link Node} of the {@link Path}.
	 * @return The target {@link Node} of the flow path
	 */
	public final Node targetNode() {
		final List<Node> all = nodes();
		assert !all.isEmpty();
		return all.getLast();
	}

	/**
	 * Returns all {@link FlowTimer}s of the {@link Path}
	 * @return The {@link FlowTimer}s of this {@link Path}
	 */
	public final List<FlowTimer> timers() {
		final LinkPath linkPath = linkPath();
		// Only the flow timers whose links lie on this path's link path are included.
		return flow().timers().filter(linkPath::contains).collect(Collectors.toList());
	}

	/**
	 * Returns the display name of this {@link Path}.
	 * @return The display name of this {@link Path}
	 */
	@Override
	protected final String toStringID() {
		// For a flow named "F1" and position 2, this gives "F1:2".
		return String.format(TO_STRING_FORMAT, flow().name(), position.value());
	}

	/**
	 * Serializes all attribute values of {@link Path} to the Database
	 * @param reader The {@link ModelReader} to read the attribute values
	 * @param writer The {@link AttributeWriter} for the attribute values that should be serialized to the database
	 */
	protected static void write(ModelReader reader, AttributeWriter writer) {
		// Writes the same attributes in the same order as writeAttributes, reading them from a
		// ModelReader instead of this object.
		writer.set(reader.parentOID());
		writer.set(reader.position());
	}

	/**
	 * Serializes the {@link Path} to XML
	 * @param writer The {@link XMLWriter} that will write the XML tree
	 */
	@Override
	public final void write(XMLWriter writer) {
		super.write(writer);
		// The nodes are nested under the path in Node.SORT_WRITE order.
		writer.process(nodes(), Node.SORT_WRITE);
	}

	/**
	 * Writes all attributes to the database.
	 * @param writer The {@link AttributeWriter} for the attribute values that should be serialized to the database
	 */
	@Override
	protected final void writeAttributes(AttributeWriter writer) {
		super.writeAttributes(writer);
		writer.set(parentOID);
		writer.set(position);
	}

	/**
	 * Returns the {@link Position} of this {@link Path}.
	 * @return The {@link Position} of this {@link Path}
	 */
	public final Position position() {
		return position;
	}

}
