/*
 * Builds a Swing table for editing a switch's Ethernet ports, where each row wraps one
 * SwitchEthernetPortContext and reads and writes its SwitchEthernetPortData through the Row
 * accessors bound in Columns. The static of method passes this class's constructor, the model
 * constructor and the port contexts to the inherited setup helper. SwitchPortsModel builds the
 * rows, and SwitchIndexes tells the base class which columns hold the shared port attributes. init
 * adds combo-box editors for priority and priority mode, and populate copies every row's data into
 * a SwitchData. The overridden setters keep dependent values in step: a new speed resets the
 * ingress delay, a new queue count recomputes the traffic class limit, and a new scheduling policy
 * clears TCT.
 */
package com.talderex.action.table;

import com.talderex.action.context.SwitchEthernetPortContext;
import com.talderex.action.dialog.WatchdogDialog;
import com.talderex.base.RS;
import com.talderex.common.Fraction;
import com.talderex.common.Time;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.IngressDelay;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.port.PriorityMode;
import com.talderex.model.attribute.port.TCL;
import com.talderex.model.attribute.port.TCT;
import com.talderex.model.data.component.SwitchData;
import com.talderex.model.data.port.SwitchEthernetPortData;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCE;
import com.talderex.ui.table.TCR;

import java.util.Collection;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

public final class SwitchEthernetPortTable extends TSNEthernetPortTable {

	private static final long serialVersionUID = -4612841217084362512L;

	/**
	 * Each constant's ordinal is used as a column position, so this order must match the order of
	 * the add calls in Columns.
	 */
	private enum Index implements CI {
		PORTNUMBER,
		SPEED,
		INGRESS_DELAY,
		PRIORITY,
		PRIORITY_MODE,
		SCHEDULING_POLICY,
		FP_ACTIVE,
		FPST,
		QC,
		SR_CLASS_COUNT,
		MAC_ADDRESS,
		BF,
		TCT,
		TCL,
		GCL,
		WATCHDOG;

		@Override
		public int to() {
			return ordinal();
		}

	}
	
	private static final class Columns extends PortColumns<Row> {
	
		/**
		 * Each add call appends a column, so the sequence of calls fixes the column positions that
		 * Index relies on.
		 */
		private Columns() {
			addPortNumber();
			addSpeed();
			add(Time.class, RS.of("table.switchport.column.ingress_delay.label"),
					Row::ingressDelay, t(Row::setIngressDelay)).tce(Row::ingressDelayTCE).tcr(TCR.createTime(Fraction.F12));
			add(Integer.class, RS.of("table.switchport.column.priority.label"),
					Row::priority, t(Row::setPriority)).center();
			add(String.class, RS.of("table.switchport.column.priority_mode.label"),
					Row::priorityMode, t(Row::setPriorityMode));
			addSchedulingPolicy();
			addIsFPActive();
			addFPST();
			addQC();
			addSRClassCount();
			addMACAddress();
			addBF();
			addTCT();
			// The TCL editor comes from the row through tclTCE, so its choices follow that row's
			// current queue count.
			add(Integer.class, RS.of("table.switchport.column.tcl.label"),
					Row::tcl, t(Row::setTCL)).tce(Row::tclTCE).center()
					.tooltip(RS.of("table.switchport.column.tcl.tooltip"));
			addGCL();
			addWatchdog();
		}
		
	}
	
	private static final class SwitchPortsModel extends PortsModel<Row> {

		private SwitchPortsModel(Collection<SwitchEthernetPortContext> ports) {
			// The MAC address domain is built from the given port contexts before any row exists.
			super(SwitchIndexes.of(), new Columns(), createMACAddressDomain(ports));
			setRows(ports, this::createRow);
		}

		/*
		 * @see com.talderex.action.table.TSNEthernetPortTable.PortsModel#createRow(com.talderex.model.attribute.MACAddress.Generator, com.talderex.model.attribute.port.PortNumber)
		 */
		@Override
		protected Row createRow(MACAddress.Generator unicastGenerator, PortNumber portNumber) {
			// Wraps a fresh context, created from the unicast generator and port number, in a Row
			// bound to this model.
			return createRow(SwitchEthernetPortContext.of(unicastGenerator, portNumber));
		}

