/*
 * A dialog that creates or edits an IPDU. It holds a name, a source host that is shown but cannot
 * be edited, a period, an offset that can be random, and a bit size that is either one fixed value
 * or a random min–max range. The two checkboxes decide which fields are on, and the random
 * bit-size handler also resets their values to defaults. A change to the min field narrows the
 * domain of the max field. populate() loads the context data through the same handlers, and data()
 * builds an IPDUData, taking the source host from the context.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.IPDUContext;
import com.talderex.base.RS;
import com.talderex.common.ValueDomain;
import com.talderex.model.attribute.BitSize;
import com.talderex.model.attribute.Offset;
import com.talderex.model.attribute.Period;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.data.IPDUData;
import com.talderex.model.type.IPDU;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNIntegerField;
import com.talderex.ui.field.TCNNameField;
import com.talderex.ui.field.TCNTimeField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.Serial;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public final class IPDUDialog extends TCNDialog {

    @Serial
    private static final long serialVersionUID = -7677080866344112197L;

    private final JCheckBox randomBitSizeCheckBox = UIFactory.createCheckBox(RS.of("checkbox.ipdu.bitsize.text"));

    private final JCheckBox randomOffsetCheckBox = UIFactory.createCheckBox(RS.of("checkbox.ipdu.random_offset.text"));

    /**
     * bitSizeField is used for a fixed bit size, and bitSizeMinField and bitSizeMaxField are used
     * for a random range; bitSize() picks between them by the checkbox.
     */
    private final TCNIntegerField bitSizeField;

    private final TCNIntegerField bitSizeMinField;

    private final TCNIntegerField bitSizeMaxField;

    private final TCNNameField nameField;

    private final TCNTimeField offsetField = TCNTimeField.create(Offset.TIME.toMS(), false);

    private final TCNTimeField periodField = TCNTimeField.create(Period.TIME.toMS(), true);

    private final JTextField sourceHostTextField = new JTextField();

    /**
     * The domain is kept so defaults can be restored on each checkbox toggle and the max field's
     * domain can be rebuilt.
     */
    private final @NotNull IPDUBitSizeDomain bitSizeDomain;

    private final @NotNull IPDUContext context;

    private IPDUDialog(final @NotNull IPDUContext context) {
        this.context = context;
        bitSizeDomain = context.bitSizeDomain();
        final ValueDomain<Integer> bitSizeValueDomain = bitSizeDomain.valueDomain();
        // All three fields start on the same value domain; only the max field's domain is later
        // narrowed by onBitSizeMinChanged.
        bitSizeField = TCNIntegerField.create(bitSizeValueDomain, true);
        bitSizeMinField = TCNIntegerField.create(bitSizeValueDomain, true);
        bitSizeMaxField = TCNIntegerField.create(bitSizeValueDomain, true);
        // The min and max fields start off, to match the random bit-size checkbox, which starts
        // unchecked.
        bitSizeMinField.setEnabled(false);
        bitSizeMaxField.setEnabled(false);
        // Only the min field has a listener; editing the max field never changes the min field's
        // domain.
        bitSizeMinField.addActionListener(e -> onBitSizeMinChanged());
        // The source host is only shown here. data() takes it from the context, not from this text
        // field.
        sourceHostTextField.setEnabled(false);
        randomBitSizeCheckBox.addActionListener(e -> onRandomBitSizeChanged());
        randomOffsetCheckBox.addActionListener(this::onRandomOffsetClick);
        nameField = TCNNameField.create(context.data().name(), IPDU.TI::exists, IPDU.NAME_QUERY::generate);
        register(bitSizeField);
        register(bitSizeMinField);
        register(bitSizeMaxField);
        register(nameField);
        register(offsetField);
        register(periodField);
    }

    private @NotNull BitSize bitSize() {
        if (isRandomBitSize()) {
            return BitSize.of(bitSizeMinField.getValue(), bitSizeMaxField.getValue());
        }
        return BitSize.of(bitSizeField.getValue());
    }

    private @NotNull JPanel createContentArea() {
        // MigLayout starts a new row after every three cells, and "span" fills the rest of a row,
        // so each commented row below ends where it says.
        final JPanel area = new JPanel(new MigLayout("wrap 3"));
        // row0
        area.add(UIFactory.createLabel(RS.of("label.object.name.text")), "align label");
        area.add(nameField, "growx, span");
        // row1
        area.add(UIFactory.createLabel(RS.of("label.ipdu.source_host.text")), "align label");
        area.add(sourceHostTextField, "growx, span");
        // row2
        area.add(UIFactory.createLabel(RS.of("label.ipdu.period.text")), "align label");
        area.add(periodField, "span");
        // row3
        area.add(UIFactory.createLabel(RS.of("label.ipdu.offset.text")), "align label");
        area.add(offsetField);
        area.add(randomOffsetCheckBox, "align left");
        // row4
        area.add(randomBitSizeCheckBox, "span");
        // row5
        area.add(UIFactory.createLabel(RS.of("label.ipdu.bitsize.text")), "align label");
        area.add(bitSizeField, "span");
        // row6
        area.add(UIFactory.createLabel(RS.of("label.ipdu.bitsize.text")), "align label");
        // "split 2" puts the min and max fields side by side in one spanning cell.
        area.add(bitSizeMinField, "span, split 2");
        area.add(bitSizeMaxField);
        return area;
    }

    public @NotNull IPDUData data() {
        return IPDUData.of(nameField.getValue(), bitSize(), offset(), period(), context.data().sourceHost());
    }

    @Override
    protected void init() {
        super.init();
        mainPanel().add(createContentArea(), BorderLayout.CENTER);
        setInitialFocus(nameField);
        final IPDUData data = context.data();
        // The edit title names the IPDU, while the add title names its source host, since a new
        // IPDU may not have a useful name yet.
        setTitle(
                context.isEdit() ? RS.of("dialog.ipdu.title.edit", data.name()) : RS.of(
                        "dialog.ipdu.title.add", data.sourceHost().name()));
    }

    private boolean isRandomBitSize() {
        return randomBitSizeCheckBox.isSelected();
    }

    private boolean isRandomOffset() {
        return randomOffsetCheckBox.isSelected();
    }

    public static @NotNull IPDUDialog of(final @NotNull IPDUContext context) {
        return setup(IPDUDialog::new, context);
    }

    /**
     * A random offset ignores whatever the offset field still holds.
     */
    private @NotNull Offset offset() {
        if (isRandomOffset()) {
            return Offset.ofRandom();
        }
        return Offset.of(offsetField.getValue());
    }

    private @NotNull Period period() {
        return Period.of(periodField.getValue());
    }

    /**
     * This rebuilds the max field's domain so its lower bound is one above the chosen min, capped
     * at the domain max, with the default clamped into the new range. Example: with max 100 and
     * default 8, a min of 20 gives a domain of 21..100 with default 21. A min of 100 gives
     * 100..100 with default 100. Nothing changes when the min field is off or invalid.
     */
    private void onBitSizeMinChanged() {
        if (bitSizeMinField.isEnabled() && bitSizeMinField.isOK()) {
            final ValueDomain<Integer> valueDomain = bitSizeDomain.valueDomain();
            final int defaultValue = valueDomain.defaultValue();
            final int max = valueDomain.max();
            final int min = Integer.min(bitSizeMinField.getValue() + 1, max);
            final @NotNull ValueDomain<Integer> newDomain = ValueDomain.of(min, max,
                    Integer.min(Integer.max(defaultValue, min), max));
            bitSizeMaxField.setDomain(newDomain);
        }
    }

    /**
     * Each toggle overwrites the values of the newly active fields. Turning random on sets min to
     * the default and max to twice the default, capped at the domain max; for example, default 32
     * with max 100 gives 32..64, and default 64 gives 64..100. Turning it off resets the fixed
     * field to the default.
     */
    private void onRandomBitSizeChanged() {
        final boolean isRandom = randomBitSizeCheckBox.isSelected();
        bitSizeField.setEnabled(!isRandom);
        bitSizeMinField.setEnabled(isRandom);
        bitSizeMaxField.setEnabled(isRandom);
        if (isRandom) {
            bitSizeMinField.setValue(bitSizeDomain.defaultValue());
            bitSizeMaxField.setValue(Integer.min(2 * bitSizeDomain.defaultValue(), bitSizeDomain.max()));
        } else {
            bitSizeField.setValue(bitSizeDomain.defaultValue());
        }
    }

    /**
     * Checking the box only turns the offset field off. Unchecking it turns the field on and
     * writes the value of Offset.of(), if there is one.
     */
    private void onRandomOffsetClick(final @NotNull ActionEvent e) {
        final boolean randomOffset = randomOffsetCheckBox.isSelected();
        offsetField.setEnabled(!randomOffset);
        if (!randomOffset) {
            setOffset(Offset.of());
        }
    }

    @Override
    protected void populate() {
        final IPDUData data = context.data();
        // Both checkboxes are cleared first so setBitSize and setRandomOffset always start from an
        // unchecked state.
        randomBitSizeCheckBox.setSelected(false);
        randomOffsetCheckBox.setSelected(false);
        nameField.setValue(data.name());
        sourceHostTextField.setText(data.sourceHost().name().toString());
        setBitSize(data.bitSize());
        periodField.setValue(data.period().value());
        // Only an offset that is not random carries a value to write into the field.
        if (!data.offset().isRandom()) {
            setOffset(data.offset());
        }
        // With the checkbox cleared above, a random offset causes one click, which checks the box
        // and lets the listener turn the offset field off.
        setRandomOffset(data.offset().isRandom());
    }

    /**
     * setSelected does not fire action listeners, so the handler is called directly to switch the
     * fields and write defaults; the stored values then overwrite those defaults. A random bit
     * size is expected to carry min and max values, and a fixed one a single value; otherwise
     * orElseThrow throws.
     */
    private void setBitSize(final @NotNull BitSize bitSize) {
        randomBitSizeCheckBox.setSelected(bitSize.isRandom());
        onRandomBitSizeChanged();
        if (bitSize.isRandom()) {
            bitSizeMinField.setValue(bitSize.minValue().orElseThrow());
            bitSizeMaxField.setValue(bitSize.maxValue().orElseThrow());
        } else {
            bitSizeField.setValue(bitSize.value().orElseThrow());
        }
    }

    /**
     * An offset with no value leaves the field unchanged.
     */
    private void setOffset(final @NotNull Offset value) {
        value.value().ifPresent(offsetField::setValue);
    }

    /**
     * doClick is used instead of setSelected so onRandomOffsetClick runs. It is skipped when the
     * state already matches, because a click always flips the checkbox.
     */
    private void setRandomOffset(final boolean value) {
        if (value != randomOffsetCheckBox.isSelected()) {
            randomOffsetCheckBox.doClick();
        }
    }

}
