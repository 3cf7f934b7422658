/*
 * Edits a Name. It rejects empty text, text that Name.isValid refuses, and names other than the
 * initial one that existFunction reports as taken. A trailing generate button fills the field from
 * the supplier and is hidden while the field is disabled. getValue turns the stripped text into a
 * Name.
 */
package com.talderex.ui.field;

import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.model.attribute.Name;
import com.talderex.ui.UIFactory;

import java.io.Serial;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JButton;

public final class TCNNameField extends TCNBaseField {
    
    
    @Serial
    private static final long serialVersionUID = 6191514440716699767L;
    
    /**
     * Hides the base COLUMNS, so this field is 20 columns wide instead of 12.
     */
    private static final int COLUMNS = 20;
    
    private final Name.Supplier generator;
    
    private final Name initialValue;
    
    private final Function<? super Name, Boolean> existFunction;
    
    private final JButton generateButton;
    
    private TCNNameField(Name initialValue, Function<? super Name, Boolean> existFunction, Name.Supplier generator) {
        super(COLUMNS);
        
        this.initialValue = initialValue;
        this.existFunction = existFunction;
        this.generator = generator;
        
        // Kept so that setEnabled can show or hide the button.
        generateButton = UIFactory.addTrailingComponent(this, RI.of("svg18.generate"), this::generateName, true);
    }
    
    public static TCNNameField create(Name initialValue, Function<? super Name, Boolean> existFunction, Name.Supplier generator)
    {
        TCNNameField field = new TCNNameField(initialValue, existFunction, generator);
        field.init();
        return field;
    }
    
    private void generateName() {
        setText(generator.get().toString());
    }
    
    public Name getValue() {
        assert isOK();
        return Name.of(getText().strip());
    }
    
    @Override
    public boolean isOK() {
        return validateValue().isEmpty();
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        generateButton.setVisible(enabled);
    }
    
    public void setValue(Name name) {
        setText(name.toString());
        updateState();
    }
    
    @Override
    protected Optional<String> validateValue() {
        String text = getText().strip();
        // The checks run in order and the first failure's message is returned: empty text, then
        // name syntax, then uniqueness.
        if (text.isEmpty())
            return Optional.of(RS.to("ui.validate.required"));
        if (!Name.isValid(text))
            return Optional.of(RS.to("ui.validate.name.dot"));
        
        Name newName = Name.of(text);
        // An unchanged initial name is never reported as taken, and existFunction is called only
        // for a different name.
        if (!initialValue.equals(newName) && existFunction.apply(newName))
            return Optional.of(RS.to("ui.validate.unique"));
        
        return Optional.empty();
    }
}