		private Row createRow(SwitchEthernetPortContext context) {
			return new Row(this, context);
		}

		private static final long serialVersionUID = -211493029380641137L;
		
	}
	
	/**
	 * Maps the base class's column roles to this table's Index constants. Ingress delay, priority,
	 * priority mode and TCL are not among these roles and are wired only in this file.
	 */
	private static final class SwitchIndexes implements TSNEthernetPortTable.Indexes {
		
		@Override
		public Index bf() {
			return Index.BF;
		}
		
		@Override
		public Index fpActive() {
			return Index.FP_ACTIVE;
		}

		@Override
		public Index fpst() {
			return Index.FPST;
		}

		@Override
		public Index gcl() {
			return Index.GCL;
		}

		@Override
		public Index macAddress() {
			return Index.MAC_ADDRESS;
		}

		@Override
		public Index qc() {
			return Index.QC;
		}

		@Override
		public Index portNumber() {
			return Index.PORTNUMBER;
		}

		@Override
		public Index schedulingPolicy() {
			return Index.SCHEDULING_POLICY;
		}

		@Override
		public Index speed() {
			return Index.SPEED;
		}

		@Override
		public Index srClassCount() {
			return Index.SR_CLASS_COUNT;
		}

		@Override
		public Index tct() {
			return Index.TCT;
		}

		@Override
		public Index watchdog() {
			return Index.WATCHDOG;
		}

		private SwitchIndexes() {
			// Private default constructor.
		}

		public static SwitchIndexes of() {
			return new SwitchIndexes();
		}

	}
	
	/**
	 * Caches the model, the context and the context's data object at construction, and every
	 * accessor reads and writes that one data object.
	 */
	private static final class Row extends PortRow {

		private Row(SwitchPortsModel model, SwitchEthernetPortContext context) {
			this.model = model;
			this.context = context;
			data = context.data();
		}

		private Time ingressDelay() {
			return data.ingressDelay().value().toUS();
		}

		private TableCellEditor ingressDelayTCE() {
			return TCE.createTime(data.ingressDelay().value().toUS());
		}

		private int priority() {
			return data.priority().value();
		}
		
		private String priorityMode() {
			return data.priorityMode().value();
		}
		
		private void setIngressDelay(Time value) {
			// The new delay is built with the port's current speed, so the result depends on the
			// speed set before this call.
			data.set(data.ingressDelay().of(data.speed(), value));
		}
		
		private void setPriority(int value) {
			data.set(EthernetPriority.of(value));
		}

		private void setPriorityMode(String value) {
			data.set(PriorityMode.of(value));
		}
		
		/**
		 * @see com.talderex.action.table.TSNEthernetPortTable.PortRow#setQC(int)
		 */
		@Override
		protected boolean setQC(int value) {
			// TCL is recomputed only when the base class accepts the new queue count; a rejected
			// value leaves TCL unchanged and returns false.
			if (super.setQC(value)) {
				data.set(TCL.of(data.queueCount())); // Recalculate TCL.
				return true;
			}
			return false;
		}
		
		/**
		 * @see com.talderex.action.table.TSNEthernetPortTable.PortRow#setSchedulingPolicy(java.lang.String)
		 */
		@Override
		protected boolean setSchedulingPolicy(String value) {
			if (super.setSchedulingPolicy(value)) {
				// A policy change that the base class accepts replaces the stored TCT with its
				// null form.
				data.set(TCT.ofNull());
				return true;
			}
			return false;
		}

		/**
		 * @see com.talderex.action.table.TSNEthernetPortTable.PortRow#setSpeed(java.lang.String)
		 */
		@Override
		protected boolean setSpeed(String value) {
			if (super.setSpeed(value)) {
				// A speed change that the base class accepts replaces any edited ingress delay
				// with the value derived from the new speed.
				data.set(IngressDelay.of(data.speed())); // Recalculate ingress delay.
				return true;
			}
			return false;
		}
		
		private void setTCL(int value) {
			// The chosen limit is paired with the current queue count when the TCL is built.
			data.set(TCL.of(data.queueCount(), value));
		}

		private int tcl() {
			return data.trafficClassLimit().value();
		}

