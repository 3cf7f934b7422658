package com.talderex.action.dialog.flow;

import com.talderex.action.context.flow.CapturedStreamContext;
import com.talderex.action.table.EthernetPathTable;
import com.talderex.base.RS;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Offset;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.flow.Delivery;
import com.talderex.model.attribute.flow.WrapAroundDelay;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.data.flow.CapturedStreamData;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNMACAddressField;
import com.talderex.ui.field.TCNTimeField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for an Ethernet captured stream flow, with a path table in the centre and a form on the
 * leading side for name, source port, read-only VLAN, broadcast, MAC address, offset with a random
 * option, priority and wrap-around delay. Delivery is derived from the broadcast checkbox and the
 * number of selected paths; updateDelivery runs whenever the path selection or broadcast changes
 * and after populate. setDelivery enables the MAC address field only for multicast and refuses
 * broadcast when the context's paths are cyclic. data copies the widgets back into the context's
 * data.
 */
public final class CapturedStreamDialog extends FlowDialog {

    private static final long serialVersionUID = 5275878622548242467L;

    /**
     * Fixed at construction from whether the context's paths are cyclic; setDelivery consults it
     * to refuse broadcast.
     */
    private final boolean canBroadcast;
    private final CapturedStreamContext context;
    private final TCNMACAddressField macAddressField;
    private final EthernetPathTable.PathModel pathModel;
    private final JCheckBox randomOffsetCheckBox = UIFactory.createCheckBox(RS.of("dialog.captured_stream.checkbox.random_offset.text"));
    /**
     * setPriority selects by the priority value and priority() maps the selected index back, so
     * index and value are treated as the same number.
     */
    private final TCNComboBox<Integer> priorityComboBox = TCNComboBox.create(EthernetPriority.P0.value(), EthernetPriority.P7.value());
    private final TCNTimeField offsetField = TCNTimeField.create(Offset.TIME.toMS(), false);
    private final TCNTimeField wrapAroundDelayField = TCNTimeField.create(WrapAroundDelay.TIME.toMS(), true);
    private final JTextField vlanTextField = new JTextField(12);

    private CapturedStreamDialog(CapturedStreamContext context) {
        super(context);
        this.context = context;
        this.macAddressField = TCNMACAddressField.create(context.macAddressDomain());
        // Starts disabled; setDelivery enables it only when delivery is multicast.
        this.macAddressField.setEnabled(false);
        this.canBroadcast = !context.paths().isCyclic();
        // The model calls updateDelivery whenever the path selection changes, keeping the
        // broadcast checkbox and MAC field current.
        this.pathModel = EthernetPathTable.PathModel.create(context.paths(), this::updateDelivery);
        register(pathModel);
        this.vlanTextField.setEnabled(false);
        // On cyclic paths broadcast cannot be chosen, and the tooltip explains why.
        this.broadcastCheckBox.setEnabled(canBroadcast);
        if (!broadcastCheckBox.isEnabled()) {
            broadcastCheckBox.setToolTipText("Cyclic network - broadcast not allowed!");
        }
        randomOffsetCheckBox.addActionListener(this::onRandomOffsetClick);
        register(macAddressField);
        register(offsetField);
        register(wrapAroundDelayField);
    }

    private JPanel createContentArea() {
        // Four columns where the second and third grow; labels sit in the first column.
        JPanel area = new JPanel(new MigLayout("wrap 4", "[][grow][grow][]"));
        area.add(nameLabel(), "align label");
        area.add(nameField(), "growx,span");
        area.add(sourcePortLabel(), "align label");
        area.add(sourcePortTextField(), "growx,span");
        area.add(UIFactory.createLabel(RS.of("dialog.flow.label.vlan.text")), "align label");
        area.add(vlanTextField);
        area.add(broadcastCheckBox, "span");
        area.add(UIFactory.createLabel(RS.of("dialog.flow.label.mac_address.text")), "align label");
        area.add(macAddressField, "growx,span");
        area.add(UIFactory.createLabel(RS.of("dialog.captured_stream.label.offset.text")), "align label");
        // "split 2" puts the offset field and the random checkbox into one spanning cell.
        area.add(offsetField, "span, split 2");
        area.add(randomOffsetCheckBox);
        area.add(UIFactory.createLabel(RS.of("dialog.flow.label.priority.text")), "align label");
        area.add(priorityComboBox, "span");
        area.add(UIFactory.createLabel(RS.of("dialog.captured_stream.label.wrap_around_delay.text")), "align label");
        area.add(wrapAroundDelayField, "span");
        return area;
    }

