package com.talderex.action.dialog;

import com.talderex.action.context.FlexRayBusContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.flexray.Cycle;
import com.talderex.model.attribute.component.flexray.FlexRaySpeed;
import com.talderex.model.attribute.component.flexray.MacroPerCycle;
import com.talderex.model.attribute.component.flexray.MacrotickDuration;
import com.talderex.model.attribute.component.flexray.MinislotDuration;
import com.talderex.model.attribute.component.flexray.NetworkIdleTime;
import com.talderex.model.attribute.component.flexray.NumberOfMinislots;
import com.talderex.model.attribute.component.flexray.NumberOfStaticSlots;
import com.talderex.model.attribute.component.flexray.PayloadLengthStatic;
import com.talderex.model.attribute.component.flexray.StaticSlotDuration;
import com.talderex.model.attribute.component.flexray.SymbolWindow;
import com.talderex.model.attribute.flow.flexray.ByteSize;
import com.talderex.model.attribute.flow.flexray.SlotID;
import com.talderex.model.data.component.FlexRayBusData;
import com.talderex.model.type.Component;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.flow.Flow;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNIntegerField;
import com.talderex.ui.field.TCNNameField;
import com.talderex.ui.field.TCNTimeField;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog used to obtain source bus data to create or edit a bus. See
 * {@link FlexRayBusData} for details.
 */
public final class FlexRayBusDialog extends TCNDialog
{
  /**
   * Displays bus frame data. See {@link FlexRayFrame} for details.
   */
  private final static class FrameTable extends TCNTable
  {
    /**
     * Each constant's ordinal is used as its column index, so the order here must match the order
     * in which the Columns constructor adds its columns: name, byte size, slot id.
     */
    private enum Index implements CI
    {
      NAME, BYTE_SIZE, SLOT_ID;

      /**
       * Returns the table column index.
       * @return The table column index.
       */
      @Override public int to()
      {
        return ordinal();
      }
    }

    /**
     * Displays frame data. See {@link FlexRayFrame} for details.
     */
    private final static class Row extends TCNRow
    {
      private final FlexRayFrame frame;

      /**
       * Returns the frame byte data transmission size.
       * @return The frame byte data transmission size.
       */
      private ByteSize byteSize()
      {
        return frame.byteSize();
      }

      /**
       * Returns the frame name.
       * @return The frame name.
       */
      private Name name()
      {
        return frame.name();
      }

      /**
       * Returns the frame slot id.
       * @return The frame slot id.
       */
      private SlotID slotID()
      {
        return frame.slotID();
      }

      /**
       * Returns a list of frame data sorted by name.
       * @param context Provides the bus frames.
       * @return A list of frame data sorted by name.
       */
      private static List<Row> toRows(FlexRayBusContext context)
      {
        // Rows are built once, when the model is created, and are ordered by frame name. A bus
        // with no frames gives an empty table.
        return context.busFrames().stream().sorted(Flow.SORT_NAME)
            .map(Row::new).toList();
      }

      /**
       * Initializes the row with source frame data.
       * @param frame Source frame data.
       */
      public Row(FlexRayFrame frame)
      {
        this.frame = frame;
      }
    }

    /**
     * Provides table columns.
     */
    private final static class Columns extends TCNColumns<Row>
    {
      /**
       * Creates table columns.
       */
      private Columns()
      {
        add(Name.class, RS.of("table.flexray_bus.column.name.label"), //
            Row::name);
        add(ByteSize.class,
            RS.of("table.flexray_bus.column.byte_size.label"),
            Row::byteSize).center();
        add(SlotID.class, RS.of("table.flexray_bus.column.slot_id.label"),
            Row::slotID).center();
      }
    }

    /**
     * Provides table row model.
     */
    private final static class FrameModel extends TCNTableModel<Row>
    {
      private static final long serialVersionUID = -2180233878039081181L;

      /**
       * Initializes the model with table row and column objects.
       * @param context Provides table row and column data.
       */
      private FrameModel(FlexRayBusContext context)
      {
        super(Row.toRows(context), new Columns());
      }
    }

    private static final long serialVersionUID = 4808557308182852909L;

    /**
     * Initializes table content.
     * @param model Provides table row and column data.
     */
    private FrameTable(FrameModel model)
    {
      super(model);
    }

    /**
     * Initializes the table.
     */
    @Override protected void init()
    {
      super.init();

      // Sets the preferred size to 400 pixels wide and five rows high. This matches the five-row
      // scroll pane that init() creates for the table.
      setPreferredSize(new Dimension(400, getRowHeight() * 5));
      // Fits the two narrow, centred numeric columns exactly to their headers, so the name column
      // gets the remaining width.
      configureExactHeaderWidth(Index.BYTE_SIZE);
      configureExactHeaderWidth(Index.SLOT_ID);
    }
  }