		private TableCellEditor tclTCE() {
			// The editor offers values from 0 to one less than the queue count, so a port with 8
			// queues offers 0 through 7.
			return TCE.createComboBox(TCNComboBox.create(0, data.queueCount().value() - 1));
		}

		/**
		 * @see com.talderex.action.table.TSNEthernetPortTable.PortRow#model()
		 */
		@Override
		public final SwitchPortsModel model() {
			return model;
		}

		/*
		 * @see com.talderex.action.table.TSNEthernetPortTable.PortRow#context()
		 */
		@Override
		public final SwitchEthernetPortContext context() {
			return context;
		}
		
		/**
		 * @see com.talderex.action.table.TSNEthernetPortTable.PortRow#data()
		 */
		@Override
		public final SwitchEthernetPortData data() {
			return data;
		}
		
		private final SwitchPortsModel model;
		private final SwitchEthernetPortContext context;
		private final SwitchEthernetPortData data;

	}
	
	private SwitchEthernetPortTable(SwitchPortsModel model) {
		super(model);
		this.model = model;
		// The priority choices run from the P0 value through the P7 value.
		priorityComboBox = TCNComboBox.create(EthernetPriority.P0.value(), EthernetPriority.P7.value());
		priorityModeComboBox = createPriorityModeComboBox();
	}
	
	/**
	 * Installs the combo-box editors by model index, which assumes the column model is still in
	 * Index order when init runs.
	 */
	private void configureEditors() {
		TableColumnModel tcm = getColumnModel();
		// PRIORITY
		tcm.getColumn(Index.PRIORITY.to()).setCellEditor(TCE.createComboBox(priorityComboBox));
		// PRIORITY_MODE
		tcm.getColumn(Index.PRIORITY_MODE.to()).setCellEditor(TCE.createComboBox(priorityModeComboBox));
	}
	
	/**
	 * @see com.talderex.action.table.TSNEthernetPortTable#configureWidths()
	 */
	@Override
	protected void configureWidths() {
		// Each minimum width is measured from the combo box that edits the column, so a value is
		// not cut off while it is being edited.
		super.configureWidths();
		// PRIORITY
		configureMinWidth(Index.PRIORITY, priorityComboBox);
		// PRIORITY_MODE
		configureMinWidth(Index.PRIORITY_MODE, priorityModeComboBox);
	}
	
	private static TCNComboBox<String> createPriorityModeComboBox() {
		TCNComboBox<String> result = TCNComboBox.create();
		result.addItem(PriorityMode.IP.value());
		result.addItem(PriorityMode.PORT.value());
		result.addItem(PriorityMode.TAG.value());
		return result;
	}
	
	/**
	 * @see com.talderex.action.table.TSNEthernetPortTable#getPortsModel()
	 */
	@Override
	SwitchPortsModel getPortsModel() {
		return model;
	}
	
	/**
	 * @see com.talderex.action.table.TSNEthernetPortTable#init()
	 */
	@Override
	protected void init() {
		super.init();
		// The editors are set only after super.init, once the column model exists.
		configureEditors();
	}

	public static SwitchEthernetPortTable of(Collection<SwitchEthernetPortContext> ports) {
		return setup(SwitchEthernetPortTable::new, SwitchPortsModel::new, ports);		
	}
	
	/**
	 * Populate the specified {@link SwitchData} object with data of this port table.
	 * 
	 * @param result the switch data that receives the port data of every row
	 */
	public void populate(SwitchData result) {
		// Row data objects are added to the switch data in model row order.
		model.mapRows(Row::data).forEach(result::add);
	}

	/**
	 * @see com.talderex.action.table.TSNEthernetPortTable#onShowWatchdogDialog(int)
	 */
	@Override
	protected void onShowWatchdogDialog(int rowIndex) {
		// The dialog edits this row's data, and updateData is called only when display returns
		// true.
		WatchdogDialog dialog = WatchdogDialog.of(model.row(rowIndex).data());
		if (dialog.display(this)) {
			dialog.updateData();
		}		
	}

	/**
	 * The same model that is passed to the superclass, kept with its concrete type so that rows
	 * are returned as Row.
	 */
	private final SwitchPortsModel model;
	private final TCNComboBox<String> priorityModeComboBox;
	private final TCNComboBox<Integer> priorityComboBox;

}
