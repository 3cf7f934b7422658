/*
 * Provides a text field base that checks its own text and shows the result, while each subclass
 * supplies validateValue. init registers a document listener, built by UIFactory from updateState.
 * The subclass factories call init after construction, because the constructors do not. Each
 * update sets or clears the error outline and refreshes the tooltip state. Unless the field serves
 * as a table cell editor, it then repaints, runs the validator listeners and fires an action event
 * when the value is valid.
 */
package com.talderex.ui.field;

import com.formdev.flatlaf.FlatClientProperties;
import com.talderex.ui.TCNTooltipState;
import com.talderex.ui.TCNValidatable;
import com.talderex.ui.UIFactory;

import java.awt.event.ActionEvent;
import java.io.Serial;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import javax.swing.JTextField;

public abstract class TCNBaseField extends JTextField implements TCNValidatable {
    
    @Serial
    private static final long serialVersionUID = -1637437170789078690L;
    
    protected static final int COLUMNS = 12;
    
    private final Collection<Runnable> validatorListeners = new ArrayList<>(1);
    
    /**
     * The state gets JTextField's own tooltip getter and setter through super, so it can read and
     * write the text without recursing into the overrides below, plus validateValue to obtain the
     * error message.
     */
    private final TCNTooltipState tooltipState =
            new TCNTooltipState(this, () -> super.getToolTipText(), super::setToolTipText, this::validateValue);
    
    /**
     * When true, updateState stops after the outline and tooltip: no repaint, no validator
     * listeners and no action event.
     */
    private boolean isCellEditor;
    
    
    protected TCNBaseField() {
        this(COLUMNS);
    }
    
    protected TCNBaseField(int columns) {
        super(columns);
    }
    
    
    public final void addActionListener(Runnable runnable) {
        addActionListener((ActionEvent e) -> runnable.run());
    }
    
    @Override
    public final void addValidatorListener(Runnable listener) {
        validatorListeners.add(listener);
    }
    
    @Override
    public final String getToolTipText() {
        return tooltipState.getToolTipText();
        
    }
    
    protected final void init() {
        getDocument().addDocumentListener(UIFactory.createDocumentListener(this::updateState));
    }
    
    public final void setIsCellEditor(boolean value) {
        isCellEditor = value;
    }
    
    @Override
    public final void setToolTipText(String text) {
        tooltipState.setToolTipText(text);
        
    }
    
    protected abstract Optional<String> validateValue();
    
    
    protected final void updateState() {
        boolean ok = isOK();
        tooltipState.updateState(ok);
        // A null outline removes the error marking left by an earlier invalid state.
        putClientProperty(FlatClientProperties.OUTLINE, ok ? null : FlatClientProperties.OUTLINE_ERROR);
        if (!isCellEditor) {
            repaint();
            validatorListeners.forEach(Runnable::run);
            // Here an action event is fired only for valid input.
            if (ok) fireActionPerformed();
        }
    }
    
}
