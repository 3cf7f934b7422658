/*
 * Sets up an Ethernet link between two ports and its length, either adding a new link or editing
 * one as flagged by the EthernetLinkContext. The source model lists the context's entries by
 * source port ID. Picking a source fires onSourceChanged, which loads that entry's target ports
 * and selects the first. populate sets the name and length from the context and selects the first
 * source to start that chain. In edit mode the name, source and target are locked, so only the
 * length can change; data returns that length, while source and target return the chosen ports.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.EthernetLinkContext;
import com.talderex.base.RS;
import com.talderex.model.attribute.LinkLength;
import com.talderex.model.data.LinkData;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNDoubleField;
import com.talderex.ui.field.TCNNameField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.Serial;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class EthernetLinkDialog extends TCNDialog {
    
    @Serial
    private static final long serialVersionUID = -9092820898001948440L;
    
    
    /**
     * rows keeps the context entries in the order of the shown port IDs, so getIndexOf on the
     * selected string finds its entry; with equal IDs the first match wins.
     */
    private static class SourceComboBoxModel extends DefaultComboBoxModel<String> {
        
        @Serial
        private static final long serialVersionUID = -2027863876683560117L;
        
        private final List<EthernetLinkContext.Entry> rows = new ArrayList<>(10);
        
        private EthernetLinkContext.Entry entry() {
            // Throws NoSuchElementException while no source is selected, which is the state right
            // after set.
            return rows.get(getIndexOf(Optional.ofNullable(getSelectedItem()).orElseThrow()));
        }
        
        private void set(final EthernetLinkContext context) {
            removeAllElements();
            rows.clear();
            rows.addAll(context.entries());
            rows.forEach(row -> addElement(row.source().portID().toString()));
            setSelectedItem(null);
        }
        
        private EthernetPort source() {
            return entry().source();
        }
        
        private List<EthernetPort> targets() {
            return entry().targets();
        }
        
    }
    
    private static class TargetComboBoxModel extends DefaultComboBoxModel<String> {
        
        @Serial
        private static final long serialVersionUID = -3390466128988348311L;
        
        private final List<EthernetPort> rows = new ArrayList<>(10);
        
        private void set(final Collection<? extends EthernetPort> targets) {
            removeAllElements();
            rows.clear();
            rows.addAll(targets);
            rows.forEach(row -> addElement(row.portID().toString()));
            // Selects the first target at once; an empty target list makes getFirst throw
            // NoSuchElementException.
            setSelectedItem(rows.getFirst().portID().toString());
        }
        
        private EthernetPort target() {
            return rows.get(getIndexOf(Optional.ofNullable(getSelectedItem()).orElseThrow()));
        }
        
    }
    
    private final SourceComboBoxModel sourceModel = new SourceComboBoxModel();
    private final TargetComboBoxModel targetModel = new TargetComboBoxModel();
    
    private final TCNComboBox<String> sourceComboBox = TCNComboBox.create(sourceModel);
    private final TCNComboBox<String> targetComboBox = TCNComboBox.create(targetModel);
    
    private final TCNNameField nameField;
    /**
     * Bounded by LinkLength.DOMAIN, with LinkLength.FRACTION passed for the decimal part.
     */
    private final TCNDoubleField lengthField = TCNDoubleField.create(LinkLength.DOMAIN, LinkLength.FRACTION, false);
    
    private final EthernetLinkContext context;
    
    private EthernetLinkDialog(final EthernetLinkContext context) {
        this.context = context;
        
        sourceModel.set(context);
        // The listener is added after the fill, so set clearing the selection does not run
        // onSourceChanged.
        sourceComboBox.addActionListener(this::onSourceChanged);
        
        this.nameField = TCNNameField.create(
                context.name(),
                EthernetLink.TI::exists,
                EthernetLink.NAME_QUERY::generate);
        
        // Editing keeps the link's endpoints and name fixed; only the length field stays enabled.
        if(context.isEdit()) {
            this.sourceComboBox.setEnabled(false);
            this.targetComboBox.setEnabled(false);
            this.nameField.setEnabled(false);
        }
        
        register(lengthField);
        // The name field is registered in both modes but only laid out when editing.
        register(nameField);
    }
    
    private JPanel createContentArea() {
        final JPanel area = new JPanel(new MigLayout("wrap 2", "[][grow]"));
        
        if(context.isEdit()) {
            area.add(UIFactory.createLabel(RS.of("dialog.ethernetlink.label.id.text")), "align label");
            area.add(nameField, "growx");
        }
        
        area.add(UIFactory.createLabel(RS.of("dialog.link.label.source.text")), "align label");
        area.add(sourceComboBox, "growx");
        
        area.add(UIFactory.createLabel(RS.of("dialog.link.label.target.text")), "align label");
        area.add(targetComboBox, "growx");
        
        area.add(UIFactory.createLabel(RS.of("dialog.ethernetlink.label.length.text")), "align label");
        area.add(lengthField, "growx");
        
        return area;
    }
    
    /**
     * Only the length goes into LinkData; the endpoints are read separately through source and
     * target.
     */
    public LinkData data() {
        return LinkData.of(linkLength());
    }
    
    @Override
    protected void init() {
        super.init();
        
        mainPanel().add(createContentArea(), BorderLayout.CENTER);
        
        // The edit title carries the link's name from the context, not the field.
        setTitle(context.isEdit() ?
                RS.of("dialog.ethernetlink.title.edit", context.name().value()) :
                RS.of("dialog.ethernetlink.title.add"));
    }
    
    private LinkLength linkLength() {
        return LinkLength.of(lengthField.getValue());
    }
    
    public static EthernetLinkDialog of(final EthernetLinkContext context) {
        return setup(EthernetLinkDialog::new, context);
    }

    private void onSourceChanged(final ActionEvent e) {
        targetModel.set(sourceModel.targets());
    }
    
    @Override
    protected void populate() {
        nameField.setValue(context.name());
        lengthField.setValue(context.data().length().value());
        
        // Selecting the first source runs onSourceChanged through the combo box's listener, so the
        // target list is filled and its first port selected; with no entries, index 0 is out of
        // range.
        sourceComboBox.setSelectedIndex(0);
    }
    
    public EthernetPort source() {
        return sourceModel.source();
    }
    
    public EthernetPort target() {
        return targetModel.target();
    }

}
