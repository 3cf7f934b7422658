/*
 * Models one stream filter of a device at a position. It refers to one stream identity and
 * optionally to a flow meter, and may carry an SDU size. References are stored as OIDs but
 * exchanged in data form as positions. populate turns positions into OIDs through FlowMeter.get
 * and StreamIdentity.get under the filter's own parent, and data turns them back. Loading through
 * TI, create, edit, updatePosition and both write methods move the fields between the object, the
 * transaction and an AttributeWriter.
 */
package com.talderex.model.type.psfp;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.psfp.IsBlocked;
import com.talderex.model.attribute.psfp.IsBlockedEnable;
import com.talderex.model.attribute.psfp.SDUSize;
import com.talderex.model.attribute.psfp.SFPriority;
import com.talderex.model.data.psfp.StreamFilterData;
import com.talderex.model.type.TSNDevice;

import java.util.Comparator;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public final class StreamFilter extends ModelObject {
	/**
	 * Both reference types are keyed by position and stored under an OID name and a plain name,
	 * such as flowMeterOID and flowMeter.
	 */
	public static final OIDRef.Type<FlowMeter, Position> FlowMeterRef = OIDRef.type(FlowMeter.TI, Position::of, SAName.of("flowMeterOID", "flowMeter"));
	public static final OIDRef.Type<StreamIdentity, Position> StreamIdentityRef = OIDRef.type(StreamIdentity.TI, Position::of, SAName.of("streamIdentityOID", "streamIdentity"));
	public static final Comparator<StreamFilter> SORT_POSITION = Comparator.comparing(StreamFilter::position);
	public static final TypeInfo<StreamFilter> TI = TypeInfo.of(StreamFilter.class, DBElementType.STREAM_FILTER, StreamFilter::new);

	private IsBlocked isBlocked;
	private IsBlockedEnable isBlockedEnable;
	private final ParentOID parentOID;
	private Position position;
	private SFPriority priority;

	/**
	 * Null when the stored element or the data has no SDU size.
	 */
	@Nullable
	private SDUSize sduSize;

	/**
	 * Null when the filter refers to no flow meter; flowMeter then returns an empty Optional.
	 */
	@Nullable
	private OIDRef<FlowMeter> flowMeterRef;

	private OIDRef<StreamIdentity> streamIdentityRef;

	private StreamFilter(DBElement element) {
		super(element);

		this.isBlocked = IsBlocked.of(element);
		this.isBlockedEnable = IsBlockedEnable.of(element);
		this.parentOID = ParentOID.of(element);
		this.position = Position.of(element);
		this.priority = SFPriority.of(element);
		this.sduSize = SDUSize.ofOptional(element).orElse(null);

		this.flowMeterRef = FlowMeterRef.ofOptional(element).orElse(null);
		this.streamIdentityRef = StreamIdentityRef.of(element);
	}

	/**
	 * parentOID has to be set before populate, because populate uses it to look up the meter and
	 * the identity by position.
	 */
	private StreamFilter(TSNDevice<?> parent, StreamFilterData data) {
		super(TI);

		this.parentOID = ParentOID.of(parent);

		populate(data);
	}

	@Override
	public Optional<? extends Enum<?>> canUserDelete() {
		return Optional.of(CanUserDeleteError.OTHER);
	}

	static StreamFilter create(TSNDevice<?> parent, StreamFilterData data) {
		return new StreamFilter(parent, data);
	}

	/**
	 * The identity position comes from loading the referenced identity. If there is no SDU size, a
	 * flow meter must resolve, or orElseThrow throws NoSuchElementException. A filter with both
	 * set exports only the SDU size.
	 */
	public StreamFilterData data() {
		StreamFilterData data = StreamFilterData.of(this.position, streamIdentity().position());

		data.set(this.isBlocked);
		data.set(this.isBlockedEnable);
		data.setPriority(this.priority);

		if (this.sduSize != null)
			data.setSDUSize(this.sduSize);
		else
			data.setFlowMeter(flowMeter().orElseThrow().position());

		return data;
	}

	/**
	 * populate runs first so that write persists the new values.
	 */
	void edit(ITransaction transaction, StreamFilterData data) {
		populate(data);

		write(transaction);
	}

	/**
	 * Empty when there is no reference or when FlowMeter.TI.find finds nothing for the stored OID.
	 */
	public Optional<FlowMeter> flowMeter() {
		return Optional.ofNullable(this.flowMeterRef).map(OIDRef::to).flatMap(FlowMeter.TI::find);
	}

	/**
	 * Compares OIDs, so this matches the stored reference itself, not a position.
	 */
	public boolean hasReference(StreamIdentity streamIdentity) {
		return streamIdentity.oid().equals(this.streamIdentityRef.to());
	}

	private void populate(StreamFilterData data) {
		this.position = data.position();

		this.isBlocked = data.isBlocked();
		this.isBlockedEnable = data.isBlockedEnable();
		this.priority = data.priority();

		this.sduSize = data.sduSize().orElse(null);

		// A meter position becomes the meter under the same parent and then that meter's OID; when
		// data has no meter, the OID and the reference are both null.
		OID fmOID = data.flowMeter().map(position -> FlowMeter.get(this.parentOID, position))
				.map(ModelObject::oid).orElse(null);
		this.flowMeterRef = FlowMeterRef.ofOptional(fmOID).orElse(null);

		// Unlike the meter, the identity is required: its position is always resolved to an OID.
		this.streamIdentityRef = StreamIdentityRef.of(StreamIdentity.get(this.parentOID, data.streamIdentity()).oid());
	}

	public StreamIdentity streamIdentity() {
		return StreamIdentity.TI.get(this.streamIdentityRef.to());
	}

	@Override
	protected String toStringID() {
		return this.position.toString();
	}

	/**
	 * Skips a filter that the transaction has already deleted, as postProcessRemove may have done,
	 * and skips an unchanged position. Only the position attribute is written.
	 */
	void updatePosition(ITransaction transaction, Position newPosition) {
		if (!transaction.isDeleted(this) && !this.position.equals(newPosition)) {
			this.position = newPosition;
			transaction.writer(this).set(this.position);
		}
	}

	/**
	 * The meter reference and the SDU size are written only when the reader provides them; every
	 * other attribute is always copied.
	 */
	public static void write(ModelReader reader, AttributeWriter writer) {
		writer.set(IsBlocked.of(reader));
		writer.set(IsBlockedEnable.of(reader));
		writer.set(reader.parentOID());
		writer.set(reader.position());
		writer.set(SFPriority.of(reader));
		writer.set(reader.streamIdentityOID(StreamIdentityRef));
		reader.flowMeterOIDOptional(FlowMeterRef).ifPresent(writer::set);
		SDUSize.ofOptional(reader).ifPresent(writer::set);
	}

	/**
	 * Unlike the static write, both nullable fields are always passed to the writer, wrapped by
	 * SDUSize.of and FlowMeterRef.of.
	 */
	@Override
	protected void writeAttributes(AttributeWriter writer) {
		super.writeAttributes(writer);

		writer.set(this.isBlocked);
		writer.set(this.isBlockedEnable);
		writer.set(this.parentOID);
		writer.set(this.position);
		writer.set(this.priority);
		writer.set(SDUSize.of(this.sduSize));
		writer.set(FlowMeterRef.of(this.flowMeterRef));
		writer.set(this.streamIdentityRef);
	}

	public final Position position() {
		return this.position;
	}

}