    public CapturedStreamData data() {
        var data = context.data();
        // A broadcast flow stores an empty path set instead of the table selection.
        data.setLinkPaths(isBroadcast() ? LinkPaths.of() : pathModel.selectedPaths());
        data.setName(name());
        data.setDelivery(delivery());
        data.setOffset(offset());
        data.setMACAddress(macAddress());
        data.setPriority(priority());
        data.setWrapAroundDelay(WrapAroundDelay.of(wrapAroundDelayField.getValue()));
        return data;
    }

    @Override
    protected CapturedStreamContext context() {
        return context;
    }

    /**
     * Same rule as updateDelivery: broadcast wins, otherwise two selected paths give MULTICAST and
     * one gives UNICAST.
     */
    private Delivery delivery() {
        if (isBroadcast()) {
            return Delivery.BROADCAST;
        }
        return pathModel.selectedPaths().size() > 1 ? Delivery.MULTICAST : Delivery.UNICAST;
    }

    @Override
    protected void init() {
        super.init();
        var data = context.data();
        setTitle(context().isEdit() ?
                RS.of("dialog.captured_stream.title.edit", data.name()) :
                RS.of("dialog.captured_stream.title.add", data.sourcePort().portID()));
        mainPanel().add(EthernetPathTable.of(pathModel), BorderLayout.CENTER);
        mainPanel().add(createContentArea(), BorderLayout.BEFORE_LINE_BEGINS);
    }

    private boolean isRandomOffset() {
        return randomOffsetCheckBox.isSelected();
    }

    private MACAddress macAddress() {
        // The field is enabled only under multicast, so unicast and broadcast flows store
        // MACAddress.ofNull().
        return macAddressField.isEnabled() ? macAddressField.getValue() : MACAddress.ofNull();
    }

    public static CapturedStreamDialog of(CapturedStreamContext context) {
        return setup(CapturedStreamDialog::new, context);
    }

    @Override
    protected void onChangeBroadcast() {
        pathModel.setIsBroadcast(isBroadcast());
        updateDelivery();
    }

    private void onRandomOffsetClick(ActionEvent e) {
        boolean randomOffset = randomOffsetCheckBox.isSelected();
        // Random and fixed offsets are exclusive; unchecking random restores the default
        // Offset.of() value.
        offsetField.setEnabled(!randomOffset);
        if (!randomOffset) {
            setOffset(Offset.of());
        }
    }

    @Override
    protected void populate() {
        super.populate();
        var data = context.data();
        // Applied before the paths are selected; the final updateDelivery call recomputes it once
        // the selection is in place.
        setDelivery(data.delivery());
        setMACAddress(data.macAddress());
        // A random offset carries no fixed value to display, so the field keeps its current
        // contents.
        if (!data.offset().isRandom()) {
            setOffset(data.offset());
        }
        setPriority(data.priority());
        // Runs after the offset is set, so the field is disabled only when the stored offset is
        // random.
        setRandomOffset(data.offset().isRandom());
        setVLAN(data.vlan().vid());
        wrapAroundDelayField.setValue(data.wrapAroundDelay().value());
        // Path selection comes after setDelivery, whose fallback therefore counted paths selected
        // before populate.
        pathModel.selectPaths(data.linkPaths());
        updateDelivery();
    }

    private EthernetPriority priority() {
        return EthernetPriority.of(priorityComboBox.getSelectedIndex());
    }

    private Offset offset() {
        if (isRandomOffset()) {
            return Offset.ofRandom();
        }
        return Offset.of(offsetField.getValue());
    }

    private void setDelivery(Delivery value) {
        // A broadcast that cyclic paths forbid is replaced by multicast or unicast from the
        // selected path count.
        if (value.isBroadcast() && !canBroadcast) {
            setDelivery(pathModel.selectedPaths().size() > 1 ? Delivery.MULTICAST : Delivery.UNICAST);
        } else {
            broadcastCheckBox.setSelected(value.isBroadcast());
            macAddressField.setEnabled(value.isMulticast());
            pathModel.setIsBroadcast(value.isBroadcast());
        }
    }

    private void setMACAddress(MACAddress macAddress) {
        macAddressField.setValue(macAddress);
    }

    private void setOffset(Offset value) {
        // An empty offset value leaves the field unchanged.
        value.value().ifPresent(offsetField::setValue);
    }

    private void setPriority(EthernetPriority priority) {
        priorityComboBox.setSelectedIndex(priority.value());
    }

    private void setRandomOffset(boolean value) {
        randomOffsetCheckBox.setSelected(value);
        offsetField.setEnabled(!value);
    }

    private void setVLAN(VID value) {
        vlanTextField.setText(value.toString());
    }

    private void updateDelivery() {
        // Recomputes delivery from the checkbox and path count and applies it through setDelivery,
        // which also toggles the MAC field.
        if (isBroadcast()) {
            setDelivery(Delivery.BROADCAST);
        } else {
            setDelivery(pathModel.selectedPaths().size() > 1 ? Delivery.MULTICAST : Delivery.UNICAST);
        }
    }

}
