/*
 * Edits a VLAN's name, VID, optional Ethernet priority and port membership, and data() returns
 * them as VLANData. The constructor builds the fields from the VLANContext, init places a header
 * row above a scrolling port table, and populate loads the stored values. In edit mode the name
 * and VID fields are disabled, and the VID in the result comes from the context rather than the
 * field.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.VLANContext;
import com.talderex.action.table.VLANPortTable;
import com.talderex.base.RS;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.VID;
import com.talderex.model.data.VLANData;
import com.talderex.model.type.VLAN;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNNameField;
import com.talderex.ui.field.TCNVIDField;

import java.awt.BorderLayout;
import java.io.Serial;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ALL")
public final class VLANDialog extends TCNDialog {

    @Serial
    private static final long serialVersionUID = 721282084262223530L;

    /**
     * Row 0 of the priority list is the "none" entry, so every priority sits one row below its
     * value.
     */
    private static final int NO_PRIORITY_INDEX = 0;

    private final TCNComboBox<String> priorityComboBox = TCNComboBox.create();
    private final TCNNameField nameField;
    private final TCNVIDField vidField;
    private final VLANPortTable portsTable;

    private final VLANContext context;

    private VLANDialog(VLANContext context) {
        this.context = context;

        this.portsTable = VLANPortTable.of(context);

        // The "none" entry must be added first for the offset in priority() and setPriority() to
        // hold; the EthernetPriority values follow in values() order.
        priorityComboBox.addItem(UIFactory.MatchType.NONE.value());

        Stream.of(EthernetPriority.values())
                .map(EthernetPriority::value)
                .map(String::valueOf)
                .forEach(priorityComboBox::addItem);
        // Lets the popup show every choice without scrolling.
        priorityComboBox.setMaximumRowCount(priorityComboBox.getItemCount());

        this.vidField = TCNVIDField.create(context.data().vid());
        // Name and VID stay fixed when editing, so both fields are disabled.
        vidField.setEnabled(!context.isEdit());
        register(vidField);

        this.nameField = TCNNameField.create(context.data().name(), VLAN.TI::exists, VLAN.NAME_QUERY::generate);
        nameField.setEnabled(!context.isEdit());
        register(nameField);
    }

    private JPanel createContentArea() {
        // Six columns fit the three label and field pairs on one line.
        JPanel c = new JPanel(new MigLayout("wrap 6"));

        c.add(UIFactory.createLabel(RS.of("label.object.name.text")));
        c.add(nameField);

        c.add(UIFactory.createLabel(RS.of("label.vlan.vid.text")));
        c.add(vidField);

        c.add(UIFactory.createLabel(RS.of("label.vlan.priority.text")));
        c.add(priorityComboBox);

        c.add(new JPanel());

        return c;
    }

    public VLANData data() {
        // Priority is null when "none" is selected; ports come from the table's current state.
        return VLANData.of(nameField.getValue(), priority().orElse(null), vid(), portsTable.toData());
    }

    @Override
    protected void init() {
        super.init();

        setTitle(context.isEdit() ? RS.of("dialog.vlan.title.edit", context.data().name()) : RS.of("dialog.vlan.title.new"));

        mainPanel().add(createContentArea(), BorderLayout.PAGE_START);
        mainPanel().add(portsTable.createScrollPane(15), BorderLayout.CENTER);

        // Focus goes to the priority box when editing, because name and VID are disabled then.
        setInitialFocus(context.isEdit() ? priorityComboBox : vidField);
    }

    public static VLANDialog of() {
        return of(VLANContext.of());
    }

    public static VLANDialog of(VLAN vlan) {
        return of(VLANContext.of(vlan));
    }

    private static VLANDialog of(VLANContext context) {
        return setup(VLANDialog::new, context);
    }

    @Override
    protected void populate() {
        VLANData data = context.data();

        nameField.setValue(data.name());
        vidField.setValue(data.vid());
        setPriority(data.priority().orElse(null));
    }

    private Optional<EthernetPriority> priority() {
        if (priorityComboBox.getSelectedIndex() == NO_PRIORITY_INDEX) {
            return Optional.empty();
        }

        // Removes the one-row offset: row 4 gives EthernetPriority.of(3).
        return Optional.of(EthernetPriority.of(priorityComboBox.getSelectedIndex() - 1));
    }

    private void setPriority(@Nullable EthernetPriority priority) {
        // Inverse of priority(): value 3 selects row 4, and null selects the "none" row 0.
        priorityComboBox.setSelectedIndex(Optional.ofNullable(priority).map(p -> p.value() + 1).orElse(0));
    }

    private VID vid() {
        // When editing, the disabled field is ignored and the VID stored in the context is
        // returned.
        return context.isEdit() ? context.data().vid() : vidField.getValue();
    }
}
