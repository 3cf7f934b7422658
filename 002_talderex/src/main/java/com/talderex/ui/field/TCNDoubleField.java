/*
 * Double field whose text is parsed by the given Fraction, with the range and required checks
 * inherited from TCNNumberField.
 */
package com.talderex.ui.field;

import com.talderex.common.Fraction;
import com.talderex.common.ValueDomain;

import java.io.Serial;
import java.util.Optional;

public final class TCNDoubleField extends TCNNumberField<Double> {
    
    
    @Serial
    private static final long serialVersionUID = 6029585648376355949L;
    
    private final Fraction fraction;
    
    
    private TCNDoubleField(ValueDomain<Double> domain, Fraction fraction, boolean required) {
        super(domain, required);
        this.fraction = fraction;
    }
    
    /**
     * The constructor is private, so this factory is the only way to build the field, and init
     * runs after construction.
     */
    public static TCNDoubleField create(ValueDomain<Double> domain, Fraction fraction, boolean required) {
        TCNDoubleField result = new TCNDoubleField(domain, fraction, required);
        result.init();
        return result;
    }
    
    /**
     * Returns the domain default when the field is disabled, or when it is empty and not required;
     * invalid text throws here.
     */
    public double getValue() { return doGetValue(); }
    
    @Override
    protected Optional<Double> parseValue(String stringValue) {
        return fraction.parse(stringValue);
    }
    
    public void setValue(double value) {
        doSetValue(value);
    }
}
