/*
 * Picks a CAN bus and one of the host CAN ports offered for it, from the entries of a
 * CANLinkContext. Two combo box models each keep their entries beside the strings they show, and
 * map the selected string back to its entry by index. Choosing a bus fires onBusChanged, which
 * refills the port list from that bus's entry and selects its first port. populate starts this
 * chain by selecting the first bus, and bus and port read back the choice.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.CANLinkContext;
import com.talderex.base.RS;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.port.HostCANPort;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;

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

public final class CANLinkDialog extends TCNDialog {

    @Serial
    private static final long serialVersionUID = 619090339567028710L;
    
    
    /**
     * Shows each entry's bus name in the same order as rows, so the index of the selected string
     * finds its entry. With two equal names getIndexOf returns the first, so the later entry
     * cannot be reached.
     */
    private static class BusComboBoxModel extends DefaultComboBoxModel<String> {
        
        @Serial
        private static final long serialVersionUID = -3329325748785117372L;
        
        private final List<CANLinkContext.Entry> rows = new ArrayList<>(10);
        
        private CANBus bus() {
            return entry().bus();
        }
        
        private CANLinkContext.Entry entry() {
            // Throws NoSuchElementException when no bus is selected, which is the state right
            // after set.
            return rows.get(getIndexOf(Optional.ofNullable(getSelectedItem()).orElseThrow()));
        }
        
        private List<HostCANPort> ports() {
            return entry().ports();
        }
        
        private void set(final CANLinkContext context) {
            removeAllElements();
            rows.clear();
            rows.addAll(context.entries());
            rows.forEach(row -> addElement(row.bus().name().toString()));
            setSelectedItem(null);
        }
        
    }
    
    private static class PortComboBoxModel extends DefaultComboBoxModel<String> {
        
        @Serial
        private static final long serialVersionUID = -7598772503798690286L;
        
        private final List<HostCANPort> rows = new ArrayList<>(10);
        
        private HostCANPort port() {
            return rows.get(getIndexOf(Optional.ofNullable(getSelectedItem()).orElseThrow()));
        }
        
        private void set(final Collection<HostCANPort> ports) {
            removeAllElements();
            rows.clear();
            rows.addAll(ports);
            rows.forEach(row -> addElement(row.portID().toString()));
            // The first port is selected right away; an empty port list makes getFirst throw
            // NoSuchElementException.
            setSelectedItem(rows.getFirst().portID().toString());
        }
        
    }
    
    private final BusComboBoxModel busModel = new BusComboBoxModel();
    private final PortComboBoxModel portModel = new PortComboBoxModel();
    private final TCNComboBox<String> busComboBox = TCNComboBox.create(busModel);
    private final TCNComboBox<String> portComboBox = TCNComboBox.create(portModel);

    private CANLinkDialog(final CANLinkContext context) {
        // The listener is added after the fill, so filling the bus list does not reach
        // onBusChanged.
        busModel.set(context);
        
        busComboBox.addActionListener(this::onBusChanged);
    }
    
    public CANBus bus() {
        return busModel.bus();
    }
    
    private JPanel createContentArea() {
        final JPanel area = new JPanel(new MigLayout("wrap 2", "[][grow]"));
        
        area.add(UIFactory.createLabel(RS.of("dialog.link.label.source.text")), "align label");
        area.add(busComboBox, "growx");
        
        area.add(UIFactory.createLabel(RS.of("dialog.link.label.target.text")), "align label");
        area.add(portComboBox, "growx");
        
        return area;
    }
    
    @Override
    protected void init() {
        super.init();
        
        mainPanel().add(createContentArea(), BorderLayout.CENTER);
        setTitle(RS.of("dialog.canlink.title.add"));
    }
    
    public static CANLinkDialog of(final CANLinkContext context) {
        return setup(CANLinkDialog::new, context);
    }

    private void onBusChanged(final ActionEvent e) {
        portModel.set(busModel.ports());
    }
    
    @Override
    protected void populate() {
        // Selecting the first bus goes through the action listener and so fills the port list;
        // with no entries, index 0 is out of range.
        busComboBox.setSelectedIndex(0);
    }
    
    public HostCANPort port() {
        return portModel.port();
    }

}
