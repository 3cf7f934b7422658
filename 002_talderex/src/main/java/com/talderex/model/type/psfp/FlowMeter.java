/*
 * Models one flow meter of a TSN device, found within that device by its parent OID and its
 * position. A meter is built either from a stored DBElement, through TI, or from FlowMeterData
 * through create. populate and data convert between the fields and the data form in both
 * directions, so an edit round trip keeps every attribute. edit overwrites the fields and persists
 * them through the transaction. The static write copies the same attributes from a ModelReader
 * straight into an AttributeWriter, without building a meter. get resolves a position under a
 * parent to a meter, which is how StreamFilter turns a flow meter position into an OID.
 */
package com.talderex.model.type.psfp;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.DBQuery;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.psfp.ColorAware;
import com.talderex.model.attribute.psfp.CommittedBurstSize;
import com.talderex.model.attribute.psfp.CommittedInformationRate;
import com.talderex.model.attribute.psfp.CouplingFlag;
import com.talderex.model.attribute.psfp.DropOnYellow;
import com.talderex.model.attribute.psfp.ExcessBurstSize;
import com.talderex.model.attribute.psfp.ExcessInformationRate;
import com.talderex.model.attribute.psfp.MarkAllFramesRed;
import com.talderex.model.attribute.psfp.MarkAllFramesRedEnable;
import com.talderex.model.data.psfp.FlowMeterData;
import com.talderex.model.type.TSNDevice;

import java.util.Comparator;
import java.util.Optional;

public final class FlowMeter extends ModelObject {
	/**
	 * Orders meters by position. PSFP sorts with it when it loads and writes meters, so list index
	 * and position order agree.
	 */
	public static final Comparator<FlowMeter> SORT_POSITION = Comparator.comparing(FlowMeter::position);
	/**
	 * Binds this class to DBElementType.FLOW_METER. The constructor reference selects the
	 * DBElement constructor, which is the one used when stored elements are loaded.
	 */
	public static final TypeInfo<FlowMeter> TI = TypeInfo.of(FlowMeter.class, DBElementType.FLOW_METER, FlowMeter::new);

	/**
	 * Final because populate never changes it: a meter stays with the device it was created under.
	 */
	private final ParentOID parentOID;
	/**
	 * Not final: edit may give the meter a new position, and position is what get and
	 * SORT_POSITION key on.
	 */
	private Position position;

	private ColorAware colorAware;
	private CouplingFlag couplingFlag;
	private DropOnYellow dropOnYellow;
	private MarkAllFramesRed markAllFramesRed;
	private MarkAllFramesRedEnable markAllFramesRedEnable;
	private CommittedBurstSize committedBurstSize;
	private CommittedInformationRate committedInformationRate;
	private ExcessBurstSize excessBurstSize;
	private ExcessInformationRate excessInformationRate;

	/**
	 * Reads every attribute from the stored element, including parentOID and position, which
	 * together identify the meter for get.
	 */
	private FlowMeter(DBElement element) {
		super(element);

		this.colorAware = ColorAware.of(element);
		this.committedBurstSize = CommittedBurstSize.of(element);
		this.committedInformationRate = CommittedInformationRate.of(element);
		this.couplingFlag = CouplingFlag.of(element);
		this.dropOnYellow = DropOnYellow.of(element);
		this.excessBurstSize = ExcessBurstSize.of(element);
		this.excessInformationRate = ExcessInformationRate.of(element);
		this.markAllFramesRed = MarkAllFramesRed.of(element);
		this.markAllFramesRedEnable = MarkAllFramesRedEnable.of(element);
		this.parentOID = ParentOID.of(element);
		this.position = Position.of(element);
	}

	/**
	 * Creates a meter that is not yet stored; PSFP.edit inserts it into the transaction right
	 * after this returns.
	 */
	private FlowMeter(TSNDevice<?> parent, FlowMeterData data) {
		super(TI);

		this.parentOID = ParentOID.of(parent);

		populate(data);
	}

