package com.talderex.action.dialog;

import com.talderex.action.context.FlexRayLinkContext;
import com.talderex.base.RS;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.port.HostFlexRayPort;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialogs for selecting source bus and host node in adding a link. See
 * {@link HostFlexRayPort} for details.
 */
public final class FlexRayLinkDialog extends TCNDialog
{
  /**
   * Provides access to each source bus and its host ports.
   */
  private static class BusComboBoxModel extends DefaultComboBoxModel<String>
  {
    private static final long serialVersionUID = 8480360218555840479L;
    /**
     * The entries in this list line up with the combo box items by index: the name at model index
     * i belongs to rows.get(i).
     */
    private final List<FlexRayLinkContext.Entry> rows = new ArrayList<>(10);

    /**
     * Returns the bus selected in the combo box.
     * @return The bus selected in the combo box.
     */
    private FlexRayBus bus()
    {
      return entry().bus();
    }

    /**
     * Returns the entry selected in the combo box.
     * @return The entry selected in the combo box.
     */
    private FlexRayLinkContext.Entry entry()
    {
      // Throws NoSuchElementException when nothing is selected. Selection is looked up by name, so
      // if two buses share a name, the first entry with that name is used.
      return rows.get(getIndexOf(Optional.ofNullable(getSelectedItem())
          .orElseThrow()));
    }

    /**
     * Returns the list of ports associated with the source bus.
     * @return The list of ports associated with the source bus.
     */
    private List<HostFlexRayPort> ports()
    {
      return entry().ports();
    }

    /**
     * Configures the model with each entry in source link context.
     * @param context Source link context.
     */
    private void set(FlexRayLinkContext context)
    {
      // The model and the list are cleared and refilled together so their indexes stay aligned.
      // The selection is left empty until populate() picks the first bus.
      removeAllElements();
      rows.clear();
      rows.addAll(context.entries());
      rows.forEach(row -> addElement(row.bus().name().toString()));
      setSelectedItem(null);
    }
  }

  /**
   * Provides access to the host ports of the selected bus.
   */
  private static class PortComboBoxModel extends DefaultComboBoxModel<String>
  {
    private static final long serialVersionUID = 7310387360376439099L;

    private final List<HostFlexRayPort> rows = new ArrayList<>(10);

    /**
     * Returns the node port selected in the combo box.
     * @return The node port selected in the combo box.
     */
    private HostFlexRayPort port()
    {
      // Resolves the selection through the port-id string. Duplicate ids resolve to the first port
      // with that id.
      return rows.get(getIndexOf(Optional.ofNullable(getSelectedItem())
          .orElseThrow()));
    }

    /**
     * Configures the model with all the input ports in a list.
     * @param ports List of input node ports.
     */
    private void set(Collection<HostFlexRayPort> ports)
    {
      removeAllElements();
      rows.clear();
      rows.addAll(ports);
      rows.forEach(row -> addElement(row.portID().toString()));
      // Selects the first port so that port() works without user input. An empty port collection
      // throws NoSuchElementException, so every bus needs at least one port.
      setSelectedItem(rows.getFirst().portID().toString());
    }
  }

  private static final long serialVersionUID = -5386180969196451650L;
  private final BusComboBoxModel busModel = new BusComboBoxModel();
  private final TCNComboBox<String> busComboBox;
  private final PortComboBoxModel portModel = new PortComboBoxModel();
  private final TCNComboBox<String> portComboBox;

  /**
   * Initializes the dialog with source link context containing source buses
   * and their associated host nodes.
   * @param context Source link context.
   */
  private FlexRayLinkDialog(FlexRayLinkContext context)
  {
    // The model is filled before the combo box and its listener exist, so filling it does not
    // trigger onBusChanged, and the port list starts empty.
    busModel.set(context);
    this.busComboBox = TCNComboBox.create(busModel);
    this.portComboBox = TCNComboBox.create(portModel);

    busComboBox.addActionListener(this::onBusChanged);
  }

  /**
   * Returns the bus selected in source bus dialog.
   * @return The bus selected in source bus dialog.
   */
  public FlexRayBus bus()
  {
    return busModel.bus();
  }

  /**
   * Create the dialog content area.
   * @return The dialog content area.
   */
  private JPanel createContentArea()
  {
    JPanel contentArea = new JPanel(new MigLayout("wrap 2", "[][grow]"));

    contentArea.add(
        UIFactory.createLabel(RS.of("dialog.link.label.source.text")),
        "align label");
    contentArea.add(busComboBox, "growx");
    contentArea.add(
        UIFactory.createLabel(RS.of("dialog.link.label.target.text")),
        "align label");
    contentArea.add(portComboBox, "growx");

    return contentArea;
  }

  /**
   * Initializes the panel content.
   */
  @Override protected void init()
  {
    super.init();

    mainPanel().add(createContentArea(), BorderLayout.CENTER);
    setTitle(RS.of("dialog.flexraylink.title.add"));
  }

  /**
   * Prompts the user to select a bus, then a host port to create a link. See
   * {@link HostFlexRayPort} for details.
   * @param context Provides all buses, host ports and links for the current
   *     network.
   * @return The dialog.
   */
  public static FlexRayLinkDialog of(FlexRayLinkContext context)
  {
    return setup(FlexRayLinkDialog::new, context);
  }

  /**
   * Configures port content model based on new selected bus.
   * @param e Time stamp, modifier keys, where triggered.
   */
  private void onBusChanged(ActionEvent e)
  {
    // Replaces the port list with the new bus's ports and selects the first one, so an earlier
    // port choice is discarded.
    portModel.set(busModel.ports());
  }

  /**
   * Populates fields with source link context.
   */
  @Override protected void populate()
  {
    // This needs at least one bus, because an empty combo box rejects index 0. Selecting it fires
    // onBusChanged, which fills the port list.
    busComboBox.setSelectedIndex(0);
  }

  /**
   * Returns the port selected by the user.
   * @return The port selected by the user.
   */
  public HostFlexRayPort port()
  {
    return portModel.port();
  }
}
