package com.talderex.action.common;

import com.talderex.action.context.flow.FlowContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.BitSize;
import com.talderex.model.attribute.Offset;
import com.talderex.model.attribute.Period;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.data.IPDUData;
import com.talderex.model.type.IPDU;
import com.talderex.ui.TCNValidatable;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNTimeField;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.Serial;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * Selector for multiple IPDUs in a given Context.
 * <p>
 * Contains an arbitrary number of combo boxes which allows one to select an IPDU from each box.
 * The caller supplies a list of possible IPDUs from which the user can pick. The IPDU selector
 * will inhibit selecting incompatible IPDUs.
 *
 * @param <T> type of selectable elements
 */
public final class IPDUSelector<T extends IPDUFlowEntry> extends JPanel implements TCNValidatable {

  /**
   * Combo box model for IPDUs.
   * <p>
   * The first row in the combo box is empty unless the selection is required.
   *
   * @param <S> type of selectable elements
   */
  private static final class IPDUComboBoxModel<S extends IPDUFlowEntry> extends DefaultComboBoxModel<String> {
    @Serial
    private static final long serialVersionUID = 2426274912950986091L;

    /**
     * Placeholder item shown as the first row of optional boxes.
     */
    @NonNls
    private static final String NON_REQUIRED = "";

    // If true then this IPDUSelector is associated with a param which is required
    // When false, then we expect a empty row in the drop down list
    private final boolean isRequired;

    // Data associated with the model
    private final List<S> rows = new ArrayList<>(10);

    /**
     * Return the selected element.
     *
     * @return empty if no model is selected (unable to find associated element)
     */
    Optional<S> selectedEntry() {
      var selectedItem = getSelectedItem();
      if (selectedItem == null) {
        return Optional.empty();
      }
      // Index is negative when the selected item is not in the list, which happens when set() or
      // populate() selects a name that is absent.
      var index = getIndexOf(selectedItem);
      if (index < 0 || (!isRequired && index == 0)) {
        return Optional.empty(); // empty row
      }
      // Optional boxes have the placeholder at index 0, so items sit one position ahead of rows.
      // For items ["", A, B], selecting B gives index 2 and rows.get(1).
      return Optional.of(rows.get(index - (isRequired ? 0 : 1)));
    }

    void populate(final Collection<? extends S> entries, @Nullable final IPDU ipdu) {
      // Skips only when entries is a List equal to the sorted rows. When it skips, the current
      // selection is kept and the ipdu argument is ignored; otherwise the box is rebuilt.
      if (entries.equals(rows)) {
        return; // Unchanged
      }

      removeAllElements();
      rows.clear();

      // Populate auto values (not part of original list)
      if (!isRequired) {
        addElement(NON_REQUIRED);
      }

      // Populate original values
      var sort = Comparator.comparing(IPDUFlowEntry::ipdu, IPDU.SORT_NAME);
      rows.addAll(entries.stream().sorted(sort).toList());
      // Items are names, and selectedEntry maps them back by index, so item order must match rows
      // order exactly.
      rows.forEach(row -> addElement(row.ipdu().name().toString()));

      // Populate when given
      if (ipdu != null) {
        set(ipdu);
      } else {
        setSelectedItem(isRequired ? NON_REQUIRED : null);
      }
    }

    void set(final IPDU ipdu) {
      setSelectedItem(ipdu.name().toString());
    }

    public IPDUComboBoxModel(final boolean isRequired) {
      this.isRequired = isRequired;
    }

    public final boolean isRequired() {
      return isRequired;
    }
  }

  /**
   * Contains data structure of a single combo box with its associated view.
   *
   * @param <S> type of show entry
   */
  private static final class Row<S extends IPDUFlowEntry> {
    private final IPDUComboBoxModel<S> comboBoxModel; // IPDU Cmb Box Model
    private final JComboBox<String> comboBox;         // IPDU Cmb Box

    private final IPDUView view;
    private boolean bitSizeStatusOK = true; // True if we do not have a ipdu that is to large (according to the bitSizeDomain)

    Row(final boolean isRequired) {
      this.comboBoxModel = new IPDUComboBoxModel<>(isRequired);
      this.comboBox = new JComboBox<>(comboBoxModel);
      this.view = IPDUView.create();
      comboBox.addActionListener(this::onIPDUChange);
    }

    void addChangeListener(final Consumer<? super Row<S>> listener) {
      comboBox.addActionListener(e -> listener.accept(this));
    }

    Optional<IPDU> ipdu() {
      return selectedEntry().map(IPDUFlowEntry::ipdu);
    }

