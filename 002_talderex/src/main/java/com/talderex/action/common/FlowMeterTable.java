/*
 * Shows flow meter data in an editable table with one row per FlowMeterData, where each column
 * reads an attribute through a Row getter and, except for the position, writes edits back through
 * a matching setter. The model is built once in of(), and init() then fixes the position column
 * width and wires the delete column to the caller's consumer. Callers pass row additions, removals
 * and full repopulation through the table's package-private methods to its model.
 */
package com.talderex.action.common;

import com.talderex.base.RS;
import com.talderex.common.JX;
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
import com.talderex.ui.field.TCNIntegerField;
import com.talderex.ui.field.TCNLongField;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.io.Serial;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.IntConsumer;

import javax.swing.table.TableCellEditor;

/**
 * Build instances through of() so that the model and the delete consumer are both set before
 * init() runs.
 */
final class FlowMeterTable extends TCNTable {

  /**
   * Transport Object. Used for transfer values between the Flow Meter
   * model/attribute fields and the flow meter table.
   */
  private static final class Row extends TCNRow {
    // Flow Meter Data
    private final FlowMeterData data;

    private int cbs() {
      return data.committedBurstSize().value();
    }

    private long cir() {
      return data.committedInformationRate().value();
    }

    private boolean ca() {
      return data.colorAware().isTrue();
    }

    private boolean cf() {
      return data.couplingFlag().isTrue();
    }

    private boolean doy() {
      return data.dropOnYellow().isTrue();
    }

    private int ebs() {
      return data.excessBurstSize().value();
    }

    private long eir() {
      return data.excessInformationRate().value();
    }

    private boolean mafr() {
      return data.markAllFramesRed().isTrue();
    }

    private boolean mafre() {
      return data.markAllFramesRedEnable().isTrue();
    }

    private Position position() {
      return data.position();
    }

    private void setCBS(final int value) {
      data.set(CommittedBurstSize.of(value));
    }

    private void setCIR(final long value) {
      data.set(CommittedInformationRate.of(value));
    }

    private void setCA(final boolean value) {
      data.set(ColorAware.of(value));
    }

    private void setCF(final boolean value) {
      data.set(CouplingFlag.of(value));
    }

    private void setDOY(final boolean value) {
      data.set(DropOnYellow.of(value));
    }

    private void setEBS(final int value) {
      data.set(ExcessBurstSize.of(value));
    }

    private void setEIR(final long value) {
      data.set(ExcessInformationRate.of(value));
    }

    private void setMAFR(final boolean value) {
      data.set(MarkAllFramesRed.of(value));
    }

    private void setMAFRE(final boolean value) {
      data.set(MarkAllFramesRedEnable.of(value));
    }

    /**
     * Create transport object for flow meter table.
     *
     * @param data the associated flow meter data
     */
    public Row(final FlowMeterData data) {
      // The reference itself is stored, so every setter below writes into this same FlowMeterData
      // object that the caller holds.
      this.data = data;
    }
  }

  private static final class Columns extends TCNColumns<Row> {

    /**
     * These editors are static, so all instances of this table share them; each one is created
     * once from its attribute's domain.
     */
    private static final TableCellEditor TCE_CBS = TCNIntegerField.createCellEditor(CommittedBurstSize.DOMAIN, true);
    private static final TableCellEditor TCE_EBS = TCNIntegerField.createCellEditor(ExcessBurstSize.DOMAIN, true);
    private static final TableCellEditor TCE_CIR = TCNLongField.createCellEditor(CommittedInformationRate.DOMAIN, true);
    private static final TableCellEditor TCE_EIR = TCNLongField.createCellEditor(ExcessInformationRate.DOMAIN, true);

