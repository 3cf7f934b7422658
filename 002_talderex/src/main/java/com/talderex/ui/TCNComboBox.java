package com.talderex.ui;

import com.formdev.flatlaf.FlatClientProperties;
import com.talderex.base.RS;
import com.talderex.common.ValueDomain;
import com.talderex.ui.UIFactory.MatchType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends {@link JComboBox} with support for validation and tooltip display.
 *
 * <p>
 * 	If the combo box is enabled and marked as required, its <i>selected item</i> must be
 *  non-<code>null</code> for it to be valid.
 * </p>
 *
 * @param <E> the type of elements in this combo box
 */
public final class TCNComboBox<E> extends JComboBox<E> implements TCNValidatable {
	
	private static final long serialVersionUID = 7125010427174500650L;
	
	/**
	 * Listeners run in registration order on every state update. Adding the same listener twice
	 * makes it run twice.
	 */
	private final Collection<Runnable> validatorListeners = new ArrayList<>(1);

	/**
	 * The plain JComponent getter and setter are passed through super::. Passing this:: would
	 * loop, because this class's overrides call back into the tooltip state.
	 */
	private final TCNTooltipState tooltipState =
			new TCNTooltipState(this, super::getToolTipText, super::setToolTipText, this::validateValue);

	private boolean required;

	private TCNComboBox() {
		// The item listener is in place before any factory adds items. The first addItem already
		// selects an item and so triggers updateState.
		setupStateListeners();
	}

	private TCNComboBox(ComboBoxModel<E> model) {
		super(model);
		setupStateListeners();
	}

	@Override
	public void addValidatorListener(Runnable listener) {
		validatorListeners.add(listener);
	}

	/**
	 * Returns the instance of <code>TCNComboBox</code>.
	 *
	 * @param <T> the type of elements in the combo box
	 */
	public static <T> TCNComboBox<T> create() {
		return new TCNComboBox<>();
	}

	/**
	 * Returns the instance of <code>TCNComboBox</code> with the given model.
	 *
	 * @param <T> the type of elements in the combo box
	 * @param model the model to use
	 */
	public static <T> TCNComboBox<T> create(ComboBoxModel<T> model) {
		return new TCNComboBox<>(model);
	}

	/**
	 * Returns the instance of <code>TCNComboBox</code> with added <code>Integer</code>
	 * values from the given range.
	 *
	 * @param min the inclusive minimum value
	 * @param max the inclusive maximum value
	 */
	public static TCNComboBox<Integer> create(int min, int max) {
		TCNComboBox<Integer> result = new TCNComboBox<>();
		// JComboBox selects the first added item, so create(1, 3) holds 1, 2 and 3 with 1
		// selected. If min > max the result is an empty combo box with nothing selected.
		IntStream.rangeClosed(min, max).forEach(result::addItem);
		return result;
	}

	/**
	 * Returns the instance of <code>TCNComboBox</code> with added <code>String</code> versions
	 * of all the constants in the given enum, with the given default value preselected.
	 *
	 * @param defaultValue the <code>String</code> value to preselect in the combo box
	 */
	public static <T extends Enum<?>> TCNComboBox<String> create(@NotNull T defaultValue) {
		TCNComboBox<String> result = new TCNComboBox<>();
		// Enum natural order is declaration order. The list therefore follows the declared
		// constants, not the alphabetical order of their translations.
		Stream.of(defaultValue.getDeclaringClass().getEnumConstants()).sorted().map(RS::to).forEach(result::addItem);
		// The preselection matches only if RS.to yields the same string here as in the list above.
		result.setSelectedItem(RS.to(defaultValue));
		return result;
	}

	/**
	 * Returns the instance of <code>TCNComboBox</code> adding <code>Integer</code> values from
	 * the given range and centering their display.
	 *
	 * @param min the inclusive minimum value
	 * @param max the inclusive maximum value
	 */
	public static TCNComboBox<Integer> createCenter(int min, int max) {
		TCNComboBox<Integer> result = create(min, max);
		result.setHorizontalAlignment(SwingConstants.CENTER);
		return result;
	}

	/**
	 * Returns the instance constructed as per {@link #createWithMatchType(Collection, Object, MatchType)}
	 * using {@link MatchType#ALL}.
	 *
	 * @param <T> the type of elements in the combo box
	 * @param items the items to add
	 * @param selected the element to preselect
	 */
	public static <T> TCNComboBox<String> createWithMatchTypeAll(Collection<T> items, @Nullable T selected) {
		return createWithMatchType(items, selected, MatchType.ALL);
	}

	/**
	 * Returns the instance constructed as per {@link #createWithMatchType(Collection, Object, MatchType)}
	 * using {@link MatchType#NONE}.
	 *
	 * @param <T> the type of elements in the combo box
	 * @param items the items to add
	 * @param selected the element to preselect
	 */
	public static <T> TCNComboBox<String> createWithMatchTypeNone(Collection<T> items, @Nullable T selected) {
		return createWithMatchType(items, selected, MatchType.NONE);
	}