    /**
     * view.clear() resets the error outline, so the stored bit size status is reapplied
     * afterwards.
     */
    private void onIPDUChange(final ActionEvent e) {
      // Display the selected entry in the IPDU View
      comboBoxModel.selectedEntry().map(IPDUFlowEntry::ipdu).map(IPDU::data)
          .ifPresentOrElse(view::populate, view::clear);

      // Highlight view component when we have exceeded the data size
      setBitSizeStatus(bitSizeStatusOK);
    }

    void populate(final Collection<? extends S> entries, @Nullable final IPDU ipdu) {
      comboBoxModel.populate(entries, ipdu);
    }

    Optional<S> selectedEntry() {
      return comboBoxModel.selectedEntry();
    }

    void set(final IPDU ipdu) {
      comboBoxModel.set(ipdu);
    }

    /**
     * The status is always stored, but it is only shown when an IPDU is selected, so an empty box
     * never gets an error outline.
     */
    void setBitSizeStatus(final boolean isOK) {
      bitSizeStatusOK = isOK;
      if (ipdu().isPresent()) {
        view.setBitSizeStatus(isOK);
      }
    }

    public final IPDUComboBoxModel<S> comboBoxModel() {
      return comboBoxModel;
    }

    public final JComboBox<String> comboBox() {
      return comboBox;
    }

    public final IPDUView view() {
      return view;
    }

    public final boolean bitSizeStatusOK() {
      return bitSizeStatusOK;
    }
  }

  /**
   * Shows the IPDU Configuration object based on the selected element in the IPDU Combo Box.
   */
  private static final class IPDUView extends JPanel {
    @Serial
    private static final long serialVersionUID = 2891791011440497620L;

    private final JCheckBox randomOffsetCheckBox = UIFactory.createCheckBox(RS.of("checkbox.ipdu.random_offset.text"));

    private final JTextField bitSizeTextField = new JTextField();
    private final JTextField bitSizeMinTextField = new JTextField();
    private final JTextField bitSizeMaxTextField = new JTextField();

    private final TCNTimeField offsetField = TCNTimeField.create(Offset.TIME.toMS(), false);
    private final TCNTimeField periodField = TCNTimeField.create(Period.TIME.toMS(), true);
    private final JLabel bitSizeLabel = UIFactory.createLabel(RS.of("label.ipdu.bitsize.text"));
    private final JLabel bitSizeRandomLabel = UIFactory.createLabel(RS.of("label.ipdu.bitsize.text"));

    /**
     * The view only displays the selected IPDU; none of its fields can be edited.
     */
    private IPDUView() {
      bitSizeTextField.setEnabled(false); // Read only
      bitSizeMinTextField.setEnabled(false); // Read only
      bitSizeMaxTextField.setEnabled(false); // Read only
      offsetField.setEnabled(false); // Read only
      periodField.setEnabled(false); // Read only
      randomOffsetCheckBox.setEnabled(false); // Read only

      setLayout(new MigLayout("fillx", "[][grow][]"));
      add(UIFactory.createLabel(RS.of("label.ipdu.period.text")), "align label");
      add(periodField, "growx, span");
      add(UIFactory.createLabel(RS.of("label.ipdu.offset.text")), "align label");
      add(offsetField, "growx");
      add(randomOffsetCheckBox, "span");
      // hidemode 3 makes hidden components take no space, so switching between fixed and random
      // bit size leaves no gap.
      add(bitSizeLabel, "hidemode 3");
      add(bitSizeTextField, "hidemode 3, growx, span");
      add(bitSizeRandomLabel, "hidemode 3");
      add(bitSizeMinTextField, "hidemode 3, growx, span, split 2");
      add(bitSizeMaxTextField, "hidemode 3");
    }

    /**
     * Resets to the fixed bit size layout and clears any error marker.
     */
    void clear() {
      randomOffsetCheckBox.setSelected(false);
      offsetField.setText(null);
      periodField.setText(null);
      bitSizeLabel.setVisible(true);
      bitSizeTextField.setVisible(true);
      bitSizeTextField.setText(null);
      bitSizeRandomLabel.setVisible(false);
      bitSizeMinTextField.setVisible(false);
      bitSizeMaxTextField.setVisible(false);
      setBitSizeStatus(true);
    }

