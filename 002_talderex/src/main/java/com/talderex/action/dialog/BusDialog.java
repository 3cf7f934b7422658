/*
 * Edits the name and bit speed of a CAN or LIN bus in one modal form, for a new bus or for an
 * existing one. Each factory wraps the bus data in a BusContext and passes it, with the bus kind,
 * to TCNDialog.setup. The context carries the starting name, a name generator, the speed and its
 * allowed domain, and an edit flag. The constructor builds both fields from that context, populate
 * copies the starting values in, and init lays out the form and picks the title. Callers read the
 * result back through canData or linData.
 */
package com.talderex.action.dialog;

import com.talderex.base.RS;
import com.talderex.common.ValueDomain;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.CANSpeed;
import com.talderex.model.attribute.component.LINSpeed;
import com.talderex.model.data.component.CANBusData;
import com.talderex.model.data.component.LINBusData;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.Component;
import com.talderex.model.type.LINBus;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNIntegerField;
import com.talderex.ui.field.TCNNameField;

import java.awt.BorderLayout;
import java.io.Serial;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class BusDialog extends TCNDialog {
    
    @Serial
    private static final long serialVersionUID = 1314935274602842257L;
    
    /**
     * Only chooses the title keys in init; canData and linData do not check it.
     */
    enum Type { CAN, LIN }
    
    /**
     * Bundles what differs between CAN and LIN buses so the rest of the dialog treats both alike.
     * Each of factory takes the name and raw speed value from the bus data and pairs them with
     * that bus kind's name query and speed domain.
     */
    private static final class BusContext {
        
        private final Name busName;
        private final Name.Supplier nameGenerator;
        private final int bitSpeed;
        private final ValueDomain<Integer> speedDomain;
        /**
         * True only when built from an existing bus; it switches init to the edit title that names
         * that bus.
         */
        private final boolean isEdit;
        
        static BusContext of(final CANBusData data, final boolean isEdit) {
            return new BusContext(
                    data.name(),
                    CANBus.NAME_QUERY::generate,
                    data.speed().value(),
                    CANSpeed.DOMAIN,
                    isEdit);
        }
        
        static BusContext of(final LINBusData data, final boolean isEdit) {
            return new BusContext(
                    data.name(),
                    LINBus.NAME_QUERY::generate,
                    data.speed().value(),
                    LINSpeed.DOMAIN,
                    isEdit);
        }
        
        private BusContext(
                final Name busName,
                final Name.Supplier nameGenerator,
                final int bitSpeed,
                final ValueDomain<Integer> speedDomain,
                final boolean isEdit)
        {
            this.busName = busName;
            this.nameGenerator = nameGenerator;
            this.bitSpeed = bitSpeed;
            this.speedDomain = speedDomain;
            this.isEdit = isEdit;
        }
        
        public final Name busName() {
            return busName;
        }
        
        public final Name.Supplier nameGenerator() {
            return nameGenerator;
        }
        
        public final int bitSpeed() {
            return bitSpeed;
        }
        
        public final ValueDomain<Integer> speedDomain() {
            return speedDomain;
        }
        
        public final boolean isEdit() {
            return isEdit;
        }
        
    }
    
    private final TCNIntegerField bitspeedField;
    private final TCNNameField nameField;
    private final BusContext context;
    private final BusDialog.Type type;
    
    private BusDialog(final BusContext context, final Type type) {
        this.context = context;
        this.type = type;
        
        // Both fields take their bounds and name helpers from the context, so the same constructor
        // serves both bus kinds.
        this.bitspeedField = TCNIntegerField.create(context.speedDomain(), true);
        this.nameField = TCNNameField.create(
                context.busName(),
                Component.TI::exists,
                context.nameGenerator());
        
        register(bitspeedField);
        register(nameField);
    }
    
    /**
     * Leading and trailing whitespace is removed before building the Name, so a typed "  bus1 "
     * becomes "bus1".
     */
    private Name busName() {
        return Name.of(nameField.getText().strip());
    }
    
    
    // Access
    
    public CANBusData canData() {
        // Reads the current field values, not the context, so edits made in the form are returned.
        // linData reads the same two fields, so the caller picks the method that matches the bus
        // kind.
        return CANBusData.of(
                busName(),
                CANSpeed.of(bitspeedField.getValue()));
    }
    
    
    // Factory
    
    public static BusDialog createCAN() {
        // The new-bus factories start from default bus data with isEdit false; the overloads below
        // start from an existing bus's data with isEdit true.
        return setup(BusDialog::new, BusContext.of(CANBusData.of(), false), Type.CAN);
    }
    
    public static BusDialog createLIN() {
        return setup(BusDialog::new, BusContext.of(LINBusData.of(), false), Type.LIN);
    }
    
    public static BusDialog create(final CANBus bus) {
        return setup(BusDialog::new, BusContext.of(bus.data(), true), Type.CAN);
    }
    
    public static BusDialog create(final LINBus bus) {
        return setup(BusDialog::new, BusContext.of(bus.data(), true), Type.LIN);
    }
    
    
    // UI
    
    private JPanel createContentArea() {
        // Labels go in the first column and inputs in the second, which grows; wrap 2 starts a new
        // row after each label and field pair.
        final JPanel area = new JPanel(new MigLayout("wrap 2", "[][grow]"));
        
        area.add(UIFactory.createLabel(RS.of("label.object.name.text")), "align label");
        area.add(nameField, "growx, span");
        
        area.add(UIFactory.createLabel(RS.of("dialog.bus.label.speed.text")), "align label");
        area.add(bitspeedField, "growx, span");
        
        return area;
    }
    
    @Override
    protected void init() {
        super.init();
        
        mainPanel().add(createContentArea(), BorderLayout.CENTER);
        setInitialFocus(nameField);
        
        // The edit title shows the name the bus had when the dialog opened, taken from the context
        // rather than from the name field.
        final Name busName = context.busName();
        
        switch (type) {
            case BusDialog.Type.CAN -> setTitle(context.isEdit() ?
                    RS.of("dialog.bus.can.title.edit", busName) :
                    RS.of("dialog.bus.can.title.new"));
            case BusDialog.Type.LIN -> setTitle(context.isEdit() ?
                    RS.of("dialog.bus.lin.title.edit", busName) :
                    RS.of("dialog.bus.lin.title.new"));
        }
    }
    
    public LINBusData linData() {
        return LINBusData.of(
                busName(),
                LINSpeed.of(bitspeedField.getValue()));
    }
    
    /**
     * Fills the fields from the context, which for a new bus holds default data.
     */
    @Override
    protected void populate() {
        nameField.setValue(context.busName());
        bitspeedField.setValue(context.bitSpeed());
    }

}
