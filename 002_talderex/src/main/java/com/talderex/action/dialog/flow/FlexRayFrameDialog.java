/*
 * Adds FlexRay frame fields to the shared bus flow form: slot ID, base cycle, byte size,
 * repetition and a read-only static flag. Changing the slot ID asks the context whether the slot
 * is static and which byte sizes it allows. Changing the byte size caps the IPDU bit size at that
 * many bytes expressed in bits. populate() fills the fields from the context's data. data() writes
 * them back into the object returned by context().data(), then adds the inherited fields.
 */
package com.talderex.action.dialog.flow;

import com.talderex.action.context.flow.FlexRayFrameContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.flow.flexray.BaseCycle;
import com.talderex.model.attribute.flow.flexray.ByteSize;
import com.talderex.model.attribute.flow.flexray.Repetition;
import com.talderex.model.attribute.flow.flexray.SlotID;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.data.flow.FlexRayFrameData;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNIntegerField;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Dialog for data entry for FlexRay Frames.
 *
 * GUI elements are separated into functional areas:
 *
 * Name
 * Base Cycle
 * Byte Size
 * Repetition
 * IPDUs
 *
 */

public final class FlexRayFrameDialog extends BusFlowDialog
    {
    private static final long serialVersionUID = 8288436489902040920L;

    private final TCNIntegerField baseCycleField = TCNIntegerField
            .create(BaseCycle.DOMAIN, true);

    private final TCNIntegerField byteSizeField = TCNIntegerField
            .create(ByteSize.DOMAIN, true);

    private final TCNIntegerField slotIDField = TCNIntegerField
            .create(SlotID.DOMAIN, true);

    private final TCNComboBox<String> repetitionComboBox = TCNComboBox
            .create(Repetition.of());

    /**
     * Shows whether the slot is static. Its state comes only from the context, through
     * onSlotIDChange.
     */
    private final JCheckBox isStaticCheckBox = UIFactory
            .createCheckBox(RS.of("dialog.flexrayframe.checkbox.static.text"));

    private final FlexRayFrameContext context;

    /**
     * Constructor.
     *
     * @param context Fully populated {@link FlexRayFrameContext context}.
     */
    private FlexRayFrameDialog(FlexRayFrameContext context)
        {
        super(context);
        this.context = context;

        // Disabled so the user cannot toggle the static flag directly.
        isStaticCheckBox.setEnabled(false);

        register(baseCycleField);
        register(byteSizeField);
        register(slotIDField);

        // The slot ID sets the byte size range, and the byte size sets the IPDU bit size limit, so
        // the two listeners work as a chain.
        slotIDField.addActionListener(this::onSlotIDChange);
        byteSizeField.addActionListener(this::onByteSizeChange);
        }

    @Override
    protected void addSpecificContent(JPanel area)
        {
        area.add(UIFactory.createLabel(RS.of("dialog.flexrayframe.label.slot_id.text")),
                "align label");
        area.add(slotIDField);
        area.add(isStaticCheckBox, "align left");

        area.add(UIFactory.createLabel(RS.of("dialog.flexrayframe.label.base_cycle.text")),
                "align label");
        area.add(baseCycleField, "span");

        area.add(UIFactory.createLabel(RS.of("dialog.flexrayframe.label.byte_size.text")),
                "align label");
        area.add(byteSizeField, "span");

        area.add(
                UIFactory.createLabel(RS.of("dialog.flexrayframe.label.repetition.text")),
                "align label");
        area.add(repetitionComboBox, "span");
        }

    /**
     * Safely cast {@link FlowContext} to {@link FlexRayFrameContext}.
     *
     * @return {@link FlexRayFrameContext}.
     */
    @Override
    protected FlexRayFrameContext context()
        {
        return context;
        }

    /**
     * Populate an {@link FlexRayFrameData} with entries from GUI.
     *
     * @return The populated {@link FlexRayFrameData}.
     */
    public FlexRayFrameData data()
        {
        FlexRayFrameData data = context().data();

        // Wraps each field value in its attribute type. Repetition is stored by its label text,
        // matching populate(), which selects the combo item by label.
        data.set(BaseCycle.of(baseCycleField.getValue()));
        data.set(ByteSize.of(byteSizeField.getValue()));
        data.set(Repetition.ofLabel(repetitionComboBox.getValue()));
        data.set(SlotID.of(slotIDField.getValue()));

        // Writes the shared flow fields after the FlexRay-specific ones.
        populateData(data);

        return data;
        }

    @Override
    protected void init()
        {
        super.init();

        FlexRayFrameData data = context.data();
        setTitle(context.isEdit()
                ? RS.of("dialog.flexrayframe.title.edit", data.name())
                : RS.of("dialog.flexrayframe.title.add", data.sourcePort().portID()));
        }

    /**
     * Creates this dialog; use the {@link #data} method to get entries from the GUI.
     */
    public static FlexRayFrameDialog of(FlexRayFrameContext context)
        {
        return FlowDialog.setup(FlexRayFrameDialog::new, context);
        }

    private void onByteSizeChange()
        {
        // Only a valid byte size changes the limit; invalid input leaves the previous IPDU bit
        // size limit in place.
        if (byteSizeField.isOK())
            {
            setBitSizeDomain(
                    IPDUBitSizeDomain.FLEXRAY.ofMax(ByteSize.of(byteSizeField.getValue())
                            .toBits()));
            }
        }

    private void onSlotIDChange()
        {
        // An invalid slot ID leaves the static flag and the byte size range unchanged. A valid one
        // refreshes both from the context.
        if (slotIDField.isOK())
            {
            SlotID slotID = SlotID.of(slotIDField.getValue());

            isStaticCheckBox.setSelected(context.isStatic(slotID));

            // Each slot has its own allowed byte sizes, so the byte size field's range follows the
            // slot.
            byteSizeField.setDomain(context.byteSizeDomain(slotID));
            }
        }

    /**
     * Populate the GUI from the context's {@link FlexRayFrameData}.
     */
    @Override
    protected void populate()
        {
        super.populate();

        FlexRayFrameData data = context.data();
        // Fills the FlexRay fields after super.populate() has set up the shared fields.
        baseCycleField.setValue(data.baseCycle().value());
        byteSizeField.setValue(data.byteSize().value());
        repetitionComboBox.setSelectedItem(data.repetition().label());
        slotIDField.setValue(data.slotID().value());
        }
    }