    static IPDUView create() {
      var component = new IPDUView();
      component.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createLineBorder(Color.LIGHT_GRAY),
          BorderFactory.createEmptyBorder(10, 5, 10, 5))
      );
      return component;
    }

    void populate(final IPDUData attributes) {
      setBitSize(attributes.bitSize());
      periodField.setValue(attributes.period().value());
      setOffset(attributes.offset());
      var isRandomBitsize = attributes.bitSize().isRandom();
      bitSizeLabel.setVisible(!isRandomBitsize);
      bitSizeTextField.setVisible(!isRandomBitsize);
      bitSizeRandomLabel.setVisible(isRandomBitsize);
      bitSizeMinTextField.setVisible(isRandomBitsize);
      bitSizeMaxTextField.setVisible(isRandomBitsize);
    }

    /**
     * Set the bitsize.
     *
     * @param bitSize the bitsize value
     */
    private void setBitSize(final BitSize bitSize) {
      // A missing value is shown as empty text.
      if (bitSize.isRandom()) {
        bitSizeMinTextField.setText(bitSize.minValue().map(Object::toString).orElse(""));
        bitSizeMaxTextField.setText(bitSize.maxValue().map(Object::toString).orElse(""));
      } else {
        bitSizeTextField.setText(bitSize.value().map(Object::toString).orElse(""));
      }
    }

    void setBitSizeStatus(final boolean isOK) {
      setBitSizeStatus(bitSizeTextField, isOK);
      setBitSizeStatus(bitSizeMinTextField, isOK);
      setBitSizeStatus(bitSizeMaxTextField, isOK);
      repaint();
    }

    private static void setBitSizeStatus(final JTextField field, final boolean isOK) {
      field.setToolTipText(isOK ? null : "The Data Size of the selected IPDU(s) is to large");
      // null clears both the tooltip and the outline marker.
      field.putClientProperty("JComponent.outline", isOK ? null : "error");
    }

    private void setOffset(final Offset value) {
      var isRandom = value.isRandom();
      randomOffsetCheckBox.setSelected(isRandom);
      // An offset without a value leaves the field empty.
      value.value().ifPresentOrElse(offsetField::setValue, () -> offsetField.setText(null));
    }
  }

  @Serial
  private static final long serialVersionUID = -3032015018741508818L;

  // Collections of entries which the user can select from (when interacting with this component)
  private final Collection<? extends T> entries;

  // Max number of bits that can be used by all selected IPDUs
  private IPDUBitSizeDomain bitSizeDomain = IPDUBitSizeDomain.DEFAULT;

  // Empty when not initialized
  private final List<Row<T>> rows;

  private final Collection<Runnable> changeListeners = new ArrayList<>(1);

  private final Collection<Runnable> validatorListeners = new ArrayList<>(1);

  // Used to avoid reacting to the side effect of changing the model of an IPDU ComboBox which would then again trigger the selection updater
  private boolean isUpdating = false;

  /**
   * Build and populate this panel.
   *
   * @param context the context
   * @param entries the input entries
   */
  private IPDUSelector(final FlowContext context, final Collection<? extends T> entries) {
    // Kept as given; every refilter starts again from this full set.
    this.entries = entries;

    var isEdit = context.isEdit();
    var mi = context.data().ipduMappingInfo();

    // Number of editors
    var minCount = isEdit ? context.data().ipdus().size() : mi.minIPDUCount();
    var maxCount = isEdit ? context.data().ipdus().size() : Integer.min(mi.maxIPDUCount(), entries.size());
    rows = new ArrayList<>(maxCount); // Ensure we can accommodate min/max

    // With zero boxes no layout or components are added and rows stays empty.
    if (maxCount > 0) {
      setLayout(new MigLayout("fillx", "[][grow]"));
      for (var i = 0; i < maxCount; i++) {
        // The first minCount boxes are required; if minCount exceeds maxCount, all boxes are
        // required.
        var row = new Row<T>(i < minCount); // Min rows are required, remainder are optional
        rows.add(row);
        add(UIFactory.createLabel(RS.of("dialog.ipduflow.label.ipdu.text")), "align label");
        add(row.comboBox(), "span");
        add(row.view(), "span");
      }
    }

    // The overridden setEnabled also disables every combo box.
    setEnabled(!isEdit); // Selection is fixed in edit mode
  }

  /**
   * Add a change listener.
   * <p>The listener is called when the IPDU selection changes.</p>
   */
  public void addChangeListener(final Runnable listener) {
    changeListeners.add(listener);
  }

  @Override
  public void addValidatorListener(final Runnable listener) {
    validatorListeners.add(listener);
  }

  /**
   * Create the ipdu selector.
   *
   * @param context the flow context
   * @param entries the entries to select from
   * @param <S>     type of entries to select from
   *
   * @return the newly create ipdu selector
   */
  public static <S extends IPDUFlowEntry> IPDUSelector<S> create(final FlowContext context, final Collection<? extends S> entries) {
    // Checked only when assertions are enabled.
    assert !entries.isEmpty();
    return new IPDUSelector<>(context, entries);
  }

  /**
   * Return a stream of selected ipdus.
   */
  private Stream<IPDU> ipdus() {
    return rows.stream().map(Row::ipdu).flatMap(Optional::stream);
  }

  @Override
  public boolean isOK() {
    // updateBitSizeState gives every row the same status, so this is true only while the bit sum
    // fits the domain.
    return rows.stream().allMatch(Row::bitSizeStatusOK);
  }

  /**
   * Rebuilds each other row's options. IPDUs picked elsewhere are left out, but the row keeps its
   * own pick; every option must be compatible with all selected entries and with the options
   * already kept. Kept options are checked greedily in entries order: of two entries incompatible
   * with each other, only the earlier one is offered.
   */
  private void onChangeIPDU(final Row<T> changedRow) {
    if (isUpdating) {
      return; // Do not react to side effect of changing model list
    }

    // row.populate changes selections, which fire action listeners that re-enter this method.
    isUpdating = true;

    var usedEntries = selectedEntries();
    var usedIPDUs = ipdus().toList();

    for (var row : rows) {
      // Ensure we skip current row
      if (row.equals(changedRow)) {
        continue;
      }

      // Update combo box selection (inhibit incompatible IPDUs)
      var rowIPDU = row.ipdu();
      Collection<T> newEntries = new ArrayList<>(entries.size());
      for (T entry : entries) {
        var entryIPDU = entry.ipdu();
        var isOwnIPDU = rowIPDU.filter(entryIPDU::equals).isPresent(); // part of the current combo box selection

        // Only consider including, if not already a user selected IPDU
        if (usedIPDUs.contains(entryIPDU) && !isOwnIPDU) {
          continue; // Option is already selected in another row
        }


        // Only include option if it is compatible with both the already included and the selected entries
        var isCompatible1 = newEntries.stream().allMatch(e -> e.isCompatible(entry));
        var isCompatible2 = usedEntries.stream().allMatch(e -> e.isCompatible(entry));
        var isCompatible = isCompatible1 && isCompatible2;
        assert isCompatible || !isOwnIPDU; // We should never get incompatible entries from the user provided list of entries
        if (isCompatible) {
          newEntries.add(entry);
        }
      }
      // Keeps the row's current IPDU selected in its new list.
      row.populate(newEntries, rowIPDU.orElse(null));
    }
    // Runs while isUpdating is true, so selection changes made by a listener do not refilter.
    changeListeners.forEach(Runnable::run);
    updateBitSizeState();

    isUpdating = false;
  }

  /**
   * Set state to currently selected entries.
   * <p>
   * Afterwards the combo boxes are filtered based on the filter rules.
   *
   * @param selectedIPDUs currently selected IPDUs
   */
  public void populate(final List<IPDU> selectedIPDUs) {
    // Checked only when assertions are enabled.
    assert selectedIPDUs.size() <= entries.size();

    // Rows are filled before listeners are attached, so the initial fill does not refilter. Each
    // call adds another onChangeIPDU listener per row.
    rows.forEach(row -> row.populate(entries, null));
    rows.forEach(row -> row.addChangeListener(this::onChangeIPDU));
    // The i-th IPDU goes to the i-th box, so there must be at least as many boxes as IPDUs. Each
    // set fires onChangeIPDU.
    for (var i = 0; i < selectedIPDUs.size(); i++) {
      rows.get(i).set(selectedIPDUs.get(i));
    }
    if (selectedIPDUs.isEmpty()) {
      // Requires at least one row, because getFirst throws on an empty list. Index 0 is the
      // placeholder for an optional box, or the first sorted entry for a required one.
      rows.getFirst().comboBox().setSelectedIndex(0); // Default to first option
    }
  }

  /**
   * Return the selected entries.
   *
   * @return immutable list of selected entries
   */
  public @UnmodifiableView List<T> selectedEntries() {
    return selectedEntriesStream().toList();
  }

  /**
   * Return a stream of selected entries.
   */
  private Stream<T> selectedEntriesStream() {
    return rows.stream().map(Row::selectedEntry).flatMap(Optional::stream);
  }

  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    // JPanel.setEnabled does not reach child components, so the combo boxes are switched
    // explicitly.
    rows.forEach(row -> row.comboBox().setEnabled(enabled));
    updateState();
  }

  /**
   * Set the bit size domain.
   * <p>
   * Updates state based on domain.
   *
   * @param value the new domain
   */
  public void setBitSizeDomain(final IPDUBitSizeDomain value) {
    bitSizeDomain = value;
    updateBitSizeState();
  }

  private void updateBitSizeState() {
    // Sums each selected IPDU's largest possible bit size, e.g. 64 + 128 + 256 = 448, then checks
    // the total against bitSizeDomain.max().
    int bitsUsed = ipdus().map(IPDU::bitSize).mapToInt(BitSize::anyMax).sum();
    rows.forEach(row -> row.setBitSizeStatus(bitsUsed <= bitSizeDomain.max()));
    updateState();
  }

  private void updateState() {
    // Lets validators re-read isOK().
    validatorListeners.forEach(Runnable::run);
  }
}
