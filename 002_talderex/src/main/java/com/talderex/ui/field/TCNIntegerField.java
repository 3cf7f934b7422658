/*
 * Integer field that parses its text with JX.parseInteger and checks the result against a
 * ValueDomain. createCellEditor wraps a new field in a NumberCellEditor so that it can edit
 * Integer table cells.
 */
package com.talderex.ui.field;

import com.talderex.common.JX;
import com.talderex.common.ValueDomain;

import java.io.Serial;
import java.util.Optional;

import javax.swing.table.TableCellEditor;

public final class TCNIntegerField extends TCNNumberField<Integer> {
    
    
    @Serial
    private static final long serialVersionUID = 3205519937171159603L;
    
    
    private TCNIntegerField(ValueDomain<Integer> domain, boolean required) {
        super(domain, required);
    }
    
    public static TCNIntegerField create(ValueDomain<Integer> domain, boolean required) {
        TCNIntegerField result = new TCNIntegerField(domain, required);
        result.init();
        return result;
    }
    
    /**
     * Each call builds a fresh field. Cells whose value is not an Integer, null included, open at
     * the domain default.
     */
    public static TableCellEditor createCellEditor(ValueDomain<Integer> domain, boolean required) {
        return new NumberCellEditor<>(Integer.class, create(domain, required));
    }
    
    public int getValue() {
        return doGetValue();
    }
    
    @Override
    protected Optional<Integer> parseValue(String stringValue) {
        return JX.parseInteger(stringValue);
    }
    
    public void setValue(int value) {
        doSetValue(value);
    }
}
