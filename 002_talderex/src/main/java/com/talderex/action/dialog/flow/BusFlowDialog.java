/*
 * Base dialog for flows carried on a bus. It lays out a form on the leading side, with name,
 * source port, a read-only bus name, a broadcast checkbox, subclass fields and an IPDU selector,
 * next to a target table. populate wires the selector's change listener, fills the selector and
 * sets up the table with the context's selected targets, then applies the stored delivery.
 * Changing the IPDU selection recomputes the broadcast state and rebuilds the table with no
 * targets selected. Subclasses call populateData from their own data method to write IPDUs,
 * targets, delivery and name back.
 */
package com.talderex.action.dialog.flow;

import com.talderex.action.common.IPDUSelector;
import com.talderex.action.context.flow.BusFlowContext;
import com.talderex.action.table.BusFlowTargetTable;
import com.talderex.base.RS;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.flow.Delivery;
import com.talderex.model.common.BusIPDUFlowEntry;
import com.talderex.model.common.BusIPDUSelection;
import com.talderex.model.common.ILinkPaths;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.data.flow.BusFlowData;
import com.talderex.model.type.Host;
import com.talderex.ui.UIFactory;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class BusFlowDialog extends FlowDialog {

    private static final long serialVersionUID = -8313556996974961200L;

    /**
     * Holds the table's link paths, the selected hosts and a broadcast flag; delivery and targets
     * are both derived from it.
     */
    private final BusFlowTargetTable.TargetModel targetModel;
    private final JLabel busLabel = UIFactory.createLabel(RS.of("dialog.busflow.label.bus.text"));
    /**
     * Shows the bus name for information only; it is disabled in the constructor and never read
     * back.
     */
    private final JTextField busTextField = new JTextField(12);
    private final IPDUSelector<BusIPDUFlowEntry> ipduSelector;

    protected BusFlowDialog(BusFlowContext context) {
        super(context);
        this.ipduSelector = IPDUSelector.create(context, context.entries());
        register(ipduSelector);
        this.targetModel = BusFlowTargetTable.TargetModel.of();
        register(targetModel);
        busTextField.setEnabled(false);
    }

    /**
     * Called in createContentArea after the bus row and before the IPDU selector, so subclass
     * components land between them in the three-column grid.
     */
    protected abstract void addSpecificContent(JPanel area);

    /**
     * When true the checkbox gets the "align left" constraint; an override returning false adds it
     * with no constraint.
     */
    protected boolean alignCheckboxLeft() {
        return true;
    }

    @Override
    protected abstract BusFlowContext context();

    /**
     * In the three-column grid each label takes one cell and "span" stretches its field over the
     * rest of the row; the bus field and broadcast checkbox share one row.
     */
    private JPanel createContentArea() {
        JPanel area = new JPanel(new MigLayout("wrap 3"));
        area.add(nameLabel(), "align label");
        area.add(nameField(), "growx, span");
        area.add(sourcePortLabel(), "align label");
        area.add(sourcePortTextField(), "growx, span");
        area.add(busLabel, "align label");
        area.add(busTextField, "growx");
        area.add(broadcastCheckBox, alignCheckboxLeft() ? "align left" : "");
        addSpecificContent(area);
        area.add(ipduSelector, "span");
        return area;
    }

    /**
     * Broadcast takes precedence; otherwise two or more selected hosts give MULTICAST, while one
     * or none give UNICAST, so selecting three hosts yields MULTICAST.
     */
    private Delivery delivery() {
        if (isBroadcast()) {
            return Delivery.BROADCAST;
        }
        return targets().size() > 1 ? Delivery.MULTICAST : Delivery.UNICAST;
    }

    @MustBeInvokedByOverriders
    @Override
    protected void init() {
        super.init();
        // The target table fills the centre and the form sits on the leading side.
        mainPanel().add(BusFlowTargetTable.of(targetModel), BorderLayout.CENTER);
        mainPanel().add(createContentArea(), BorderLayout.BEFORE_LINE_BEGINS);
    }

    @Override
    protected final void onChangeBroadcast() {
        // Keeps the table model's broadcast flag in step with the checkbox.
        targetModel.setBroadcast(broadcastCheckBox.isSelected());
    }

    /**
     * Passing an empty target list means every change of IPDU selection drops the hosts chosen so
     * far.
     */
    private void onIPDUSelectorChange() {
        var ipduSelection = BusIPDUSelection.of(ipduSelector.selectedEntries());
        setBroadcastState(ipduSelection.broadcastType());
        setupTable(ipduSelection.paths(), List.of());
    }

    @Override
    protected void populate() {
        super.populate();
        var context = context();
        // The listener is attached before the selector is filled; the table setup below runs
        // afterwards, so the table ends with the context's selected targets even if filling the
        // selector already reset it.
        ipduSelector.addChangeListener(this::onIPDUSelectorChange);
        ipduSelector.populate(context.data().ipdus());
        setBitSizeDomain(context.ipduBitSizeDomain());
        var ipduSelection = BusIPDUSelection.of(ipduSelector.selectedEntries());
        var data = context.data();
        setBusName(data.bus().name());
        setupTable(ipduSelection.paths(), context.selectedTargets());
        // Applied last because the fallback in setDelivery counts the hosts selected in the table,
        // which exist only after setupTable.
        setDelivery(data.delivery());
    }

    /**
     * Reads the current selector and table state, so it must run after the user has finished
     * editing.
     */
    protected final void populateData(BusFlowData data) {
        var ipduSelection = BusIPDUSelection.of(ipduSelector.selectedEntries());
        data.setIPDUs(ipduSelection.ipdus());
        data.setTargets(targets());
        data.setDelivery(delivery());
        data.setName(name());
    }

    protected final void setBitSizeDomain(IPDUBitSizeDomain value) {
        ipduSelector.setBitSizeDomain(value);
    }

    private void setBusName(Name value) {
        busTextField.setText(value.toString());
    }

    private void setDelivery(Delivery value) {
        // A stored broadcast that is not allowed here is replaced by multicast or unicast, chosen
        // from the number of selected hosts.
        if (value.isBroadcast() && !canBroadcast()) {
            setDelivery(targetModel.getSelected().size() > 1 ? Delivery.MULTICAST : Delivery.UNICAST);
        } else {
            broadcastCheckBox.setSelected(value.isBroadcast());
            targetModel.setBroadcast(value.isBroadcast());
        }
    }

    private void setupTable(ILinkPaths allPaths, Collection<Host> selectedTargets) {
        // Broadcast is cleared before new paths and targets are installed, so a rebuilt table
        // starts without broadcast.
        targetModel.setBroadcast(false);
        targetModel.setupPaths(allPaths);
        targetModel.setupTargets(selectedTargets);
    }

    private List<Host> targets() {
        // A broadcast flow stores no explicit targets.
        if (isBroadcast()) {
            return List.of();
        }
        return targetModel.getSelected();
    }

}
