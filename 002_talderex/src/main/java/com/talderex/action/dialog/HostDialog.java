/*
 * A Swing dialog that creates or edits a host. It shows combo boxes for the CAN, Ethernet, FlexRay
 * and LIN port counts, a name field, a drift field, four execution-time fields and an Ethernet
 * port table. The constructor fills the combo boxes from the context's domains and wires their
 * listeners. A change to a port count turns the software-component fields on or off, and an
 * Ethernet count change also resizes the table. populate() loads the context's values into the
 * controls, and data() builds a HostData from whatever the controls hold.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.HostContext;
import com.talderex.action.context.PSFPContext;
import com.talderex.action.table.HostEthernetPortTable;
import com.talderex.base.RS;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.Drift;
import com.talderex.model.attribute.component.ExecutionTime;
import com.talderex.model.data.component.HostData;
import com.talderex.model.data.component.SoftwareComponentData;
import com.talderex.model.type.Component;
import com.talderex.model.type.Host;
import com.talderex.model.type.SoftwareComponent;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNDoubleField;
import com.talderex.ui.field.TCNNameField;
import com.talderex.ui.field.TCNTimeField;

import java.awt.event.ItemEvent;
import java.io.Serial;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.UnmodifiableView;

public final class HostDialog extends TSNDeviceDialog {

    @Serial
    private static final long serialVersionUID = 8844496187070561644L;

    /**
     * Each port-count combo box holds integers taken from the matching domain of the context; the
     * getters below unbox the selected value directly.
     */
    private final TCNComboBox<Integer> canPortCountComboBox = TCNComboBox.create();

    private final TCNComboBox<Integer> ethernetPortCountComboBox = TCNComboBox.create();

    private final TCNComboBox<Integer> flexrayPortCountComboBox = TCNComboBox.create();

    private final TCNComboBox<Integer> linPortCountComboBox = TCNComboBox.create();

    private final TCNDoubleField driftField = TCNDoubleField.create(Drift.DOMAIN, Drift.FRACTION, false);

    private final TCNNameField nameField;

    /**
     * The four execution-time fields are switched on or off by configureSoftwareComponentFields,
     * and only fields that are on can add a software component in data().
     */
    private final TCNTimeField canStackField = TCNTimeField.create(ExecutionTime.TIME.toUS(), false);

    private final TCNTimeField ipStackField = TCNTimeField.create(ExecutionTime.TIME.toUS(), false);

    private final TCNTimeField linStackField = TCNTimeField.create(ExecutionTime.TIME.toUS(), false);

    private final TCNTimeField routingModuleField = TCNTimeField.create(ExecutionTime.TIME.toUS(), false);

    /**
     * The table is built from the context's Ethernet ports and later resized to the selected
     * Ethernet port count; data() takes its port entries from this table.
     */
    private final HostEthernetPortTable portTable;

    private final @NotNull HostContext context;

    private HostDialog(final @NotNull HostContext context) {
        super(context);
        this.context = context;
        // The table must exist before the Ethernet listener is added, because that listener calls
        // changeEthernetPortCount, which uses portTable.
        portTable = HostEthernetPortTable.of(context.ethernetPorts());
        // MAC address changes in the table are passed to the PSFP context only when an existing
        // host is being edited.
        if (context.isEdit()) {
            final PSFPContext psfpContext = context.psfpContext();
            portTable.addMACAddressChangeListener(psfpContext::onMACAddressChange);
        }
        // The combo boxes are filled before any listener is attached, so filling them does not
        // resize the table or change which fields are on.
        TCNComboBox.populate(canPortCountComboBox, context.canPortDomain());
        TCNComboBox.populate(ethernetPortCountComboBox, context.ethernetPortDomain());
        TCNComboBox.populate(flexrayPortCountComboBox, context.flexrayPortDomain());
        TCNComboBox.populate(linPortCountComboBox, context.linPortDomain());
        // Changing a selection fires a DESELECTED event and then a SELECTED event; reacting only
        // to SELECTED resizes the table once per change.
        ethernetPortCountComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                changeEthernetPortCount();
            }
        });
        // These three counts only refresh which fields are on; configureSoftwareComponentFields
        // does not read the FlexRay count.
        canPortCountComboBox.addActionListener(e -> configureSoftwareComponentFields());
        flexrayPortCountComboBox.addActionListener(e -> configureSoftwareComponentFields());
        linPortCountComboBox.addActionListener(e -> configureSoftwareComponentFields());
        nameField = TCNNameField.create(context.name(), Component.TI::exists, Host.NAME_QUERY::generate);
        // Only the text and number fields are registered; the combo boxes and the port table are
        // not.
        register(driftField);
        register(nameField);
        register(canStackField);
        register(ipStackField);
        register(linStackField);
        register(routingModuleField);
    }

    private int canPortCount() {
        return canPortCountComboBox.getValue();
    }

    /**
     * The table is resized before the fields are refreshed, and both steps use the newly selected
     * Ethernet count.
     */
    private void changeEthernetPortCount() {
        portTable.changePortCount(ethernetPortCount());
        configureSoftwareComponentFields();
    }

    /**
     * The IP stack and routing module depend on the Ethernet count, the CAN stack on the CAN count
     * and the LIN stack on the LIN count. Example: with 0 Ethernet ports and 2 CAN ports, the IP
     * stack and routing fields are off and the CAN stack field is on.
     */
    private void configureSoftwareComponentFields() {
        final boolean hasHostEthernetPorts = ethernetPortCount() > 0;
        canStackField.setEnabled(canPortCount() > 0);
        ipStackField.setEnabled(hasHostEthernetPorts);
        linStackField.setEnabled(linPortCount() > 0);
        routingModuleField.setEnabled(hasHostEthernetPorts);
    }

    @Override
    protected @NotNull JPanel createContentArea() {
        final JPanel area = new JPanel(new MigLayout());
        area.add(UIFactory.createLabel(RS.of("label.object.name.text")));
        area.add(nameField, "span 5, wrap");
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.ethernet_ports.text")));
        area.add(ethernetPortCountComboBox);
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.ip_stack.text")));
        area.add(ipStackField);
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.routing_module.text")));
        area.add(routingModuleField, "wrap");
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.can_ports.text")));
        area.add(canPortCountComboBox);
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.can_stack.text")));
        area.add(canStackField, "span 3, wrap");
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.lin_ports.text")));
        area.add(linPortCountComboBox);
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.lin_stack.text")));
        area.add(linStackField, "span 3, wrap");
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.flexray_ports.text")));
        area.add(flexrayPortCountComboBox, "span 5, wrap");
        area.add(UIFactory.createLabel(RS.of("dialog.host.label.drift.text")));
        area.add(driftField, "span 5, wrap");
        return area;
    }

    @Override
    protected @NotNull JScrollPane createTableScrollPane() {
        // The scroll pane is sized for the largest Ethernet port count the domain allows, not for
        // the current count.
        return portTable.createScrollPane(context.ethernetPortDomain().max());
    }

    /**
     * The Ethernet port count is not passed to the HostData constructor. The port data comes from
     * portTable.populate after the superclass has filled its own part and the drift is set.
     */
    public @NotNull HostData data() {
        final HostData data = new HostData(name(), canPortCount(), flexrayPortCount(), linPortCount(),
                softwareComponents());
        populate(data);
        data.setDrift(drift());
        portTable.populate(data);
        return data;
    }

    private @NotNull Drift drift() {
        return Drift.of(driftField.getValue());
    }

    private int ethernetPortCount() {
        return ethernetPortCountComboBox.getValue();
    }

    /**
     * This returns a value only when the field is on, is valid and does not hold the default
     * execution time. Otherwise it returns empty, so a field that is off or left at its default
     * adds no software component.
     */
    private static Optional<ExecutionTime> executionTimes(final @NotNull TCNTimeField field) {
        if (field.isEnabled() && field.isOK()) {
            return Optional.of(ExecutionTime.of(field.getValue())).filter(Predicate.not(ExecutionTime::isDefault));
        }
        return Optional.empty();
    }

    private int flexrayPortCount() {
        return flexrayPortCountComboBox.getValue();
    }

    private int linPortCount() {
        return linPortCountComboBox.getValue();
    }

    private @NotNull Name name() {
        return nameField.getValue();
    }

    @Override
    protected void init() {
        super.init();
        // The edit title includes the host name from the context; a new host gets a title with no
        // name.
        setTitle(context.isEdit() ? RS.of("dialog.host.title.edit", context.name()) : RS.of("dialog.host.title.new"));
        setInitialFocus(nameField);
    }

    /**
     * A context built with no host argument; the overload below builds one from an existing host.
     * Both go through the private factory, because the constructor is private.
     */
    public static @NotNull HostDialog of() {
        return of(HostContext.of());
    }

    public static @NotNull HostDialog of(final @NotNull Host host) {
        return of(HostContext.of(host));
    }

    private static @NotNull HostDialog of(final @NotNull HostContext context) {
        return setup(HostDialog::new, context);
    }

    /**
     * Fields are turned on or off before the stored times are written. Writing a value does not
     * depend on whether its field is on, so a field that is off still shows its stored time.
     */
    @Override
    protected void populate() {
        super.populate();
        driftField.setValue(context.drift().value());
        nameField.setValue(context.name());
        configureSoftwareComponentFields();
        setSoftwareComponents();
    }

    /**
     * Each component type is matched to its field, and any other type is ignored. If the context
     * lists the same type twice, the later entry's time is the one kept.
     */
    private void setSoftwareComponents() {
        for (final SoftwareComponent softwareComponent : context.softwareComponents()) {
            switch (softwareComponent.type()) {
                case IP_STACK_NAME:
                    ipStackField.setValue(softwareComponent.executionTime().value());
                    break;
                case CAN_STACK_NAME:
                    canStackField.setValue(softwareComponent.executionTime().value());
                    break;
                case LIN_STACK_NAME:
                    linStackField.setValue(softwareComponent.executionTime().value());
                    break;
                case ROUTING_MODULE_NAME:
                    routingModuleField.setValue(softwareComponent.executionTime().value());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The list is always built in the order IP stack, CAN stack, LIN stack, routing module, with
     * empty Optionals dropped. The suppression covers the generic varargs array that Stream.of
     * creates for the Optional elements.
     */
    @SuppressWarnings("unchecked")
    private @UnmodifiableView @NotNull List<@NotNull SoftwareComponentData> softwareComponents() {
        return Stream.of(
                        executionTimes(ipStackField)
                                .map(SoftwareComponentData::ofIPStack),
                        executionTimes(canStackField)
                                .map(SoftwareComponentData::ofCANStack),
                        executionTimes(linStackField)
                                .map(SoftwareComponentData::ofLINStack),
                        executionTimes(routingModuleField)
                                .map(SoftwareComponentData::ofRoutingModule))
                .flatMap(Optional::stream).toList();
    }

}
