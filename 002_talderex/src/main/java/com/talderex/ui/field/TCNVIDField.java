/*
 * Edits a VLAN id as a required integer in VID.DOMAIN. It also rejects ids that a VLAN already
 * uses, unless the id equals the initial one. A trailing generate button fills in VLAN.freeVID()
 * and is hidden while the field is disabled.
 */
package com.talderex.ui.field;

import com.talderex.base.RI;
import com.talderex.common.DataResult;
import com.talderex.common.JX;
import com.talderex.model.attribute.VID;
import com.talderex.model.type.VLAN;
import com.talderex.ui.UIFactory;

import java.io.Serial;
import java.util.Optional;

import javax.swing.JButton;

public final class TCNVIDField extends TCNNumberField<Integer> {
    
    
    @Serial
    private static final long serialVersionUID = -5829714375024857598L;
    
    private final JButton generateButton;
    
    private final VID initialValue;
    
    
    private TCNVIDField(VID vid) {
        super(VID.DOMAIN, true);
        
        initialValue = vid;
        generateButton = UIFactory.addTrailingComponent(this, RI.of("svg18.generate"), this::generateVID, true);
    }
    
    public static TCNVIDField create(VID vid) {
        TCNVIDField result = new TCNVIDField(vid);
        // Narrows the field from the base default of 12 columns to 6, before init runs.
        result.setColumns(6);
        result.init();
        return result;
    }
    
    private void generateVID() {
        setValue(VLAN.freeVID());
    }
    
    public VID getValue() {
        return VID.of(doGetValue());
    }
    
    // A VID other than the initial one must not already be used by a VLAN
    @Override
    DataResult<Integer, State> getValueState() {
        // Starting from the base result keeps the states for empty, unparsable and out-of-range
        // text, and only an in-range value is checked against existing VLANs.
        DataResult<Integer, State> result = super.getValueState();
        VID vid = result.toOptional().map(VID::of).orElse(null);
        if (vid != null && !(initialValue.equals(vid)) && VLAN.TI.exists(vid)) {
            return DataResult.of(State.NON_UNIQUE);
        }
        return result;
    }
    
    @Override
    protected Optional<Integer> parseValue(String stringValue) {
        return JX.parseInteger(stringValue);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // The base resets the text to the domain default on enabling and clears it on disabling,
        // and the button follows the enabled state.
        super.setEnabled(enabled);
        generateButton.setVisible(enabled);
    }
    
    public void setValue(VID value) {
        // doSetValue reruns updateState, so a generated id is validated immediately.
        doSetValue(value.value());
    }
}
