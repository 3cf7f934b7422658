/*
 * Base for numeric fields: the subclass parses the stripped text, and the result is classified as
 * an in-range value or as a State (empty, unparsable, below min, above max). isOK and
 * validateValue share that classification. Both treat a disabled field, or an empty field that is
 * not required, as acceptable. In those cases doGetValue returns the domain default. setEnabled
 * seeds the default when the field is enabled and clears the text when it is disabled.
 * NumberCellEditor wraps a field for JTable editing and stops the edit when the field fires an
 * action.
 */
package com.talderex.ui.field;

import com.talderex.base.RS;
import com.talderex.common.DataResult;
import com.talderex.common.ValueDomain;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.Serial;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;

abstract class TCNNumberField<T extends Number & Comparable<T>> extends TCNBaseField {
    
    
    @Serial
    private static final long serialVersionUID = 3770399388763667551L;
    
    /**
     * Not final, because setDomain replaces it and revalidates.
     */
    private ValueDomain<T> domain;
    private boolean required;
    
    
    protected TCNNumberField(ValueDomain<T> domain, boolean required) {
        super();
        
        this.domain = domain;
        this.required = required;
    }
    
    
    public final void clear() {
        setText("");
    }
    
    /**
     * A disabled field returns the default without reading its text, and so does empty text when
     * not required. Empty required text or "abc" has no value, so orElseThrow throws, and callers
     * check isOK first.
     */
    protected final T doGetValue() {
        if (!isEnabled()) {
            return domain.defaultValue();
        }
        DataResult<T, State> valueState = getValueState();
        // The state is null when the text holds an in-range value.
        State state = valueState.toResult().toOptional().orElse(null);
        if (state == State.NIL && !required) return domain.defaultValue();
        return valueState.toOptional().orElseThrow();
    }
    
    protected final void doSetValue(T value) {
        setText(String.valueOf(value));
        updateState();
    }
    
    protected final void doSetValue(T value, Function<? super T, String> format) {
        setText(format.apply(value));
        updateState();
    }
    
    /**
     * Maps each State to a message, and the min and max messages take the matching domain bound as
     * an argument.
     */
    private RS error(State state) {
        return switch (state) {
            case NIL -> RS.of("ui.validate.required");
            case NAN -> RS.of("ui.validate.number.nan");
            case INVALID_MIN -> RS.of("ui.validate.number.min", domain.min());
            case INVALID_MAX -> RS.of("ui.validate.number.max", domain.max());
            case NON_UNIQUE -> RS.of("ui.validate.unique");
        };
    }
    
    /**
     * Overrides add checks on top of this result, as TCNVIDField does with NON_UNIQUE.
     */
    @MustBeInvokedByOverriders
    DataResult<T, State> getValueState() {
        String stringValue = getText().strip();
        if (stringValue.isBlank()) {
            return DataResult.of(State.NIL);
        }
        // A failed parse gives NAN, while a parsed value goes on to the range checks.
        return parseValue(stringValue).map(this::getValueState).orElseGet(() -> DataResult.of(State.NAN));
    }
    
    /**
     * The bounds are inclusive. With min 1 and max 10: 0 gives INVALID_MIN, 11 gives INVALID_MAX,
     * and 1 and 10 pass.
     */
    private DataResult<T, State> getValueState(T value) {
        if (value.compareTo(domain.min()) < 0) {
            return DataResult.of(State.INVALID_MIN);
        }
        if (value.compareTo(domain.max()) > 0) {
            return DataResult.of(State.INVALID_MAX);
        }
        return DataResult.of(value);
    }
    
    public final boolean isNil() {
        return getText().strip().isBlank();
    }
    
    @Override
    public final boolean isOK() {
        return isOK(getValueState());
    }
    
    /**
     * A disabled field is OK whatever its text.
     */
    private boolean isOK(DataResult<T, State> valueState) {
        if (!isEnabled()) {
            return true;
        }
        State state = valueState.toResult().toOptional().orElse(null);
        // && binds tighter than ||, so this means "has a value, or is empty and not required".
        return state == null || state == State.NIL && !required;
    }
    
    protected abstract Optional<T> parseValue(String stringValue);
    
    @Override
    @MustBeInvokedByOverriders
    public void setEnabled(boolean enabled) {
        // Read before super.setEnabled changes it, so the default is seeded only on a real switch
        // from disabled to enabled.
        boolean wasDisabled = !isEnabled();
        super.setEnabled(enabled);
        if (enabled && wasDisabled) {
            doSetValue(domain.defaultValue());
        }
        // Disabling empties the text, which doGetValue and isOK ignore while disabled anyway.
        if (!enabled) {
            clear();
        }
    }
    
    public final void setDomain(ValueDomain<T> value) {
        // Equal domains skip updateState, and with it the listener and action events that
        // updateState may fire.
        if (!domain.equals(value)) {
            domain = value;
            updateState();
        }
    }
    
    public final void setRequired(boolean value) {
        if (required != value) {
            required = value;
            updateState();
        }
    }
    
    @Override
    protected final Optional<String> validateValue() {
        DataResult<T, State> valueState = getValueState();
        if (isOK(valueState)) {
            return Optional.empty();
        }
        // A not-OK enabled field always has a State here, because an in-range value passes isOK.
        return valueState.toResult()
                .map(this::error)
                .map(RS::toString);
    }
    
    public final ValueDomain<T> domain() {
        return domain;
    }
    
    /**
     * Sets the delegate to cell-editor mode, so updateState fires no action events. Editing stops
     * when the field fires an action on its own, as a JTextField does on Enter.
     */
    protected static final class NumberCellEditor<U extends Number & Comparable<U>>
            extends AbstractCellEditor
            implements TableCellEditor
    {
        @Serial
        private static final long serialVersionUID = -3963819553005118606L;
        
        private final Class<? extends U> clazz;
        private final TCNNumberField<U> delegate;
        
        NumberCellEditor(Class<? extends U> clazz, TCNNumberField<U> delegate) {
            this.clazz = clazz;
            this.delegate = delegate;
            delegate.setIsCellEditor(true);
            delegate.addActionListener(this::onAction);
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Values of another type, null included, open the editor at the domain default.
            delegate.doSetValue(clazz.isInstance(value) ? clazz.cast(value) : delegate.domain().defaultValue());
            return delegate;
        }
        
        @Nullable
        @Override
        public U getCellEditorValue() {
            // Invalid text yields the domain default instead of throwing.
            return delegate.isOK() ? delegate.doGetValue() : delegate.domain().defaultValue();
        }
        
        private void onAction(ActionEvent e) {
            fireEditingStopped();
        }
    }
    
    /**
     * The base class never produces NON_UNIQUE; overrides of getValueState, such as TCNVIDField's,
     * return it.
     */
    enum State {
        NIL,
        NAN,
        INVALID_MIN,
        INVALID_MAX,
        NON_UNIQUE
    }
}