    private Columns() {
      // The position column gets no setter, so it stays read-only.
      add(Position.class, RS.of("table.column.position.label"), Row::position).center();
      // The column class must match the getter's boxed return type: cbs() returns int, so this
      // column uses Integer, and cir() returns long, so its column uses Long.
      add(Integer.class, RS.of("flow_meter.cbs.text"), Row::cbs, t(Row::setCBS)).tce(TCE_CBS).tooltip(RS.of("flow_meter.cbs.tooltip"));
      add(Long.class, RS.of("flow_meter.cir.text"), Row::cir, t(Row::setCIR)).tce(TCE_CIR).tooltip(RS.of("flow_meter.cir.tooltip"));
      add(Integer.class, RS.of("flow_meter.ebs.text"), Row::ebs, t(Row::setEBS)).tce(TCE_EBS).tooltip(RS.of("flow_meter.ebs.tooltip"));
      add(Long.class, RS.of("flow_meter.eir.text"), Row::eir, t(Row::setEIR)).tce(TCE_EIR).tooltip(RS.of("flow_meter.eir.tooltip"));
      addCheckbox(RS.of("flow_meter.ca.text"), Row::ca, t(Row::setCA)).tooltip(RS.of("flow_meter.ca.tooltip"));
      addCheckbox(RS.of("flow_meter.cf.text"), Row::cf, t(Row::setCF)).tooltip(RS.of("flow_meter.cf.tooltip"));
      addCheckbox(RS.of("flow_meter.doy.text"), Row::doy, t(Row::setDOY)).tooltip(RS.of("flow_meter.doy.tooltip"));
      addCheckbox(RS.of("flow_meter.mafr.text"), Row::mafr, t(Row::setMAFR)).tooltip(RS.of("flow_meter.mafr.tooltip"));
      addCheckbox(RS.of("flow_meter.mafre.text"), Row::mafre, t(Row::setMAFRE)).tooltip(RS.of("flow_meter.mafre.tooltip"));
      // The delete button is added last, which places it at index 10 and matches Index.DELETE.
      addDeleteButton(JX.isTrue());
      // The group is named through Index, so the five checkbox calls above must stay at positions
      // 5 to 9.
      addMaxHeaderGroup(Set.of(Index.CA, Index.CF, Index.DOY, Index.MAFR, Index.MAFRE));
    }
  }

  private static final class FlowMeterTableModel extends TCNTableModel<Row> {
    @Serial private static final long serialVersionUID = 8680306016866537564L;

    FlowMeterTableModel() {
      super(new Columns());
    }

    void onRowAdded(final FlowMeterData data) {
      add(new Row(data));
    }

    /**
     * Removing a row can change the positions of the rows that remain, so the position cell is
     * refired for each of them. For example, removing one of 4 rows fires updates for rows 0, 1
     * and 2. If no rows remain, the loop does nothing.
     */
    void onRowRemoved(final int rowIndex) {
      removeRow(rowIndex);
      var rowCount = getRowCount();
      for (var i = 0; i < rowCount; i++) {
        fireTableCellUpdated(i, Index.POSITION);
      }
    }

    private void populate(final Collection<FlowMeterData> meters) {
      // Replaces all rows at once, wrapping each meter in a new Row through its constructor.
      setRows(meters, Row::new);
    }
  }

  /**
   * The constant order must equal the order in which Columns adds its columns, because each index
   * is the constant's ordinal. If the two orders drift apart, width, delete and grouping settings
   * land on the wrong columns.
   */
  private enum Index implements CI {
    POSITION, CBS, CIR, EBS, EIR, CA, CF, DOY, MAFR, MAFRE, DELETE;

    @Override
    public int to() {
      // For example, CBS maps to 1 and DELETE maps to 10.
      return ordinal();
    }
  }

  @Serial private static final long serialVersionUID = -7774257311316300581L;

  private final FlowMeterTableModel model;

  private final IntConsumer onDeleteConsumer;

  private FlowMeterTable(final FlowMeterTableModel model, final IntConsumer onDeleteConsumer) {
    super(model);
    this.model = model;
    this.onDeleteConsumer = onDeleteConsumer;
  }

  @Override
  public void init() {
    // Base initialisation runs first so that the columns exist before they are configured.
    super.init();
    configureExactWidth(Index.POSITION, 30);
    // The delete column calls onDeleteConsumer for the row being deleted.
    configureDeleteColumn(Index.DELETE, onDeleteConsumer);
  }

  /**
   * Create the flow meter table.
   *
   * @param onDelete the consumer called once a row is deleted
   *
   * @return the newly created table
   */
  static FlowMeterTable of(final IntConsumer onDelete) {
    return new FlowMeterTable(new FlowMeterTableModel(), onDelete);
  }

  /**
   * Handler for an added row.
   */
  void onRowAdded(final FlowMeterData data) {
    model.onRowAdded(data);
  }

  /**
   * Handler for removed row.
   * <p>
   * Updates the positions of all rows.
   *
   * @param rowIndex the index of the removed row.
   */
  void onRowRemoved(final int rowIndex) {
    model.onRowRemoved(rowIndex);
  }

  void populate(final List<FlowMeterData> newRows) {
    model.populate(newRows);
  }
}