  private static final long serialVersionUID = -7342466093772538329L;
  private final FlexRayBusContext context;
  private final TCNNameField nameField;
  private final TCNTimeField cycleField = //
      TCNTimeField.create(Cycle.TIME.toUS(), true);
  private final TCNComboBox<String> bitspeedComboBox = //
      TCNComboBox.create(FlexRaySpeed.of());
  private final TCNTimeField macrotickDurationField = //
      TCNTimeField.create(MacrotickDuration.TIME.toUS(), true);
  private final TCNIntegerField macroPerCycleField = //
      TCNIntegerField.create(MacroPerCycle.DOMAIN, true);
  private final TCNIntegerField minislotDurationField = //
      TCNIntegerField.create(MinislotDuration.DOMAIN, true);
  private final TCNIntegerField networkIdleTimeField = //
      TCNIntegerField.create(NetworkIdleTime.DOMAIN, true);
  private final TCNIntegerField numberOfMinislotsField = //
      TCNIntegerField.create(NumberOfMinislots.DOMAIN, true);
  private final TCNIntegerField numberOfStaticSlotsField = //
      TCNIntegerField.create(NumberOfStaticSlots.DOMAIN, true);
  private final TCNIntegerField payloadLengthStaticField = //
      TCNIntegerField.create(PayloadLengthStatic.DOMAIN, true);
  private final TCNIntegerField staticSlotDurationField = //
      TCNIntegerField.create(StaticSlotDuration.DOMAIN, true);
  private final TCNIntegerField symbolWindowField = //
      TCNIntegerField.create(SymbolWindow.DOMAIN, true);

  /**
   * Initializes the dialog with context data.
   * @param context Provides dialog context and context data.
   */
  private FlexRayBusDialog(FlexRayBusContext context)
  {
    this.context = context;
    // Checks new names with Component.TI::exists and generates default names with
    // FlexRayBus.NAME_QUERY.
    this.nameField = TCNNameField.create(context.data().name(),
        Component.TI::exists, FlexRayBus.NAME_QUERY::generate);

    register(this.nameField);
    register(cycleField);
    register(macrotickDurationField);
    register(macroPerCycleField);
    register(minislotDurationField);
    register(networkIdleTimeField);
    register(numberOfMinislotsField);
    register(numberOfStaticSlotsField);
    register(payloadLengthStaticField);
    register(staticSlotDurationField);
    register(symbolWindowField);

    // Changing the number of static slots narrows the payload length range. See
    // onNumberOfStaticSlotsChange.
    numberOfStaticSlotsField.addActionListener(this::onNumberOfStaticSlotsChange);
  }

  /**
   * Creates the dialog content area.
   * @return The dialog content area.
   */
  private JPanel createContentArea()
  {
    final JPanel contentArea = new JPanel(new MigLayout("wrap 2", "[][grow]"));

    contentArea.add(UIFactory.createLabel(RS.of("label.object.name.text")),
        "align label");
    contentArea.add(nameField, "growx");
    contentArea.add(
        UIFactory.createLabel(RS.of("dialog.bus.label.speed.text")),
        "align label");
    contentArea.add(bitspeedComboBox);
    contentArea.add(UIFactory
        .createLabel(RS.of("dialog.flexraybus.label.cycle.text")),
        "align label");
    contentArea.add(cycleField);
    contentArea.add(UIFactory
        .createLabel(RS.of("dialog.flexraybus.label.macrotick_duration.text")),
        "align label");
    contentArea.add(macrotickDurationField);
    contentArea.add(UIFactory
        .createLabel(RS.of("dialog.flexraybus.label.macro_per_cycle.text")),
        "align label");
    contentArea.add(macroPerCycleField);
    contentArea.add(UIFactory.createLabel(
        RS.of("dialog.flexraybus.label.number_of_static_slots.text")),
        "gaptop unrelated, align label");
    contentArea.add(numberOfStaticSlotsField);
    contentArea.add(UIFactory.createLabel(
        RS.of("dialog.flexraybus.label.static_slot_duration.text")),
        "align label");
    contentArea.add(staticSlotDurationField);
    contentArea.add(UIFactory.createLabel(
        RS.of("dialog.flexraybus.label.payload_length_static.text")),
        "align label");
    contentArea.add(payloadLengthStaticField);
    contentArea.add(UIFactory.createLabel(
        RS.of("dialog.flexraybus.label.number_of_minislots.text")),
        "gaptop unrelated, align label");
    contentArea.add(numberOfMinislotsField);
    contentArea.add(UIFactory.createLabel(
        RS.of("dialog.flexraybus.label.minislot_duration.text")),
        "align label");
    contentArea.add(minislotDurationField);
    contentArea.add(UIFactory.createLabel(
        RS.of("dialog.flexraybus.label.network_idle_time.text")),
        "gaptop unrelated, align label");
    contentArea.add(networkIdleTimeField);
    contentArea.add(UIFactory.createLabel(
        RS.of("dialog.flexraybus.label.symbol_window.text")),
        "gaptop unrelated, align label");
    contentArea.add(symbolWindowField);

    return contentArea;
  }

