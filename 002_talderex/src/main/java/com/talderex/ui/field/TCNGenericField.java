/*
 * Free-text field whose only check is that the stripped text is non-empty when required, and
 * getValue returns that stripped text. An optional trailing button passes the current text to a
 * function and puts the returned text into the field.
 */
package com.talderex.ui.field;

import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.ui.UIFactory;

import java.io.Serial;
import java.util.Optional;
import java.util.function.Function;

public final class TCNGenericField extends TCNBaseField {
    
    
    @Serial
    private static final long serialVersionUID = -860673653166545951L;
    
    private boolean isRequired;
    
    
    private TCNGenericField(int columns) {
        super(columns);
    }
    
    
    public void addTrailingButton(RI icon,
                                  Function<String, Optional<String>> onAction,
                                  boolean syncEnabled)
    {
        // An empty Optional from onAction leaves the text unchanged.
        UIFactory.addTrailingComponent(this, icon, () ->
            onAction.apply(getText()).ifPresent((String text) -> setText(text)),
            syncEnabled);
    }
    
    public static TCNGenericField create() {
        return create(COLUMNS);
    }
    
    public static TCNGenericField create(int columns) {
        TCNGenericField result = new TCNGenericField(columns);
        result.init();
        return result;
    }
    
    public String getValue() {
        assert isOK();
        return getText().strip();
    }
    
    @Override
    public boolean isOK() {
        return validateValue().isEmpty();
    }
    
    public void setRequired(boolean value) {
        isRequired = value;
        // Revalidates at once so the outline and tooltip follow the new rule.
        updateState();
    }
    
    public void setValue(String value) {
        setText(value);
        updateState();
    }
    
    @Override
    protected Optional<String> validateValue() {
        // Whitespace-only text counts as empty, so "  " with isRequired set gives the required
        // message.
        String text = getText().strip();
        if (text.isEmpty() && isRequired)
            return Optional.of(RS.to("ui.validate.required"));
        return Optional.empty();
    }
}
