/*
 * Edits a switch on top of the shared TSN device dialog. It supplies the main tab's content area,
 * a five-column grid of labels over the fields for name, port count, block byte size and high and
 * low buffer block sizes, and a scroll pane around a SwitchEthernetPortTable. Picking a new port
 * count resizes the port table. data() gathers the name, the base dialog's data, the three sizes
 * and the table's port data into a new SwitchData. of() opens the dialog for a new switch and
 * of(Switch) opens it for an existing one.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.SwitchContext;
import com.talderex.action.table.SwitchEthernetPortTable;
import com.talderex.base.RS;
import com.talderex.model.attribute.component.BlockByteSize;
import com.talderex.model.attribute.component.HighBufferBlockSize;
import com.talderex.model.attribute.component.LowBufferBlockSize;
import com.talderex.model.data.component.SwitchData;
import com.talderex.model.type.Component;
import com.talderex.model.type.Switch;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNIntegerField;
import com.talderex.ui.field.TCNNameField;

import java.awt.event.ItemEvent;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public final class SwitchDialog extends TSNDeviceDialog {
	
	private static final long serialVersionUID = 3982343713050878875L;
	
	/**
	 * Filled once with the int value of every BlockByteSize constant, in declaration order.
	 */
	private final TCNComboBox<Integer> blockByteSizeComboBox;
	
	/**
	 * Its choices come from the context's Ethernet port domain, set in the constructor.
	 */
	private final TCNComboBox<Integer> ethernetPortCountComboBox = TCNComboBox.create();
	
	private final TCNNameField nameField;
	
	private final TCNIntegerField lowBufferBlockSizeField = TCNIntegerField.create(LowBufferBlockSize.DOMAIN, false);
	
	private final TCNIntegerField highBufferBlockSizeField = TCNIntegerField.create(HighBufferBlockSize.DOMAIN, false);
	
	private final SwitchEthernetPortTable portTable;
	
	private final SwitchContext context;
	
	private SwitchDialog(SwitchContext context) {
		// The base constructor runs first and builds the PSFP component from the same context.
		super(context);
		this.context = context;
		nameField = TCNNameField.create(context.data().name(), Component.TI::exists, Switch.NAME_QUERY::generate);
		register(nameField);
		register(lowBufferBlockSizeField);
		register(highBufferBlockSizeField);
		// The combo is filled before the item listener exists, so selections made while filling it
		// do not resize the table.
		TCNComboBox.populate(ethernetPortCountComboBox, context.ethernetPortDomain());
		blockByteSizeComboBox = createBlockByteSizeComboBox();
		portTable = SwitchEthernetPortTable.of(context.ports());
		// Attached last, after portTable is assigned, so a selection event never reaches
		// changeEthernetPortCount while the table is null.
		createPortCountListeners();
	}
	
	private BlockByteSize blockByteSize() {
		return BlockByteSize.of(blockByteSizeComboBox.getValue());
	}
	
	private void changeEthernetPortCount() {
		portTable.changePortCount(ethernetPortCount());
	}
	
	@SuppressWarnings("boxing")
	private static TCNComboBox<Integer> createBlockByteSizeComboBox() {
		final var result = TCNComboBox.<Integer> create();
		Stream.of(BlockByteSize.values())
			.map(BlockByteSize::value)
			.forEach(result::addItem);
		return result;
	}
	
	private void createPortCountListeners() {
		ethernetPortCountComboBox.addItemListener(e -> {
			// A selection change also fires a DESELECTED event for the old item; reacting to
			// SELECTED alone resizes the table once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				changeEthernetPortCount();
			}
		});
	}
	
	@Override
	protected JPanel createContentArea() {
		// With wrap 5, the five labels form the first row and the five fields the second, so each
		// label sits above its field.
		final var area = new JPanel(new MigLayout("wrap 5", "", "[][][][]"));
		area.add(UIFactory.createLabel(RS.of("label.object.name.text")));
		area.add(UIFactory.createLabel(RS.of("dialog.switch.label.ports.text")));
		area.add(UIFactory.createLabel(RS.of("dialog.switch.label.block_byte_size.text")));
		area.add(UIFactory.createLabel(RS.of("dialog.switch.label.high_buffer_block_size.text")));
		area.add(UIFactory.createLabel(RS.of("dialog.switch.label.low_buffer_block_size.text")));
		area.add(nameField);
		area.add(ethernetPortCountComboBox);
		area.add(blockByteSizeComboBox);
		area.add(highBufferBlockSizeField);
		area.add(lowBufferBlockSizeField);
		return area;
	}
	
	@Override
	protected JScrollPane createTableScrollPane() {
		return portTable.createScrollPane(8);
	}
	
	/**
	 * Each call builds a new SwitchData. The base dialog's populate(data) fills the device-level
	 * part from the context, then the sizes are set, and the port table writes its port data last.
	 */
	public SwitchData data() {
		final var data = SwitchData.of(nameField.getValue());
		populate(data);
		data.set(blockByteSize());
		data.set(highBufferBlockSize());
		data.set(lowBufferBlockSize());
		portTable.populate(data);
		return data;
	}
	
	private int ethernetPortCount() {
		return ethernetPortCountComboBox.getValue();
	}
	
	private HighBufferBlockSize highBufferBlockSize() {
		return HighBufferBlockSize.of(highBufferBlockSizeField.getValue());
	}
	
	@Override
	protected void init() {
		super.init();
		// The edit title includes the switch's current name from the context; a new switch gets a
		// plain title.
		setTitle(context.isEdit() ? RS.of("dialog.switch.title.edit", context.data().name()) : RS.of("dialog.switch.title.new"));
		setInitialFocus(nameField);
	}
	
	private LowBufferBlockSize lowBufferBlockSize() {
		return LowBufferBlockSize.of(lowBufferBlockSizeField.getValue());
	}
	
	public static SwitchDialog of() {
		return of(SwitchContext.of());
	}
	
	public static SwitchDialog of(Switch device) {
		return of(SwitchContext.of(device));
	}
	
	private static SwitchDialog of(SwitchContext context) {
		return setup(SwitchDialog::new, context);
	}
	
	@Override
	protected void populate() {
		// The base call comes first so the PSFP tab is filled, then the switch fields are set from
		// the context data.
		super.populate();
		final SwitchData data = context.data();
		nameField.setValue(data.name());
		lowBufferBlockSizeField.setValue(data.lowBufferBlockSize().value());
		highBufferBlockSizeField.setValue(data.highBufferBlockSize().value());
		blockByteSizeComboBox.setSelectedItem(data.blockByteSize().value());
	}
}