	/*
	 * Returns the instance of <code>TCNComboBox</code> with added <code>String</code>
	 * values corresponding to the <code>toString</code> versions of the given items,
	 * amended with a "wild card" first.
	 *
	 * @param <T> the type of elements in the combo box
	 * @param items the items to add
	 * @param selected the element to preselect
	 * @param matchType the <MatchType> to create the combo box
	 */
	private static <T> TCNComboBox<String> createWithMatchType(Collection<T> items, @Nullable T selected,
			MatchType matchType) {
		TCNComboBox<String> result = new TCNComboBox<>();
		// The wild card is always at index 0, and it is preselected when selected is null. An item
		// whose toString equals the wild card cannot be told apart from it later.
		result.addItem(matchType.value());
		items.stream().map(Object::toString).forEach(result::addItem);
		result.setSelectedItem(Optional.ofNullable(selected).map(Object::toString).orElse(matchType.value()));
		return result;
	}

	/**
	 * Returns the instance's <i>selected item</i>. If there is no selected item, <code>null</code> is returned
	 * as the method assumes a selected index was checked before.
	 */
	public E getValue() {
		// With assertions disabled, an empty selection reaches getItemAt(-1), which returns null.
		assert getSelectedIndex() != -1;
		return getItemAt(getSelectedIndex());
	}

	public static <T> Optional<T> getMatchTypeAllValue(String selectedValue, Function<String, ? extends T> ofFunction) {
		return getMatchTypeValue(selectedValue, ofFunction, MatchType.ALL);
	}

	public static <T> Optional<T> getMatchTypeNoneValue(
			String selectedValue, Function<String, ? extends T> ofFunction) {
		return getMatchTypeValue(selectedValue, ofFunction, MatchType.NONE);
	}

	/*
	 * Returns an empty Optional if the selected value is the "wild card" of the given match type,
	 * otherwise the selected value converted by the given function.
	 */
	private static <T> Optional<T> getMatchTypeValue(String selectedValue, Function<String, ? extends T> ofFunction,
			MatchType matchType) {
		// The comparison is by string. Every value other than the wild card goes to ofFunction, so
		// ofFunction must accept each item's toString. A null selectedValue throws.
		return selectedValue.equals(matchType.value()) ? Optional.empty() : Optional.of(ofFunction.apply(selectedValue));
	}

	@Override
	public String getToolTipText() {
		return tooltipState.getToolTipText();
	}

	/**
	 * OK if not enabled or not marked as required, else OK if the <i>selected item</i> is non-<code>null</code>
	 * (see discussion of class documentation).
	 */
	@Override
	public boolean isOK() {
		// This must stay the exact negation of the condition in validateValue; otherwise the
		// outline and the tooltip message disagree.
		return !isEnabled() || !required || getSelectedItem() != null;
	}

	/**
	 * Returns the instance of <code>TCNComboBox</code> with added items from the given collection.
	 *
	 * @param items the items to add
	 * @param <T> the type of elements in the combo box
	 */
	public static <T> TCNComboBox<T> of(@NotNull Collection<T> items) {
		TCNComboBox<T> result = new TCNComboBox<>();
		items.forEach(result::addItem);
		return result;
	}

	/**
	 * <p>
	 * 	For selection values in {@code comboBox}, set them from the given domain &mdash; including the default value.
	 * </p>
	 *
	 * @param comboBox the selection component to populate
	 * @param domain the source of values
	 */
	public static void populate(TCNComboBox<Integer> comboBox, ValueDomain<Integer> domain) {
		comboBox.removeAllItems();
		// removeAllItems fires item events with a null selection, so listeners may briefly see an
		// invalid state. If the default lies outside min..max, setSelectedItem finds no match and
		// min stays selected.
		IntStream.rangeClosed(domain.min(), domain.max()).forEach(comboBox::addItem);
		comboBox.setSelectedItem(domain.defaultValue());
	}

	/**
	 * Sets the horizontal alignment of the instance's {@link #getRenderer() renderer}.
	 */
	private void setHorizontalAlignment(int alignment) {
		((JLabel) getRenderer()).setHorizontalAlignment(alignment);
	}

	/**
	 * Marks the instance as <i>required</i>, meaning that if enabled itself, the <i>selected item</i>
	 * must be non-<code>null</code>.
	 */
	public void setRequired(boolean value) {
		// Only an actual change triggers updateState, so repeating the same value does not notify
		// listeners again.
		if (required != value) {
			required = value;
			updateState();
		}
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// Runs even when the enabled state is unchanged, because a disabled box always counts as
		// valid.
		updateState();
	}

	/**
	 * Sets the tooltip text through the tooltip state.
	 */
	@Override
	public void setToolTipText(String text) {
		tooltipState.setToolTipText(text);
	}

	/**
	 * Registers an item listener with the instance updating its state.
	 */
	private void setupStateListeners() {
		addItemListener(event -> updateState());
	}

	/**
	 * Updates the instance's state (tooltip and outline) and notifies the validator listeners.
	 */
	private void updateState() {
		boolean ok = isOK();
		tooltipState.updateState(ok);
		// A null value removes the FlatLaf outline; the error outline marks the box invalid.
		putClientProperty(FlatClientProperties.OUTLINE, ok ? null : FlatClientProperties.OUTLINE_ERROR);
		validatorListeners.forEach(Runnable::run);
	}

	/**
	 * Validates the <i>selected item</i>. If the instance is enabled and required and the selected item is
	 * {@code null}, answers with a {@code required} message, {@code empty} otherwise.
	 */
	private Optional<String> validateValue() {
		if (isEnabled() && required && getSelectedItem() == null) {
			return Optional.of(RS.to("ui.validate.required")); //$NON-NLS-1$
		}
		return Optional.empty();
	}

}
