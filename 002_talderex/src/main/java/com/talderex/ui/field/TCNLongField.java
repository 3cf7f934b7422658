/*
 * Long field that parses its text with JX.parseLong and checks the result against a ValueDomain.
 * It can be used alone or, through createCellEditor, as the editor of Long table cells.
 */
package com.talderex.ui.field;

import com.talderex.common.JX;
import com.talderex.common.ValueDomain;

import java.io.Serial;
import java.util.Optional;

import javax.swing.table.TableCellEditor;

public final class TCNLongField extends TCNNumberField<Long> {
    
    
    @Serial
    private static final long serialVersionUID = -6623303124044899634L;
    
    
    private TCNLongField(ValueDomain<Long> domain, boolean required) {
        super(domain, required);
    }
    
    public static TCNLongField create(ValueDomain<Long> domain, boolean required) {
        TCNLongField result = new TCNLongField(domain, required);
        result.init();
        return result;
    }
    
    /**
     * Builds a new field per editor. Non-Long cell values start at the domain default.
     */
    public static TableCellEditor createCellEditor(ValueDomain<Long> domain, boolean required) {
        return new NumberCellEditor<>(Long.class, create(domain, required));
    }
    
    public long getValue() {
        return doGetValue();
    }
    
    @Override
    protected Optional<Long> parseValue(String stringValue) {
        return JX.parseLong(stringValue);
    }
    
    public void setValue(long value) {
        doSetValue(value);
    }
}
