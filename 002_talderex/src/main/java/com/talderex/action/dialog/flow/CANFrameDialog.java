/*
 * Dialog for adding or editing a CAN frame flow on a bus, adding a priority field and an
 * extended-frame checkbox to the common bus form. The priority field's allowed range depends on
 * the extended flag: it is seeded from the data in the constructor and recomputed whenever the
 * checkbox is toggled or populated. data writes the extended flag and priority into the context's
 * data, then the shared bus fields.
 */
package com.talderex.action.dialog.flow;

import com.talderex.action.context.flow.CANFrameContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.flow.CANPriority;
import com.talderex.model.attribute.flow.IsExtended;
import com.talderex.model.data.flow.CANFrameData;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNIntegerField;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog for adding and editing a {@link CANFrameData CAN frame flow}.
 */
public final class CANFrameDialog extends BusFlowDialog {

    private static final long serialVersionUID = -1463848028999147315L;

    private final CANFrameContext context;

    private final JCheckBox extendedCheckBox = UIFactory.createCheckBox(RS.of("dialog.busflow.checkbox.extended.text"));
    private final TCNIntegerField priorityField;
    private final JLabel priorityLabel = UIFactory.createLabel(RS.of("dialog.flow.label.priority.text"));

    private CANFrameDialog(CANFrameContext context) {
        super(context);
        this.context = context;
        // Toggling the checkbox by hand switches the priority field to the matching range.
        this.extendedCheckBox.addActionListener(e -> updatePriorityDomain());
        // The initial range comes from the stored data because the checkbox is not yet populated
        // here.
        this.priorityField = TCNIntegerField.create(CANPriority.domain(context.data().isExtended()), true);
        register(priorityField);
    }

    @Override
    protected CANFrameContext context() {
        return context;
    }

    @Override
    protected void addSpecificContent(JPanel area) {
        // Priority label, field and extended checkbox fill one three-column row.
        area.add(priorityLabel, "align label");
        area.add(priorityField, "growx");
        area.add(extendedCheckBox);
    }

    public CANFrameData data() {
        // Updates and returns the object supplied by context.data() instead of building a new one.
        var data = context.data();
        data.set(isExtended());
        data.set(priority());
        populateData(data);
        return data;
    }

    @Override
    protected void init() {
        super.init();
        var data = context.data();
        // Editing titles the dialog with the flow name, while adding uses the source port ID.
        setTitle(context.isEdit() ?
                RS.of("dialog.canframe.title.edit", data.name()) :
                RS.of("dialog.canframe.title.add", data.sourcePort().portID()));
    }

    private IsExtended isExtended() {
        return IsExtended.of(extendedCheckBox.isSelected());
    }

    public static CANFrameDialog of(CANFrameContext context) {
        return setup(CANFrameDialog::new, context);
    }

    @Override
    protected void populate() {
        super.populate();
        var data = context.data();
        setExtended(data.isExtended());
        // Set after setExtended so the value is checked against the range for the stored extended
        // flag.
        priorityField.setValue(data.priority().value());
    }

    private CANPriority priority() {
        int value = priorityField.getValue();
        // The same integer is interpreted according to the checkbox: extended frames use
        // ofExtended, others ofNormal.
        return isExtended().isTrue() ? CANPriority.ofExtended(value) : CANPriority.ofNormal(value);
    }

    private void setExtended(IsExtended isExtended) {
        // setSelected fires no ActionEvent, so the listener does not run and the range must be
        // updated explicitly below.
        extendedCheckBox.setSelected(isExtended.isTrue());
        updatePriorityDomain();
    }

    private void updatePriorityDomain() {
        priorityField.setDomain(CANPriority.domain(isExtended()));
    }

}
