/*
 * Builds the panel that edits three lists, stream identities, stream filters and flow meters, each
 * shown as a table with an add button above it. Each button or row action first changes the shared
 * PSFPContext and then mirrors that change into the matching table. Because filter rows offer
 * identities and meters as choices, any add or delete of those two kinds pushes fresh choice lists
 * into the filter table. A panel from of is laid out but empty; populate loads the data from the
 * context.
 */
package com.talderex.action.common;

import com.talderex.action.context.PSFPContext;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Position;
import com.talderex.ui.UIFactory;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class PSFPComponent extends JPanel {

    private static final long serialVersionUID = -3680541524651987888L;

    private static final int SCROLL_PANE_ROW_COUNT = 3;

    private final FlowMeterTable flowMetersTable;

    private final StreamFilterTable streamFilterTable;

    private final StreamIdentityTable streamIdentityTable;

    private final JButton addFlowMeterButton = UIFactory.createButton(RI.of("svg18.add"));

    private final JButton addStreamFilterButton = UIFactory.createButton(RI.of("svg18.add"));

    private final JButton addStreamIdentityButton = UIFactory.createButton(RI.of("svg18.add"));

    private final PSFPContext context;

    /**
     * Builds the tables and wires every add button and row callback to this panel's handlers, so
     * all edits go through the context first.
     */
    private PSFPComponent(PSFPContext context) {
        this.context = context;
        this.context.setMACAddressChangeListener(this::onMACAddressChange);
        this.flowMetersTable = FlowMeterTable.of(this::onDeleteFlowMeter);
        this.streamFilterTable = StreamFilterTable.of(this::onDeleteStreamFilter, this::onMoveFilterDown, this::onMoveFilterUp);
        this.streamIdentityTable = StreamIdentityTable.of(context.identityDomain(), this::onDeleteStreamIdentity);
        this.addFlowMeterButton.addActionListener(this::onAddFlowMeter);
        this.addStreamFilterButton.addActionListener(this::onAddStreamFilter);
        this.addStreamIdentityButton.addActionListener(this::onAddStreamIdentity);
    }

    /**
     * Tables are initialised before their scroll panes are created and added.
     */
    private void init() {
        flowMetersTable.init();
        streamFilterTable.init();
        streamIdentityTable.init();
        final String layoutConstraints = "fill, wrap 2";
        final String columnConstraints = "[grow][]";
        final String rowConstraints = "[][grow][][grow][][grow]";
        // Two columns, with the label in the growing one and the button in the narrow one; six
        // rows that alternate between a header row and a growing table row, so the three tables
        // share the extra height.
        setLayout(new MigLayout(layoutConstraints, columnConstraints, rowConstraints));
        add(UIFactory.createLabel(RS.of("component.psfp.label.stream_identities.text")));
        add(addStreamIdentityButton);
        add(streamIdentityTable.createScrollPane(SCROLL_PANE_ROW_COUNT), "span, grow");
        add(UIFactory.createLabel(RS.of("component.psfp.label.stream_filters.text")));
        add(addStreamFilterButton);
        add(streamFilterTable.createScrollPane(SCROLL_PANE_ROW_COUNT), "span, grow");
        add(UIFactory.createLabel(RS.of("component.psfp.label.flow_meters.text")));
        add(addFlowMeterButton);
        add(flowMetersTable.createScrollPane(SCROLL_PANE_ROW_COUNT), "span, grow");
    }

    /**
     * Runs init after construction so the layout is built once per panel.
     */
    public static PSFPComponent of(PSFPContext context) {
        final PSFPComponent result = new PSFPComponent(context);
        result.init();
        return result;
    }

    private void onAddFlowMeter(ActionEvent e) {
        // The context creates the meter and the table shows it; refreshing the choice lists then
        // lets filters select the new meter.
        flowMetersTable.onRowAdded(context.addMeter());
        setAvailableObjects();
    }

    /**
     * Filters are never offered as choices, so the lists of available objects are left alone here.
     */
    private void onAddStreamFilter(ActionEvent e) {
        streamFilterTable.onRowAdded(context.addFilter());
    }

    private void onAddStreamIdentity(ActionEvent e) {
        streamIdentityTable.onRowAdded(context.addIdentity());
        updateButtonState();
        setAvailableObjects();
    }

    private void onDeleteFlowMeter(int rowIndex) {
        context.removeMeter(Position.of(rowIndex + 1)); // model Position is base 1'
        flowMetersTable.onRowRemoved(rowIndex);
        // Redraws the filter rows whose meter column may have shown the deleted meter.
        streamFilterTable.onFlowMeterRemoved();
        setAvailableObjects();
    }

    private void onDeleteStreamFilter(int rowIndex) {
        context.removeFilter(Position.of(rowIndex + 1)); // model Position is base 1'
        streamFilterTable.onRowRemoved(rowIndex);
    }

    private void onDeleteStreamIdentity(int rowIndex) {
        context.removeIdentity(Position.of(rowIndex + 1)); // model Position is base 1'
        streamIdentityTable.onRowRemoved(rowIndex);
        // Rebuilds every filter row from the context instead of patching one row, so the table
        // shows whatever filters the context now holds.
        streamFilterTable.populate(context.filters());
        // Removing an identity can change whether the add buttons are allowed, so their state is
        // checked again.
        updateButtonState();
        setAvailableObjects();
    }

    private void onMACAddressChange(MACAddress oldAddress, MACAddress newAddress) {
        // Only the identity table reacts to a MAC address change.
        streamIdentityTable.onMACAddressChange(oldAddress, newAddress);
    }

    private void onMoveFilterDown(int rowIndex) {
        context.onMoveFilterDown(Position.of(rowIndex + 1)); // model Position is base 1'
    }

    private void onMoveFilterUp(int rowIndex) {
        context.onMoveFilterUp(Position.of(rowIndex + 1)); // model Position is base 1'
    }

    /**
     * Reloads all three tables from the context, then sets the buttons and the filter choice lists
     * to match the loaded data.
     */
    public void populate() {
        flowMetersTable.populate(context.meters());
        streamFilterTable.populate(context.filters());
        streamIdentityTable.populate(context.identities());
        updateButtonState();
        setAvailableObjects();
    }

    /**
     * The flow meter button is not covered here, so it stays enabled.
     */
    private void updateButtonState() {
        addStreamFilterButton.setEnabled(context.canAddFilter());
        addStreamIdentityButton.setEnabled(context.canAddIdentity());
    }

    private void setAvailableObjects() {
        streamFilterTable.setAvailableIdentities(context.identities());
        streamFilterTable.setAvailableMeters(context.meters());
    }
}
