/*
 * Collects the settings for an Ethernet flow that may use FRER and writes them into an
 * EthernetFRERFlowData. Selecting IPDUs reloads the path table with the paths those IPDUs allow.
 * Selecting paths, or toggling broadcast or FRER, recomputes the delivery type, and the delivery
 * type decides whether the MAC field is enabled. A second tab holds the FRER strategy boxes and a
 * FRER table. The table is built when that tab is shown and released when it is hidden, while
 * frerContext keeps FRER edits between showings. populateData() reads the whole form back into a
 * data object.
 */
package com.talderex.action.dialog.flow;

import com.talderex.action.common.IPDUSelector;
import com.talderex.action.context.FRERContext;
import com.talderex.action.context.flow.EthernetFlowContext;
import com.talderex.action.table.EthernetPathTable;
import com.talderex.action.table.EthernetPathTable.PathsInvalid;
import com.talderex.action.table.FRERTable;
import com.talderex.base.RS;
import com.talderex.common.Result;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.flow.Delivery;
import com.talderex.model.attribute.flow.IsFRER;
import com.talderex.model.common.EthernetIPDUFlowEntry;
import com.talderex.model.common.EthernetIPDUSelection;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.data.flow.EthernetFRERFlowData;
import com.talderex.model.type.FREREntry;
import com.talderex.model.type.FREREntry.Strategy;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNMACAddressField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * Abstract base class for data entry for Ethernet Flow types that support FRER.
 *
 * GUI elements are separated into functional areas:
 *
 * Name
 * MAC Address
 * Priority
 * VLAN
 * IPDUs
 * FRER Strategy
 *
 */

