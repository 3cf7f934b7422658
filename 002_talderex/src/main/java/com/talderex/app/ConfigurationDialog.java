/*
 * Builds a modal preferences dialog out of tabs that each supply a title, a component, and save
 * and reset behaviour against one shared Configuration. display constructs the dialog, lays out
 * the tabbed pane and the button row, calls init on every tab so their widgets show current
 * values, then packs and shows it. Because the dialog is APPLICATION_MODAL, setVisible blocks
 * until it closes. OK asks every tab to write into the configuration and Cancel only disposes.
 * Reset acts on the selected tab alone and is enabled by that tab's canReset.
 */
package com.talderex.app;

import com.talderex.action.table.CapturePathsTable;
import com.talderex.base.ChartConfiguration;
import com.talderex.base.Configuration;
import com.talderex.base.RS;
import com.talderex.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.Serial;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public final class ConfigurationDialog extends JDialog {

  @Serial
  private static final long serialVersionUID = -3768875517269045501L;

  /**
   * Contract every tab fulfils. The dialog calls title and createTabComponent while building the
   * pane, init once all components are in place, onSave on OK, and onReset only for the selected
   * tab while its canReset keeps the reset button enabled. Without a permits clause, the permitted
   * implementations are the two nested classes of this file.
   */
  private sealed interface Tab {

    boolean canReset();

    Component createTabComponent();

    void init();

    void onReset(Configuration config);

    void onSave(Configuration config);

    RS title();
  }

  /**
   * Tab that edits the capture paths through a CapturePathsTable built from the configuration; it
   * cannot be reset, so the reset button is disabled while it is selected.
   */
  private static final class CapturePathsPreferences implements Tab {

    private final CapturePathsTable capturePathsTable;

    private CapturePathsPreferences(Configuration config) {
      capturePathsTable = CapturePathsTable.of(config);
    }

    @Override
    public boolean canReset() {
      return false;
    }

    @Override
    public Component createTabComponent() {
      JScrollPane scrollPane = capturePathsTable.createScrollPane(10);
      // Puts a 10-pixel empty margin outside the scroll pane's existing border, keeping that
      // border inside the margin.
      scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), scrollPane.getBorder()));
      return scrollPane;
    }

    @Override
    public void init() {
      // Do nothing.
    }

    @Override
    public void onReset(Configuration config) {
      // Do nothing.
    }

    @Override
    public void onSave(Configuration config) {
      // The table's userPaths replace the configuration's capture paths only when OK is pressed.
      config.setCapturePaths(capturePathsTable.userPaths());
    }

    @Override
    public RS title() {
      return RS.of("preferences.pane.simulator.capture_paths.text");
    }
  }

  /**
   * Tab for chart settings: every widget edits the working ChartConfiguration, and onSave hands
   * that object to the configuration.
   */
  private static final class SimulationPreferences implements Tab {

    private final JLabel cdfColorPreviewLabel;
    /**
     * Checkboxes are created in field initialisers with handler method references, so they exist
     * before the constructor body runs.
     */
    private final JCheckBox interpolateCheckBox = UIFactory.createCheckBox(RS.of("preferences.simulator.checkbox.interpolate.text"), this::onInterpolateChanged);
    private final JLabel normalColorPreviewLabel;
    private final Component owner;
    private final JCheckBox showCDFCheckBox = UIFactory.createCheckBox(RS.of("preferences.simulator.checkbox.show_cdf.text"), this::onShowCDFChanged);
    private final JCheckBox showCrosshairCheckBox = UIFactory.createCheckBox(RS.of("preferences.simulator.checkbox.show_crosshair.text"), this::onShowCrosshairChanged);
    private final JLabel watchdogNOKColorPreviewLabel;
    private final JLabel watchdogOKColorPreviewLabel;

    /**
     * Object the widgets read from and write to; onReset replaces it, so handlers must always go
     * through this field rather than keep their own reference.
     */
    private ChartConfiguration working;

    private SimulationPreferences(Component owner, Configuration configuration) {
      this.owner = owner;
      working = configuration.charts().copy();
      // Preview labels start with the working colours; populateWithPreferences sets them again
      // during init and after a reset.
      cdfColorPreviewLabel = createPreviewLabel(working.cdfColor());
      normalColorPreviewLabel = createPreviewLabel(working.normalColor());
      watchdogNOKColorPreviewLabel = createPreviewLabel(working.watchdogNOKColor());
      watchdogOKColorPreviewLabel = createPreviewLabel(working.watchdogOKColor());
    }

    @Override
    public boolean canReset() {
      return true;
    }

    private @Nullable Color chooseColor(Color preset) {
      // JColorChooser.showDialog returns null when the user cancels, which onChooseColor treats as
      // "no change".
      return JColorChooser.showDialog(owner, RS.to("preferences.simulator.color_chooser.title"), preset);
    }

    private JPanel createColorPanel() {
      JPanel panel = createPartPanel(RS.to("preferences.simulator.panel.color.title"));

      // Normal Color...
      panel.add(UIFactory.createLabel(RS.of("preferences.simulator.label.normal_color.text")));
      panel.add(normalColorPreviewLabel);
      panel.add(UIFactory.createButton(RS.of("preferences.simulator.button.choose_color.text"), this::onChooseNormalColor));

      // Watchdog OK color...
      panel.add(UIFactory.createLabel(RS.of("preferences.simulator.label.watchdog_ok_color.text")));
      panel.add(watchdogOKColorPreviewLabel);
      panel.add(UIFactory.createButton(RS.of("preferences.simulator.button.choose_color.text"), this::onChooseWatchdogOKColor));

      // Watchdog NOK color...
      panel.add(UIFactory.createLabel(RS.of("preferences.simulator.label.watchdog_nok_color.text")));
      panel.add(watchdogNOKColorPreviewLabel);
      panel.add(UIFactory.createButton(RS.of("preferences.simulator.button.choose_color.text"), this::onChooseWatchdogNOKColor));

      // Done
      return panel;
    }

    private static JPanel createPartPanel(String titel) {
      JPanel panel = new JPanel();
      panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), titel, TitledBorder.LEADING,
          TitledBorder.TOP, null, null));
      // "wrap 3" gives three cells per row (label, preview stretched by "grow, fill", button), so
      // each colour row adds exactly three components and a checkbox needs "span" to take a whole
      // row.
      panel.setLayout(new MigLayout("wrap 3", "[][grow, fill][]", "grow, fill"));
      return panel;
    }

    private static JLabel createPreviewLabel(Color color) {
      // The label has no text, so it shows the colour only through its background; setOpaque(true)
      // is needed because a JLabel does not paint its background otherwise.
      JLabel label = new JLabel("");
      label.setBackground(color);
      label.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
      label.setOpaque(true);
      return label;
    }

    @Override
    public Component createTabComponent() {
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout(0, 0));
      mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
      // The colour panel sits at the top with its preferred height, and the timing panel takes the
      // remaining space.
      mainPanel.add(createColorPanel(), BorderLayout.PAGE_START);
      mainPanel.add(createTimingPanel(), BorderLayout.CENTER);
      return mainPanel;
    }

    private JPanel createTimingPanel() {
      JPanel panel = createPartPanel(RS.to("preferences.simulator.panel.timing.title"));
      panel.add(showCDFCheckBox, "span");
      // The 20px and 40px indents mirror the dependency chain that updateState enforces: show CDF,
      // then crosshair, then interpolate.
      panel.add(UIFactory.createLabel(RS.of("preferences.simulator.label.cdf_color.text")), "gapx 20px");
      panel.add(cdfColorPreviewLabel);
      panel.add(UIFactory.createButton(RS.of("preferences.simulator.button.choose_color.text"), this::onChooseCDFColor));
      panel.add(showCrosshairCheckBox, "gapx 20px, span");
      panel.add(interpolateCheckBox, "gapx 40px, span");
      return panel;
    }

    @Override
    public void init() {
      // Widgets are filled from working first, because updateState reads the checkbox selections.
      populateWithPreferences();
      updateState();
    }

    /**
     * Shared by all colour buttons: the chooser opens preset to the current working colour. On
     * cancel nothing changes; otherwise the colour goes into working, the preview is repainted,
     * and the enable states are refreshed.
     */
    private void onChooseColor(JLabel label, Function<ChartConfiguration, Color> getter, BiConsumer<ChartConfiguration, Color> setter) {
      Color color = chooseColor(getter.apply(working));
      if (color != null) {
        setter.accept(working, color);
        label.setBackground(color);
        label.repaint();
        updateState();
      }
    }

    private void onChooseCDFColor(ActionEvent e) {
      onChooseColor(cdfColorPreviewLabel, ChartConfiguration::cdfColor, ChartConfiguration::setCDFColor);
    }

    private void onChooseNormalColor(ActionEvent e) {
      onChooseColor(normalColorPreviewLabel, ChartConfiguration::normalColor, ChartConfiguration::setNormalColor);
    }

    private void onChooseWatchdogNOKColor(ActionEvent e) {
      onChooseColor(watchdogNOKColorPreviewLabel, ChartConfiguration::watchdogNOKColor, ChartConfiguration::setWatchdogNOKColor);
    }

    private void onChooseWatchdogOKColor(ActionEvent e) {
      onChooseColor(watchdogOKColorPreviewLabel, ChartConfiguration::watchdogOKColor, ChartConfiguration::setWatchdogOKColor);
    }

    private void onInterpolateChanged(ItemEvent e) {
      working.setInterpolateCDF(interpolateCheckBox.isSelected());
      updateState();
    }

    @Override
    public void onSave(Configuration config) {
      // Hands the working chart settings to the configuration; only called from the dialog's OK.
      config.set(working);
    }

    /**
     * Unlike the other edits, this writes the defaults into the configuration at once, before OK.
     * The working object is then re-read from it and the widgets are refreshed.
     */
    @Override
    public void onReset(Configuration config) {
      // Reset to the default chart configuration.
      config.set(ChartConfiguration.of());
      working = config.charts().copy();
      populateWithPreferences();
      updateState();
    }

    private void onShowCDFChanged(ItemEvent e) {
      working.setShowCDF(showCDFCheckBox.isSelected());
      updateState();
    }

    private void onShowCrosshairChanged(ItemEvent e) {
      working.setShowCrosshair(showCrosshairCheckBox.isSelected());
      updateState();
    }

    private void populateWithPreferences() {
      // Populate UI with preferences.
      cdfColorPreviewLabel.setBackground(working.cdfColor());
      interpolateCheckBox.setSelected(working.interpolateCDF());
      normalColorPreviewLabel.setBackground(working.normalColor());
      showCDFCheckBox.setSelected(working.showCDF());
      showCrosshairCheckBox.setSelected(working.showCrosshair());
      watchdogNOKColorPreviewLabel.setBackground(working.watchdogNOKColor());
      watchdogOKColorPreviewLabel.setBackground(working.watchdogOKColor());
    }

    @Override
    public RS title() {
      return RS.of("preferences.pane.simulator.text");
    }

    /**
     * Enables crosshair only while show CDF is selected, and interpolate only while crosshair is
     * both enabled and selected. Example: with show CDF off, crosshair is disabled, so interpolate
     * is disabled too even if crosshair is ticked. Selections are kept; only the enabled flags
     * change. The crosshair flag is set first because the next line reads it.
     */
    private void updateState() {
      showCrosshairCheckBox.setEnabled(showCDFCheckBox.isSelected());
      interpolateCheckBox.setEnabled(showCrosshairCheckBox.isEnabled() && showCrosshairCheckBox.isSelected());
      // Re-lays out the dialog after the enable states change.
      owner.revalidate();
    }
  }

  private final JTabbedPane tabbedPane = new JTabbedPane();

  /**
   * Kept as a field so onTabChanged can toggle it.
   */
  private final JButton resetButton = UIFactory.createButton(RS.of("preferences.simulator.button.reset.text"), this::onReset);

  private final Configuration configuration;

  /**
   * List order is the tab index order in tabbedPane, which selectedTab relies on.
   */
  private final List<Tab> tabs = new ArrayList<>(5);

  /**
   * Only creates the tab objects; components are built later by init, which display calls.
   */
  private ConfigurationDialog(JFrame owner, Configuration configuration) {
    super(owner, RS.to("preferences.title"), Dialog.ModalityType.APPLICATION_MODAL);

    this.configuration = configuration;

    tabs.add(new CapturePathsPreferences(configuration));
    // The dialog is passed as owner so the colour chooser is parented to it and updateState can
    // revalidate it.
    tabs.add(new SimulationPreferences(this, configuration));
  }

  private JPanel createButtonArea() {
    JPanel panel = new JPanel();

    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The reset button is in the first column, followed by a gap of at least 100 pixels that
    // grows, pushing OK and Cancel to the right.
    panel.setLayout(new MigLayout("", "[]100:push[][]"));
    panel.add(resetButton);
    panel.add(UIFactory.createButton(RS.of("button.ok.text"), this::onOK));
    panel.add(UIFactory.createButton(RS.of("button.cancel.text"), this::onCancel));
    return panel;
  }

  /**
   * Returns only after the modal dialog has been closed by OK, Cancel or the window close.
   */
  public static ConfigurationDialog display(JFrame owner, Configuration configuration) {
    ConfigurationDialog dialog = new ConfigurationDialog(owner, configuration);
    dialog.init();

    // Pack...
    dialog.pack();
    // The packed size becomes the minimum, so the window cannot shrink below its laid-out
    // contents.
    dialog.setMinimumSize(dialog.getSize());

    // Display...
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);

    // Done.
    return dialog;
  }

  private void init() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    initTabbedPane();
    // Set explicitly because the change listener is registered after tab 0 is selected; with the
    // capture paths tab first, reset starts disabled.
    resetButton.setEnabled(selectedTab().canReset());

    Container contentPane = getContentPane();
    contentPane.add(tabbedPane, BorderLayout.CENTER);
    contentPane.add(createButtonArea(), BorderLayout.PAGE_END);

    // Tab init runs last so populating and revalidating act on components that are already in the
    // dialog.
    tabs.forEach(Tab::init);
  }

  private void initTabbedPane() {
    for (Tab tab : tabs) {
      tabbedPane.addTab(tab.title().toString(), tab.createTabComponent());
    }
    tabbedPane.setSelectedIndex(0);
    // Registered after setSelectedIndex(0), so the initial selection fires nothing.
    tabbedPane.addChangeListener(this::onTabChanged);
  }

  private void onCancel(ActionEvent e) {
    dispose();
  }

  /**
   * Every tab saves in list order, so a tab that was never opened still writes its state.
   */
  private void onOK(ActionEvent e) {
    // Save the preferences.
    for (Tab tab : tabs) {
      tab.onSave(configuration);
    }

    // Finally dispose().
    dispose();
  }

  private void onReset(ActionEvent e) {
    // Reaches only the selected tab; repaint refreshes what the tab changed.
    selectedTab().onReset(configuration);
    repaint();
  }

  private void onTabChanged(ChangeEvent e) {
    resetButton.setEnabled(selectedTab().canReset());
  }

  private Tab selectedTab() {
    // Maps the pane's selected index straight to the tabs list, which works because initTabbedPane
    // added the tabs in list order.
    return tabs.get(tabbedPane.getSelectedIndex());
  }
}