	/**
	 * Returns a present error for every meter, so none is offered for direct user deletion; meters
	 * are removed only through PSFP.edit trimming the list or PSFP.remove.
	 */
	@Override
	public Optional<? extends Enum<?>> canUserDelete() {
		return Optional.of(CanUserDeleteError.OTHER);
	}

	/**
	 * Package-private factory whose signature fits PSFP's AddFunction; it does not insert the
	 * meter anywhere.
	 */
	static FlowMeter create(TSNDevice<?> parent, FlowMeterData data) {
		return new FlowMeter(parent, data);
	}

	/**
	 * Starts the data from the position and then copies the nine remaining attributes; populate
	 * reads back exactly these values.
	 */
	public FlowMeterData data() {
		FlowMeterData data = FlowMeterData.of(this.position);

		data.set(this.colorAware);
		data.set(this.committedBurstSize);
		data.set(this.committedInformationRate);
		data.set(this.couplingFlag);
		data.set(this.dropOnYellow);
		data.set(this.excessBurstSize);
		data.set(this.excessInformationRate);
		data.set(this.markAllFramesRed);
		data.set(this.markAllFramesRedEnable);

		return data;
	}

	/**
	 * populate must run before write so that the transaction receives the new values rather than
	 * the old ones.
	 */
	void edit(ITransaction transaction, FlowMeterData data) {
		populate(data);

		write(transaction);
	}

	/**
	 * Combines parent and position into one query; a position is unique only within a single
	 * parent.
	 */
	static FlowMeter get(ParentOID parentOID, Position position) {
		return TI.get(DBQuery.of(parentOID, position));
	}

	/**
	 * Replaces every editable field including position; parentOID is left as is, so data cannot
	 * move a meter to another device.
	 */
	private void populate(FlowMeterData data) {
		this.colorAware = data.colorAware();
		this.committedBurstSize = data.committedBurstSize();
		this.committedInformationRate = data.committedInformationRate();
		this.couplingFlag = data.couplingFlag();
		this.dropOnYellow = data.dropOnYellow();
		this.excessBurstSize = data.excessBurstSize();
		this.excessInformationRate = data.excessInformationRate();
		this.markAllFramesRed = data.markAllFramesRed();
		this.markAllFramesRedEnable = data.markAllFramesRedEnable();
		this.position = data.position();
	}

	/**
	 * A meter is shown by its position alone, since that is what tells it apart within its device.
	 */
	@Override
	protected String toStringID() {
		return this.position.toString();
	}

	/**
	 * Reads parentOID and position through reader accessors and every other attribute through its
	 * of(reader) factory, writing each one as it is read.
	 */
	public static void write(ModelReader reader, AttributeWriter writer) {
		writer.set(reader.parentOID());

		writer.set(CommittedBurstSize.of(reader));
		writer.set(CommittedInformationRate.of(reader));
		writer.set(ExcessBurstSize.of(reader));
		writer.set(ExcessInformationRate.of(reader));
		writer.set(reader.position());

		writer.set(ColorAware.of(reader));
		writer.set(CouplingFlag.of(reader));
		writer.set(DropOnYellow.of(reader));
		writer.set(MarkAllFramesRed.of(reader));
		writer.set(MarkAllFramesRedEnable.of(reader));
	}

	/**
	 * Base attributes go first, then every field including parentOID and position, so the
	 * DBElement constructor can rebuild the meter from what is written here.
	 */
	@Override
	protected void writeAttributes(AttributeWriter writer) {
		super.writeAttributes(writer);

		writer.set(this.colorAware);
		writer.set(this.committedBurstSize);
		writer.set(this.committedInformationRate);
		writer.set(this.couplingFlag);
		writer.set(this.dropOnYellow);
		writer.set(this.excessBurstSize);
		writer.set(this.excessInformationRate);
		writer.set(this.markAllFramesRed);
		writer.set(this.markAllFramesRedEnable);
		writer.set(this.parentOID);
		writer.set(this.position);
	}

	public final Position position() {
		return this.position;
	}

}