abstract class EthernetFRERFlowDialog extends FlowDialog
    {
    private static final long serialVersionUID = 5360482081246466427L;

    /**
     * Lists the IPDU entries from the context. Its selection decides which link paths the table
     * offers and whether broadcast is allowed.
     */
    private final IPDUSelector<EthernetIPDUFlowEntry> ipduSelector;

    /**
     * Links the FRER panel's visibility to two callbacks. A JTabbedPane shows and hides its tab
     * components as tabs change, so the FRER table is built on entering the tab and dropped on
     * leaving it.
     */
    private static final class FRERPanelAdapter extends ComponentAdapter
        {
        private final Runnable onShow;
        private final Runnable onHide;

        @Override
        public void componentShown(ComponentEvent e)
            {
            onShow.run();
            }

        @Override
        public void componentHidden(ComponentEvent e)
            {
            onHide.run();
            }

        public FRERPanelAdapter(Runnable onShow, Runnable onHide)
            {
            super();
            this.onShow = onShow;
            this.onHide = onHide;
            }
        }

    /**
     * Holds three checkboxes whose combined state forms the FRER Strategy; each click reports a
     * whole new Strategy to the dialog.
     */
    private static final class FRERStrategyPanel extends JPanel
        {
        private static final long serialVersionUID = -2896195489219676080L;

        private final JCheckBox regularCheckBox = UIFactory
                .createCheckBox(RS
                        .of("dialog.ethernetflow.frer.strategy.checkbox.regular.text"));
        private final JCheckBox hostGenerateCheckBox = UIFactory
                .createCheckBox(RS
                        .of("dialog.ethernetflow.frer.strategy.checkbox.host_generate.text"));
        private final JCheckBox hostRecoveryCheckBox = UIFactory
                .createCheckBox(RS
                        .of("dialog.ethernetflow.frer.strategy.checkbox.host_recovery.text"));

        private final Consumer<Strategy> onStrategyChangedListener;

        FRERStrategyPanel(Consumer<FREREntry.Strategy> onStrategyChangedListener)
            {
            super(new FlowLayout(FlowLayout.LEADING));
            this.onStrategyChangedListener = onStrategyChangedListener;

            regularCheckBox.setToolTipText(RS.to(
                    "dialog.ethernetflow.frer.strategy.checkbox.regular.tooltip"));
            hostGenerateCheckBox.setToolTipText(RS
                    .to("dialog.ethernetflow.frer.strategy.checkbox.host_generate.tooltip"));
            hostRecoveryCheckBox.setToolTipText(RS
                    .to("dialog.ethernetflow.frer.strategy.checkbox.host_recovery.tooltip"));

            add(UIFactory.createLabel(
                    RS.of("dialog.ethernetflow.frer.strategy.label.text")));
            add(regularCheckBox);
            add(hostGenerateCheckBox);
            add(hostRecoveryCheckBox);

            setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            }

        /**
         * Builds the Strategy from all three boxes at once, so a click on one box sends the full
         * set, e.g. regular=true, hostGenerate=false, hostRecovery=true, not just the change.
         */
        private void onStrategyChanged(@SuppressWarnings("unused") ActionEvent e)
            {
            onStrategyChangedListener.accept(Strategy.of(regularCheckBox.isSelected(),
                    hostGenerateCheckBox.isSelected(), hostRecoveryCheckBox.isSelected()));
            }

        /**
         * Sets the boxes from the stored strategy and only then attaches the listeners, so only
         * later clicks reach onStrategyChanged.
         */
        void populate(Strategy strategy)
            {
            regularCheckBox.setSelected(strategy.isRegular());
            hostGenerateCheckBox.setSelected(strategy.isHostGenerate());
            hostRecoveryCheckBox.setSelected(strategy.isHostRecovery());

            setupListeners();
            }

        private void setupListeners()
            {
            regularCheckBox.addActionListener(this::onStrategyChanged);
            hostGenerateCheckBox.addActionListener(this::onStrategyChanged);
            hostRecoveryCheckBox.addActionListener(this::onStrategyChanged);
            }
        }

    private final JCheckBox frerCheckBox = UIFactory
            .createCheckBox(RS.of("dialog.ethernetflow.checkbox.frer.text"));
    /**
     * Offers priorities P0 to P7. priority() and setPriority() use the combo index directly as the
     * priority value.
     */
    private final TCNComboBox<Integer> priorityComboBox = TCNComboBox
            .create(EthernetPriority.P0.value(), EthernetPriority.P7.value());
    /**
     * Enabled only while the delivery is multicast (see setDelivery). While it is disabled,
     * macAddress() returns a null MAC address instead of the field's value.
     */
    private final TCNMACAddressField macAddressField;
    /**
     * Shows the VLAN name read-only; populate() fills it, and populateData() never reads it back.
     */
    private final JTextField vlanTextField = new JTextField();

    /**
     * Holds the offered link paths and the user's selection. Its callback runs updateDelivery, and
     * its validity listener enables or disables the FRER tab.
     */
    private final EthernetPathTable.PathModel pathModel;

    private final JTabbedPane tabbedPane = new JTabbedPane();
    private final JPanel frerPanel = new JPanel(new BorderLayout());
    private final FRERStrategyPanel frerStrategyPanel;

    /**
     * Non-null only while the FRER tab is showing; hideFRERPanel() clears it together with its
     * scroll pane.
     */
    @Nullable
    private FRERTable frerTable = null;

    @Nullable
    private JScrollPane frerTableScrollPane = null;

    /**
     * The FRER context whose entries are saved. It survives hiding and showing the tab while the
     * selected link paths stay the same, and it is replaced whenever the strategy changes.
     */
    @Nullable
    private FRERContext frerContext;

    /**
     * Starts as Strategy.of(). populate() replaces it from the stored context, and the strategy
     * panel replaces it on each click.
     */
    private Strategy frerStrategy = Strategy.of();

    /**
     * Constructor.
     *
     * @param context Fully populated {@link EthernetFlowContext context}.
     */
    protected EthernetFRERFlowDialog(EthernetFlowContext context)
        {
        super(context);

        this.ipduSelector = IPDUSelector.create(context, context.entries());
        register(ipduSelector);

        frerCheckBox.addActionListener(this::onChangeFRER);
        frerStrategyPanel = new FRERStrategyPanel(this::onStrategyChanged);

        // Every path model change reruns updateDelivery, so the delivery type follows the number
        // of selected paths.
        pathModel = EthernetPathTable.PathModel.create(this::updateDelivery);
        pathModel.addListener(this::onPathsIsValid);
        register(pathModel);

        // The VLAN and MAC fields start disabled; setDelivery later enables the MAC field for
        // multicast.
        vlanTextField.setEnabled(false);

        macAddressField = TCNMACAddressField.create(context.macAddressDomain());
        macAddressField.setEnabled(false);
        register(macAddressField);

        // The FRER tab's visibility, not the FRER checkbox, decides when the FRER table is built
        // and dropped.
        frerPanel.addComponentListener(
                new FRERPanelAdapter(this::showFRERPanel, this::hideFRERPanel));
        }

    private JPanel createContentArea()
        {
        // Lays out a four-column grid. Most rows span the rest of the row after their label; the
        // VLAN row shares its row with the broadcast checkbox, and the priority combo keeps one
        // column.
        JPanel area = new JPanel(new MigLayout("wrap 4", "[][grow][grow][]"));

        area.add(nameLabel(), "align label");
        area.add(nameField(), "growx,span");

        area.add(sourcePortLabel(), "align label");
        area.add(sourcePortTextField(), "growx,span");

        area.add(UIFactory.createLabel(RS.of("dialog.flow.label.vlan.text")), "align label");
        area.add(vlanTextField, "growx");
        area.add(broadcastCheckBox, "left,span");

        area.add(UIFactory.createLabel(RS.of("dialog.flow.label.mac_address.text")),
                "align label");
        area.add(macAddressField, "growx,span");

        area.add(UIFactory.createLabel(RS.of("dialog.flow.label.priority.text")),
                "align label");
        area.add(priorityComboBox, "growx");

        area.add(frerCheckBox, "left,span");
        area.add(ipduSelector, "span");

        return area;
        }

    private FRERContext createFRERContext()
        {
        // Always builds a fresh context from the current strategy, flow name and selected paths.
        // It does not reuse frerContext, so entries held there are not included.
        return FRERContext.create(frerStrategy, name(), paths());
        }

    /**
     * Safely cast {@link FlowContext} to {@link EthernetFlowContext}.
     *
     * @return {@link EthernetFlowContext}.
     */
    @Override
    protected abstract EthernetFlowContext context();

    /**
     * Deliver type based on selected entries in the table.
     *
     * Note: Broadcast is a special case, that overrides all.
     *
     * @return {@link Delivery}
     */
    private Delivery delivery()
        {
        // Broadcast wins regardless of how many paths are selected. Otherwise 2 or more selected
        // paths give MULTICAST, and 0 or 1 give UNICAST.
        if (isBroadcast())
            {
            return Delivery.BROADCAST;
            }

        return pathModel.selectedPaths().size() > 1 ? Delivery.MULTICAST : Delivery.UNICAST;
        }

    /**
     * FRER Entries for this flow.
     *
     * @return Immutable list of {@link FREREntry}.
     */
    private @UnmodifiableView List<FREREntry> frerEntries()
        {
        // A flow with FRER unchecked saves no FRER entries, even if a context was built earlier.
        if (isFRER() == false)
            {
            return List.of();
            }

        // If no context is stored and the FRER tab was never opened, the entries are generated at
        // save time from the current strategy and paths.
        return Optional
                .ofNullable(frerContext)
                .orElseGet(this::createFRERContext)
                .frerEntries(name());
        }

    private void hideFRERPanel()
        {
        // Acts only while a table is showing. The next showing rebuilds the table from
        // frerContext.
        if (frerTableScrollPane != null)
            {
            frerPanel.remove(frerTableScrollPane);

            frerTable = null;
            frerTableScrollPane = null;
            }
        }

    @Override
    @MustBeInvokedByOverriders
    protected void init()
        {
        super.init();

        // The main tab puts the path table in the centre and the form on its leading side. The
        // FRER tab is added second, so index 1 below refers to it.
        JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(EthernetPathTable.of(pathModel), BorderLayout.CENTER);
        mainPanel.add(createContentArea(), BorderLayout.BEFORE_LINE_BEGINS);

        tabbedPane.addTab(RS.to("dialog.ethernetflow.pane.main.text"), mainPanel);
        tabbedPane.setSelectedComponent(mainPanel);

        frerPanel.add(frerStrategyPanel, BorderLayout.PAGE_START);
        tabbedPane.addTab(RS.to("dialog.ethernetflow.pane.frer.text"), frerPanel);
        // The FRER tab stays disabled until onPathsIsValid sees FRER checked and a valid path
        // selection.
        tabbedPane.setEnabledAt(1, false);

        mainPanel().add(tabbedPane, BorderLayout.CENTER);
        }

    /**
     * Check if this flow is a FRER flow.
     *
     * @return true if FRER, false otherwise.
     */
    private boolean isFRER()
        {
        return frerCheckBox.isSelected();
        }

    private MACAddress macAddress()
        {
        // The field is enabled only for multicast, so unicast and broadcast flows save
        // MACAddress.ofNull().
        return macAddressField.isEnabled() ? macAddressField.getValue()
                : MACAddress.ofNull();
        }

    @Override
    protected final void onChangeBroadcast()
        {
        // Keeps the path model's broadcast flag in step with the checkbox, then recomputes the
        // delivery, which also switches the MAC field.
        pathModel.setIsBroadcast(isBroadcast());
        updateDelivery();
        }

    private void onChangeFRER(@SuppressWarnings("unused") ActionEvent event)
        {
        // Passes the FRER state to the path model, then recomputes the delivery from the selected
        // paths.
        pathModel.setIsFRER(isFRER());
        updateDelivery();
        }

    private void onIPDUSelectorChange()
        {
        // On a new IPDU selection, broadcast availability is reset and the checkbox is unchecked
        // without firing its callback. The table is then reloaded with that selection's paths and
        // nothing selected, so earlier path choices are lost.
        EthernetIPDUSelection ipduSelection = EthernetIPDUSelection
                .of(ipduSelector.selectedEntries());
        setBroadcastState(ipduSelection.broadcastType());
        setupTable(ipduSelection.paths(), LinkPaths.of());
        }

    private void onPathsIsValid(Result<PathsInvalid> value)
        {
        // Index 1 is the FRER tab. It is usable only when FRER is checked and the path check
        // reported no PathsInvalid.
        tabbedPane.setEnabledAt(1, isFRER() && value.isEmpty());
        }

    private void onStrategyChanged(Strategy newStrategy)
        {
        // Each strategy change replaces frerContext with a new one from the current name and
        // paths, so entries edited under the old strategy are not kept. An open table is switched
        // to the new context.
        frerStrategy = newStrategy;

        frerContext = FRERContext.create(frerStrategy, name(), paths());

        if (frerTable != null)
            {
            frerTable.setContext(frerContext);
            }
        }

    private @UnmodifiableView LinkPaths paths()
        {
        return pathModel.selectedPaths();
        }

    @Override
    protected final void populate()
        {
        super.populate();

        EthernetFlowContext context = this.context();

        // The change listener is attached before the selector is filled from the stored IPDUs.
        ipduSelector.addChangeListener(this::onIPDUSelectorChange);
        ipduSelector.populate(context.data().ipdus());

        setBitSizeDomain(context.ipduBitSizeDomain());

        EthernetIPDUSelection ipduSelection = EthernetIPDUSelection
                .of(ipduSelector.selectedEntries());

        EthernetFRERFlowData data = context.data();

        // When the context has no stored FRER context, frerContext stays null and the strategy
        // falls back to Strategy.of().
        frerContext = context().frerContext().orElse(null);
        frerStrategy = Optional.ofNullable(frerContext).map(FRERContext::strategy)
                .orElse(Strategy.of());

        frerStrategyPanel.populate(frerStrategy);

        // The FRER box is set before setupTable, which reads isFRER() and unchecks the box again
        // if the paths cannot carry FRER. setDelivery runs last because setupTable clears the path
        // model's broadcast flag.
        setFRER(data.isFRER().isTrue());
        setVLAN(data.vlan().name());
        setMACAddress(data.macAddress());
        setPriority(data.priority());

        setupTable(ipduSelection.paths(), data.linkPaths());

        // If the stored delivery is broadcast but the current IPDU selection does not allow it,
        // setDelivery falls back to multicast or unicast by path count.
        setDelivery(data.delivery());

        // No need to populate FREREntry. They get created on demand
        }

    /**
     * Populate {@link EthernetFRERFlowData} with entries from GUI
     *
     * @param data (out) {@link EthernetFRERFlowData} to populate with results.
     */
    protected final void populateData(EthernetFRERFlowData data)
        {
        EthernetIPDUSelection ipduSelection = EthernetIPDUSelection
                .of(ipduSelector.selectedEntries());

        data.setIPDUs(ipduSelection.ipdus());
        // A broadcast flow stores no link paths, even when paths are selected in the table.
        data.setLinkPaths(isBroadcast() ? LinkPaths.of() : paths());
        data.setFREREntries(frerEntries());
        data.setName(name());
        data.setDelivery(delivery());
        data.setMACAddress(macAddress());
        data.setPriority(priority());
        // Stores the checkbox state, which setupTable forces to false when the paths do not
        // support FRER.
        data.set(IsFRER.of(isFRER()));
        }

    private EthernetPriority priority()
        {
        // Takes the selected index as the priority value, the reverse of setPriority().
        return EthernetPriority.of(priorityComboBox.getSelectedIndex());
        }

    private void setBitSizeDomain(IPDUBitSizeDomain value)
        {
        ipduSelector.setBitSizeDomain(value);
        }

    private void setDelivery(Delivery value)
        {
        // The fallback call never passes BROADCAST, so the recursion stops after one step. For
        // example, a stored BROADCAST with broadcast disabled and 3 selected paths becomes
        // MULTICAST and enables the MAC field.
        if (value.isBroadcast() && canBroadcast() == false)
            {
            setDelivery(pathModel.selectedPaths().size() > 1 ? Delivery.MULTICAST
                    : Delivery.UNICAST);
            return;
            }

        broadcastCheckBox.setSelected(value.isBroadcast());
        macAddressField.setEnabled(value.isMulticast());

        pathModel.setIsBroadcast(value.isBroadcast());
        }

    private void setFRER(boolean value)
        {
        frerCheckBox.setSelected(value);
        }

    private void setMACAddress(MACAddress macAddress)
        {
        macAddressField.setValue(macAddress);
        }

    private void setPriority(EthernetPriority priority)
        {
        priorityComboBox.setSelectedIndex(priority.value());
        }

    private void setVLAN(Name value)
        {
        vlanTextField.setText(value.toString());
        }

    private void setupTable(LinkPaths allPaths, LinkPaths selectedPaths)
        {
        // Each table reload starts as non-broadcast; callers that need broadcast restore it
        // afterwards through setDelivery.
        pathModel.setIsBroadcast(false);
        // The path model runs in FRER mode only when the paths support FRER and the box is
        // checked.
        pathModel.setIsFRER(allPaths.isFRER() && isFRER());
        pathModel.setRows(allPaths);
        pathModel.selectPaths(selectedPaths);

        boolean isFRERPaths = allPaths.isFRER();

        // If allPaths cannot carry FRER, the box is disabled and unchecked, so frerEntries()
        // returns an empty list. If they can, the box keeps its current state.
        frerCheckBox.setEnabled(isFRERPaths);
        frerCheckBox.setSelected(isFRERPaths && isFRER());
        }

    private void showFRERPanel()
        {
        if (frerTableScrollPane == null)
            {
            // A stored context is kept when its link paths equal the current selection, which
            // preserves its entries. Otherwise, including the first opening, the fresh context
            // replaces it.
            FRERContext context = createFRERContext();

            if (frerContext == null // First time!
                    || context.linkPaths().equals(frerContext.linkPaths()) == false)
                {
                frerContext = context;
                }

            // Each showing builds a new table over frerContext.
            frerTable = FRERTable.of(frerContext);
            frerTableScrollPane = frerTable.createScrollPane();

            frerPanel.add(frerTableScrollPane, BorderLayout.CENTER);
            }
        }

    private void updateDelivery()
        {
        // Serves as the shared recompute for path model changes and the broadcast and FRER
        // callbacks. For example, with broadcast unchecked and 2 paths selected it sets MULTICAST
        // and enables the MAC field.
        if (isBroadcast())
            {
            setDelivery(Delivery.BROADCAST);
            }
        else
            {
            setDelivery(pathModel.selectedPaths().size() > 1 ? Delivery.MULTICAST
                    : Delivery.UNICAST);
            }
        }
    }
