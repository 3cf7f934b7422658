package com.talderex.action.dialog.flow;

import com.talderex.action.context.flow.FlowContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.common.BroadcastType;
import com.talderex.model.data.flow.FlowData;
import com.talderex.model.type.flow.Flow;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNNameField;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base class for data entry for Flow types.
 *
 * Basic GUI elements are:
 *
 * Name
 * Source Port
 * Broadcast
 *
 */

abstract class FlowDialog extends TCNDialog
    {
    /**
     * Abstract base for flow dialogs: name, read-only source port, and broadcast flag.
     */
    private static final long serialVersionUID = 8370838603423326392L;

    /**
     * A check box to indicate that this flow is a broadcast.
     */
    protected final JCheckBox broadcastCheckBox = UIFactory
            .createCheckBox(RS.of("dialog.flow.checkbox.broadcast.text"));

    private final JLabel nameLabel = UIFactory.createLabel(RS.of("label.object.name.text"));

    private final JLabel sourcePortLabel = UIFactory
            .createLabel(RS.of("dialog.flow.label.source_port.text"));

    // Read only
    private final JTextField sourcePortTextField = new JTextField();

    // A {@link TCNField field} for entering this {@link FlowData flows} {@link Name} .
    private final TCNNameField nameField;

    /**
     * Kept as a field so setBroadcastState can remove and re-add this same instance.
     */
    private final ActionListener broadcastActionListener = e -> onChangeBroadcast();

    /**
     * Constructor.
     *
     * @param context Fully populated {@link FlowContext context}.
     */
    protected FlowDialog(FlowContext context)
        {
        // Uses the parameter, not context(): subclasses assign their context field only after this
        // constructor returns. Name clashes are checked against existing flows through
        // Flow.TI::exists.
        this.nameField = TCNNameField.create(context.data().name(), Flow.TI::exists,
                context.nameGenerator());

        register(nameField);

        broadcastCheckBox.addActionListener(broadcastActionListener);

        // Source port is display-only.
        sourcePortTextField.setEnabled(false);
        }

    @Nullable
    private static String broadcastToolTip(BroadcastType type)
        {
        return switch (type)
            {
            case CYCLIC -> RS.to("broadcast_type.cyclic.text");
            case IPDU_CYCLIC -> RS.to("broadcast_type.ipdu_cyclic.text");
            // A null tool tip clears any previous text for types without an explanation.
            default -> null;
            };
        }

    /**
     * Indicates if this entry can be set as a broadcast entry.
     * <p>
     * The decision is made based on the state of the broadcast {@link JCheckBox}.
     *
     * @return True if the broadcast check box is enabled.
     */
    protected final boolean canBroadcast()
        {
        // The enabled state is set by setBroadcastState from the BroadcastType.
        return broadcastCheckBox.isEnabled();
        }

    /**
     * The {@link FlowContext} of this dialog.
     *
     * @return {@link FlowContext}.
     */
    protected abstract FlowContext context();

    /**
     * Set the initial focus on the name field.
     */
    @Override
    @MustBeInvokedByOverriders
    protected void init()
        {
        super.init();

        setInitialFocus(nameField);
        }

    /**
     * Indicates if the user has checked the broadcast option.
     *
     * @return True if enabled.
     */
    protected final boolean isBroadcast()
        {
        return broadcastCheckBox.isSelected();
        }

    /**
     * Return the {@link Name} from entry in the {@link #nameField name text field}.
     *
     * @return {@link Name}
     */
    protected final Name name()
        {
        return nameField.getValue();
        }

    /**
     * Call-back for the broadcast check box.
     */
    protected abstract void onChangeBroadcast();

    /**
     * Populate the name and source port fields from the context's {@link FlowData data}.
     */
    @Override
    @MustBeInvokedByOverriders
    protected void populate()
        {
        // Calls the subclass context(), so this may only run after construction has finished.
        FlowContext context = context();
        FlowData data = context.data();

        nameField.setValue(data.name());

        setSourcePortID(data.sourcePort().portID());
        }

    /**
     * Set the broadcast state from an {@link BroadcastType} AND adjust the tool tip
     * appropriately. We need to remove the action listener as to not trigger un-warranted
     * call-backs!
     *
     * @param type {@link BroadcastType} choice.
     */
    protected final void setBroadcastState(BroadcastType type)
        {
        broadcastCheckBox.removeActionListener(broadcastActionListener);

        // Broadcast is always cleared here, even when the new type allows it.
        broadcastCheckBox.setSelected(false);
        broadcastCheckBox.setEnabled(type.canBroadcast());
        broadcastCheckBox.setToolTipText(broadcastToolTip(type));

        broadcastCheckBox.addActionListener(broadcastActionListener);
        }

    private void setSourcePortID(PortID value)
        {
        sourcePortTextField.setText(value.toString());
        }

    protected final JLabel nameLabel()
        {
        return nameLabel;
        }

    protected final JLabel sourcePortLabel()
        {
        return sourcePortLabel;
        }

    protected final JTextField sourcePortTextField()
        {
        return sourcePortTextField;
        }

    protected final TCNNameField nameField()
        {
        return nameField;
        }
    }
