/*
 * A dialog that links a LIN bus to one of the host LIN ports offered for that bus. Each combo box
 * model keeps a list of domain objects in the same order as the strings it shows, and maps the
 * selected string back to an object through its index. Choosing a bus refills the port model and
 * selects its first port. populate() selects the first bus, which triggers that refill, and bus()
 * and port() read the two selections.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.LINLinkContext;
import com.talderex.base.RS;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.port.HostLINPort;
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

import org.jetbrains.annotations.NotNull;

public final class LINLinkDialog extends TCNDialog {

    @Serial
    private static final long serialVersionUID = 6054608899380209808L;

    /**
     * The model shows bus names while rows keeps the context entries at the same indices.
     */
    private static class BusComboBoxModel extends DefaultComboBoxModel<String> {

        @Serial
        private static final long serialVersionUID = 4170742674041507216L;

        private final List<LINLinkContext.@NotNull Entry> rows = new ArrayList<>(10);

        private @NotNull LINBus bus() {
            return entry().bus();
        }

        /**
         * The entry is found by the index of the selected string, so with two buses of the same
         * name the first one is returned. If nothing is selected, orElseThrow throws.
         */
        private LINLinkContext.@NotNull Entry entry() {
            return rows.get(getIndexOf(Optional.ofNullable(getSelectedItem()).orElseThrow()));
        }

        private @NotNull Collection<? extends @NotNull HostLINPort> ports() {
            return entry().ports();
        }

        /**
         * Both lists are cleared together so their indices stay aligned. Adding the first element
         * to an empty DefaultComboBoxModel selects it, so the selection is cleared afterwards and
         * no bus is preselected.
         */
        private void set(final @NotNull LINLinkContext context) {
            removeAllElements();
            rows.clear();
            rows.addAll(context.entries());
            rows.forEach(row -> addElement(row.bus().name().toString()));
            setSelectedItem(null);
        }

    }

    private static class PortComboBoxModel extends DefaultComboBoxModel<String> {

        @Serial
        private static final long serialVersionUID = -8332582096375925706L;

        private final List<@NotNull HostLINPort> rows = new ArrayList<>(10);

        private @NotNull HostLINPort port() {
            return rows.get(getIndexOf(Optional.ofNullable(getSelectedItem()).orElseThrow()));
        }

        /**
         * The first port is always selected after a refill. An empty port collection makes
         * getFirst throw.
         */
        private void set(final @NotNull Collection<? extends @NotNull HostLINPort> ports) {
            removeAllElements();
            rows.clear();
            rows.addAll(ports);
            rows.forEach(row -> addElement(row.portID().toString()));
            setSelectedItem(rows.getFirst().portID().toString());
        }

    }

    private final BusComboBoxModel busModel = new BusComboBoxModel();

    private final PortComboBoxModel portModel = new PortComboBoxModel();

    private final TCNComboBox<String> busComboBox = TCNComboBox.create(busModel);

    private final TCNComboBox<String> portComboBox = TCNComboBox.create(portModel);

    /**
     * The bus listener is added after the model is filled, so the port model stays empty until a
     * bus is selected.
     */
    private LINLinkDialog(final @NotNull LINLinkContext context) {
        busModel.set(context);
        busComboBox.addActionListener(this::onBusChanged);
    }

    public @NotNull LINBus bus() {
        return busModel.bus();
    }

    private @NotNull JPanel createContentArea() {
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
        setTitle(RS.of("dialog.linlink.title.add"));
    }

    public static @NotNull LINLinkDialog of(final @NotNull LINLinkContext context) {
        return setup(LINLinkDialog::new, context);
    }

    /**
     * Each bus change replaces the whole port list with that bus's ports.
     */
    private void onBusChanged(final @NotNull ActionEvent e) {
        portModel.set(busModel.ports());
    }

    @Override
    protected void populate() {
        // Selecting index 0 fires the bus listener and fills the port list. If the context has no
        // entries, setSelectedIndex throws an IllegalArgumentException.
        busComboBox.setSelectedIndex(0);
    }

    public @NotNull HostLINPort port() {
        return portModel.port();
    }

}
