/*
 * Edits a Time as a double within the Time's value domain. Text is parsed and formatted with the
 * Time's Fraction, which also rounds parsed values. getValue and setValue convert through time.of.
 */
package com.talderex.ui.field;

import com.talderex.common.Time;

import java.io.Serial;
import java.util.Optional;

public final class TCNTimeField extends TCNNumberField<Double> {
    
    
    @Serial
    private static final long serialVersionUID = 6029585648376355949L;
    
    private final Time time;
    
    
    private TCNTimeField(Time time, boolean required) {
        super(time.valueDomain(), required);
        this.time = time;
    }
    
    public static TCNTimeField create(Time time, boolean required) {
        TCNTimeField result = new TCNTimeField(time, required);
        result.init();
        return result;
    }
    
    private String format(double value) {
        return time.fraction().format(value);
    }
    
    public Time getValue() {
        return time.of(doGetValue());
    }
    
    @Override
    protected Optional<Double> parseValue(String stringValue) {
        // Rounding runs before the range check, so it is the rounded value that is compared to the
        // bounds.
        return time.fraction().parse(stringValue).map(this::round);
    }
    
    private double round(double value) {
        return time.fraction().round(value);
    }
    
    public void setValue(Time value) {
        // Formats with the Fraction rather than with the String.valueOf used by the one-argument
        // doSetValue.
        doSetValue(time.of(value).to(), this::format);
    }
}