  /**
   * Returns the dialog source bus data.
   * @return The dialog source bus data.
   */
  public FlexRayBusData data()
  {
    // Builds a new data object on each call from the current field values only. It never reads
    // context.data(), so every attribute must be set here.
    final FlexRayBusData data = FlexRayBusData.of();

    data.set(nameField.getValue());
    // The speed is stored by its label. This must round-trip with the label that populate()
    // selects in the combo box.
    data.set(FlexRaySpeed.ofLabel(bitspeedComboBox.getValue()));
    data.set(Cycle.of(cycleField.getValue()));
    data.set(MacrotickDuration.of(macrotickDurationField.getValue()));
    data.set(MacroPerCycle.of(macroPerCycleField.getValue()));
    data.set(MinislotDuration.of(minislotDurationField.getValue()));
    data.set(NetworkIdleTime.of(networkIdleTimeField.getValue()));
    data.set(NumberOfMinislots.of(numberOfMinislotsField.getValue()));
    data.set(NumberOfStaticSlots.of(numberOfStaticSlotsField.getValue()));
    data.set(PayloadLengthStatic.of(payloadLengthStaticField.getValue()));
    data.set(StaticSlotDuration.of(staticSlotDurationField.getValue()));
    data.set(SymbolWindow.of(symbolWindowField.getValue()));

    return data;
  }

  /**
   * Initializes the dialog.
   */
  @Override protected void init()
  {
    super.init();

    final boolean isEdit = context.isEdit();

    // In edit mode the form moves to LINE_START, so the frame table can take CENTER. A new bus has
    // no frames, so it gets no table and the form fills the centre.
    mainPanel().add(createContentArea(),
        isEdit ? BorderLayout.LINE_START : BorderLayout.CENTER);
    if (isEdit)
      mainPanel().add(TCNTable.setup(FrameTable::new,
          FrameTable.FrameModel::new, context).createScrollPane(5),
          BorderLayout.CENTER);

    setInitialFocus(nameField);

    final FlexRayBusData data = this.context.data();

    // Sets the payload length range for the bus's stored number of static slots.
    // onNumberOfStaticSlotsChange later replaces it with a range based on the number typed in.
    payloadLengthStaticField.setDomain(context.payloadLengthStaticDomain());
    setTitle(
        isEdit ? RS.of("dialog.flexraybus.title.edit", data.name())
            : RS.of("dialog.flexraybus.title.new"));
  }

  /**
   * Prompts user to provide source bus data.
   * @return The dialog.
   */
  public static FlexRayBusDialog of()
  {
    // Starts with a new bus context. Only the context from of(bus) is in edit mode and shows the
    // frame table.
    return setup(FlexRayBusDialog::new, FlexRayBusContext.of());
  }

  /**
   * Prompts user to provide source bus data.
   * @param bus Provides bus data used to populate the dialog.
   * @return The dialog.
   */
  public static FlexRayBusDialog of(FlexRayBus bus)
  {
    return setup(FlexRayBusDialog::new, FlexRayBusContext.of(bus));
  }

  /**
   * Sets the payload length static domain to match the number of static
   * slots.
   */
  private void onNumberOfStaticSlotsChange()
  {
    // Only a valid slot count changes the payload range. Empty or out-of-range input leaves the
    // previous range in place.
    if (numberOfStaticSlotsField.isOK())
      payloadLengthStaticField.setDomain(context.payloadLengthStaticDomain(
          NumberOfStaticSlots.of(numberOfStaticSlotsField.getValue())));
  }

  /**
   * Populates fields with bus data.
   */
  @Override protected void populate()
  {
    final FlexRayBusData attributes = context.data();

    nameField.setValue(attributes.name());
    // Selects the speed by its label, so that label must be one of the FlexRaySpeed.of() items, or
    // the combo box keeps its old selection.
    bitspeedComboBox.setSelectedItem(attributes.speed().label());
    cycleField.setValue(attributes.cycle().value());
    macrotickDurationField.setValue(attributes.macrotickDuration().value());
    macroPerCycleField.setValue(attributes.macroPerCycle().value());
    minislotDurationField.setValue(attributes.minislotDuration().value());
    networkIdleTimeField.setValue(attributes.networkIdleTime().value());
    numberOfMinislotsField.setValue(attributes.numberOfMinislots().value());
    // The slot count is set before the payload length. setValue alone does not fire the action
    // listener, so the payload range still comes from init().
    numberOfStaticSlotsField
        .setValue(attributes.numberOfStaticSlots().value());
    payloadLengthStaticField.setValue(attributes.payloadLengthStatic().value());
    staticSlotDurationField.setValue(attributes.staticSlotDuration().value());
    symbolWindowField.setValue(attributes.symbolWindow().value());
  }
}
