package com.talderex.action.dialog;

import com.talderex.action.context.GPTPContext;
import com.talderex.action.table.GPTPTable;
import com.talderex.base.RS;
import com.talderex.model.attribute.GPTPSyncPeriod;
import com.talderex.model.data.GPTPData;
import com.talderex.model.type.Component;
import com.talderex.model.type.Switch;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNNameField;
import com.talderex.ui.field.TCNTimeField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Allows user to edit source gPTP data. See {@link GPTPData} for details.
 */
public final class GPTPDialog extends TCNDialog
{
  private static final long serialVersionUID = -4047475465608053461L;

  private final GPTPContext context;
  private final TCNNameField gmTextField;
  private final TCNNameField nameField;
  private final TCNTimeField syncPeriodField = TCNTimeField
      .create(GPTPSyncPeriod.TIME, false);

  private final JCheckBox syncPeriodCheckBox = UIFactory
      .createCheckBox(RS.of("dialog.gptp.checkbox.sync_period.text"));

  /**
   * Initializes the dialog with context and context data.
   * @param context Provides dialog context and context data.
   */
  private GPTPDialog(GPTPContext context)
  {
    this.context = context;

    syncPeriodCheckBox.addActionListener(this::onSyncPeriodChange);
    // The field starts disabled and not required. Only selecting the check box makes it editable
    // and validated.
    syncPeriodField.setEnabled(false);

    // The grandmaster name is display only. It is disabled, not registered, and never read back by
    // data().
    this.gmTextField = TCNNameField.create(context.data().gm().name(),
        Component.TI::exists, Switch.NAME_QUERY::generate);
    gmTextField.setEnabled(false);

    this.nameField = TCNNameField.create(context.data().name(),
        GPTPDomain.TI::exists, GPTPDomain.NAME_QUERY::generate);
    register(nameField);
    register(syncPeriodField);
  }

  /**
   * Creates the dialog content area.
   * @return The dialog content area.
   */
  private JPanel createContentArea()
  {
    final JPanel contentArea = new JPanel(new MigLayout("wrap 2", "[][grow]"));

    contentArea.add(UIFactory.createLabel(RS.of("label.object.name.text")));
    contentArea.add(nameField);
    contentArea.add(UIFactory.createLabel(RS.of("dialog.gptp.label.gm.text")));
    contentArea.add(gmTextField);
    contentArea.add(syncPeriodCheckBox);
    contentArea.add(syncPeriodField);

    return contentArea;
  }

  /**
   * Returns source gPTP data.
   * @return Source gPTP data.
   */
  public GPTPData data()
  {
    // Only the name and sync period come from the fields. The grandmaster and every other
    // attribute are taken from context.data().
    final GPTPData data = context.data();

    data.set(nameField.getValue());
    data.set(syncPeriod());

    return data;
  }

  /**
   * Initializes the dialog.
   */
  @Override protected void init()
  {
    super.init();

    mainPanel().add(createContentArea(), BorderLayout.PAGE_START);
    // Shows a 15-row table of the context's gPTP data below the form.
    mainPanel().add(GPTPTable.of(context.data()).createScrollPane(15),
        BorderLayout.CENTER);
    setInitialFocus(nameField);
    setTitle(context.isEdit()
        ? RS.of("dialog.gptp.title.edit", context.data().name())
        : RS.of("dialog.gptp.title.new"));
  }

  /**
   * Prompts user to provide source gPTP data.
   * @param context Provides dialog context and default gPTP data.
   * @return The dialog.
   */
  public static GPTPDialog of(GPTPContext context)
  {
    return setup(GPTPDialog::new, context);
  }

  /**
   * Enables or disables the sync period field to match the check box and
   * sets the default value when enabled.
   * @param event Time stamp, modifier keys and where triggered.
   */
  private void onSyncPeriodChange(ActionEvent event)
  {
    final boolean isEnabled = syncPeriodCheckBox.isSelected();

    // Required and enabled follow the check box together, so a disabled field is never required.
    syncPeriodField.setRequired(isEnabled);
    syncPeriodField.setEnabled(isEnabled);

    // Checking the box always resets the value to the default, so unchecking and rechecking
    // discards a typed value.
    if (isEnabled)
      syncPeriodField.setValue(GPTPSyncPeriod.of().value());
  }

  /**
   * Populates fields with source gPTP data.
   */
  @Override protected void populate()
  {
    final GPTPData data = context.data();

    gmTextField.setValue(data.gm().name());
    nameField.setValue(data.name());

    final GPTPSyncPeriod syncPeriod = data.syncPeriod();

    // doClick assumes the box is still unchecked, because a second click would uncheck it. doClick
    // runs the listener, which writes the default value, so the stored value has to be set
    // afterwards or it would be overwritten.
    if (!syncPeriod.isDisabled())
    {
      syncPeriodCheckBox.doClick();
      syncPeriodField.setValue(syncPeriod.value());
    }
  }

  /**
   * Returns the gPTP sync period value if {@code syncPeriodCheckBox} is
   * selected. If not, returns a disabled value.
   * @return The gPTP sync period value or a disabled value.
   */
  private GPTPSyncPeriod syncPeriod()
  {
    // While the box is unchecked, the field text is ignored and a disabled period is returned.
    return syncPeriodCheckBox.isSelected()
        ? GPTPSyncPeriod.of(syncPeriodField.getValue())
        : GPTPSyncPeriod.ofDisabled();
  }
}
