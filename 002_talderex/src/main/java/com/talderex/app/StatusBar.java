/*
 * Builds the status bar. On the left are a comment-editing button and the view-mode controls; glue
 * pushes the crossings button, the drawing-fit button, the overview toggle and the layout button
 * to the right. afterPropertiesSet creates and adds every component, using the two action
 * factories injected through the constructor. While they are built, three view-mode components
 * register consumers in viewModeListeners, and each Events.ViewModeChanged event is fanned out to
 * them. That keeps the button text, color swatch and ID label in step with the current mode.
 * Buttons with choices open a popup on click through ShowPopupMouseAdapter, and the view-mode
 * popup refills its submenus from the model each time it opens.
 */
package com.talderex.app;

import com.talderex.app.action.DrawingActionFactory;
import com.talderex.app.action.ModelActionFactory;
import com.talderex.base.Events;
import com.talderex.base.RS;
import com.talderex.model.TypeInfo;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.ui.ViewMode;
import com.talderex.ui.UIFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.event.EventListener;

/**
 * The status bar.
 */
final class StatusBar extends JToolBar implements InitializingBean {

    private static final long serialVersionUID = 5161893010754123776L;

    private final DrawingActionFactory drawingActionFactory;
    private final ModelActionFactory modelActionFactory;

    /**
     * Filled only inside afterPropertiesSet, one consumer each from the view-mode button, the
     * color label and the ID label. onEvent calls them in insertion order.
     */
    private final Collection<Consumer<com.talderex.model.type.ui.ViewMode>> viewModeListeners = new ArrayList<>(3);

    @Override
    public void afterPropertiesSet() {
        // The toolbar itself gets the same 1-by-4-pixel padding as its child components.
        setBorder(this);
        setFloatable(false);

        add(createButton(modelActionFactory.editCommentAction()));
        addSeparator();

        // This button and the two labels after it register their listeners while being built, so
        // view-mode events handled before this point would not reach them.
        add(createViewModeButton());
        addSeparator();
        add(createViewModeColorLabel());
        add(createViewModeIDLabel());

        // The glue before the right portion
        add(Box.createHorizontalGlue());

        // Everything added from here on sits at the right edge because of the glue above.
        addSeparator();
        add(createCrossingButton());

        addSeparator();
        add(createButton(drawingActionFactory.drawingFitAction()));

        addSeparator();
        add(createToggleButton(drawingActionFactory.overviewAction()));

        addSeparator();
        add(createLayoutButton());
    }

    /**
     * Wraps an action in a button with the shared padding; text, icon and enabled state come from
     * the action.
     */
    private static JButton createButton(final Action action) {
        final JButton result = new JButton(action);
        setBorder(result);
        return result;
    }

    /**
     * The button starts with the icon of Crossing.DEFAULT, and its popup lists one crossings
     * action per Crossing constant in declaration order.
     */
    private JButton createCrossingButton() {
        final JButton button = UIFactory.createButton(Crossing.DEFAULT.icon());
        button.setToolTipText(RS.to("statusbar.crossings.tooltip"));
        setBorder(button);

        final JPopupMenu popup = new JPopupMenu();

        // Handed to every crossings action, so the button icon can be switched to the icon of
        // whichever crossing is passed to it.
        final Consumer<Crossing> callback = crossing -> button.setIcon(crossing.icon().toIcon());
        Stream.of(Crossing.values())
                .forEach(crossing -> popup.add(drawingActionFactory.crossingsAction(crossing, callback)));

        // A click on the button opens the popup rather than triggering a choice directly.
        button.addMouseListener(new ShowPopupMouseAdapter(button, popup));

        return button;
    }

    /**
     * The label starts as the text for Layout.DEFAULT. The popup holds the load and save actions,
     * a separator, then one action per Layout constant.
     */
    private JButton createLayoutButton() {
        final JButton button = UIFactory.createButton(RS.of(Layout.DEFAULT));
        setBorder(button);

        final JPopupMenu popup = new JPopupMenu();
        popup.add(drawingActionFactory.drawingLoadAction());
        popup.add(drawingActionFactory.drawingSaveAction());
        popup.addSeparator();

        // Lets a layout action rename the button to the layout it receives.
        final Consumer<Layout> layoutChangeCallback = layout -> button.setText(RS.to(layout));
        Stream.of(Layout.values())
                .forEach(layout -> popup.add(drawingActionFactory.layoutAction(layout, layoutChangeCallback)));

        button.addMouseListener(new ShowPopupMouseAdapter(button, popup));

        return button;
    }

    /**
     * Toggle counterpart of createButton, used here for the overview action.
     */
    private static JToggleButton createToggleButton(final Action action) {
        final JToggleButton result = new JToggleButton(action);
        setBorder(result);
        return result;
    }

    /**
     * The button text follows the current view mode's type through a registered listener. The four
     * submenus are added empty and are filled by ViewModePopupMenuListener just before the popup
     * shows.
     */
    private JButton createViewModeButton() {
        final JButton button = UIFactory.createButton(RS.of(ViewMode.Type.NORMAL));
        setBorder(button);
        viewModeListeners.add(viewMode -> button.setText(RS.to(viewMode.type())));

        final JPopupMenu popup = new JPopupMenu();

        final JMenu flowMenuItem = UIFactory.createMenu(RS.of(ViewMode.Type.FLOW));
        final JMenu gptpMenuItem = UIFactory.createMenu(RS.of(ViewMode.Type.GPTP));
        final JMenu ipduMenuItem = UIFactory.createMenu(RS.of(ViewMode.Type.IPDU));
        final JMenu vlanMenuItem = UIFactory.createMenu(RS.of(ViewMode.Type.VLAN));

        popup.add(drawingActionFactory.normalViewModeAction());
        popup.add(flowMenuItem);
        popup.add(gptpMenuItem);
        popup.add(ipduMenuItem);
        popup.add(vlanMenuItem);
        // The listener gets the four submenus so it can clear and refill them on every opening.
        popup.addPopupMenuListener(new ViewModePopupMenuListener(drawingActionFactory, flowMenuItem, gptpMenuItem, ipduMenuItem, vlanMenuItem));

        button.addMouseListener(new ShowPopupMouseAdapter(button, popup));

        return button;
    }

    /**
     * Builds a small square swatch that turns a fixed blue whenever the view mode is not normal,
     * and returns to the label's original background in normal mode.
     */
    private JLabel createViewModeColorLabel() {
        // A single space gives the label a text-based preferred height from which the square is
        // sized.
        final JLabel label = new JLabel(" ");
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        // Four pixels less than that height: a preferred height of 20 gives a maximum size of 16
        // by 16.
        final int labelSize = label.getPreferredSize().height - 4;
        label.setMaximumSize(new Dimension(labelSize, labelSize));
        // Without opacity the label would not paint its background, so the color change would not
        // show.
        label.setOpaque(true);

        // Captured before any change so that normal mode can restore it.
        final Color defaultBackground = label.getBackground();
        final Color highlightBackground = new Color(30, 144, 255);

        viewModeListeners.add(viewMode -> {
            final Color color = viewMode.isNormal() ? defaultBackground : highlightBackground;
            label.setBackground(color);
            label.setForeground(color);
        });

        return label;
    }

    /**
     * Shows the view mode's object text, or an empty string in normal mode.
     */
    private JLabel createViewModeIDLabel() {
        final JLabel label = new JLabel();
        setBorder(label);

        final Font font = label.getFont();
        // Keeps the style and only shrinks the size by two points: a 12-point font becomes 10.
        label.setFont(font.deriveFont(font.getStyle(), Integer.valueOf(font.getSize() - 2).floatValue()));

        viewModeListeners.add(viewMode -> label.setText(viewMode.isNormal() ? "" : viewMode.getObject()));
        return label;
    }

    /**
     * Called for each Events.ViewModeChanged event; passes the new view mode to every listener in
     * viewModeListeners in the order they were added.
     */
    @EventListener
    private void onEvent(final Events.ViewModeChanged event) {
        final com.talderex.model.type.ui.ViewMode viewMode = event.viewMode();
        viewModeListeners.forEach(listener -> listener.accept(viewMode));
    }

    /**
     * Shared padding of 1 pixel top and bottom and 4 pixels left and right.
     */
    private static void setBorder(final JComponent component) {
        final int xPadding = 4;
        final int yPadding = 1;
        component.setBorder(BorderFactory.createEmptyBorder(yPadding, xPadding, yPadding, xPadding));
    }

    /**
     * Constructor.
     */
    public StatusBar(final DrawingActionFactory drawingActionFactory,
                     final ModelActionFactory modelActionFactory) {
        this.drawingActionFactory = drawingActionFactory;
        this.modelActionFactory = modelActionFactory;
    }

    /**
     * Opens a button's popup on a mouse click, placed so the popup's bottom-right corner lines up
     * with the button's bottom-right corner, which makes it open up and to the left.
     */
    private static final class ShowPopupMouseAdapter extends MouseAdapter {
        private final JButton button;
        private final JPopupMenu popup;

        @Override
        public void mouseClicked(final MouseEvent e) {
            final Dimension dim = popup.getPreferredSize();
            // Coordinates are relative to the clicked button: an 80x24 button and a 150x100 popup
            // give (80 - 150, 24 - 100) = (-70, -76).
            popup.show(e.getComponent(), button.getWidth() - dim.width, button.getHeight() - dim.height);
        }

        private ShowPopupMouseAdapter(final JButton button, final JPopupMenu popup) {
            this.button = button;
            this.popup = popup;
        }
    }

    /**
     * Refills the flow, gPTP, IPDU and VLAN submenus of the view-mode popup just before it shows,
     * so they list whatever the model currently holds.
     */
    private static final class ViewModePopupMenuListener implements PopupMenuListener {
        private final DrawingActionFactory actionFactory;
        private final JMenu flowMenuItem;
        private final JMenu gptpMenuItem;
        private final JMenu ipduMenuItem;
        private final JMenu vlanMenuItem;

        /**
         * Builds one nested submenu of flow view-mode actions for a single flow type, sorted by
         * name; it is disabled when that type has no instances.
         */
        private JMenu createFlowMenu(final TypeInfo<? extends Flow> ti, final RS text) {
            final JMenu menu = new JMenu(text.toString());

            ti.findAll()
                    .sorted(Flow.SORT_NAME)
                    .forEach(flow -> menu.add(actionFactory.flowViewModeAction(flow)));

            menu.setEnabled(menu.getItemCount() > 0);

            return menu;
        }

        @Override
        public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
            // The submenus are cleared first so entries from an earlier opening are not duplicated
            // and objects no longer in the model drop out.
            flowMenuItem.removeAll();
            gptpMenuItem.removeAll();
            ipduMenuItem.removeAll();
            vlanMenuItem.removeAll();

            // VLANs, gPTP domains and IPDUs are each listed in the order of their type's SORT_NAME
            // comparator.
            VLAN.TI.findAll()
                    .sorted(VLAN.SORT_NAME)
                    .forEach(vlan -> vlanMenuItem.add(actionFactory.vlanViewModeAction(vlan)));

            GPTPDomain.TI.findAll()
                    .sorted(GPTPDomain.SORT_NAME)
                    .forEach(domain -> gptpMenuItem.add(actionFactory.gptpViewModeAction(domain)));

            // Only IPDUs for which hasFlow is true get an entry.
            IPDU.TI.findAll()
                    .filter(IPDU::hasFlow)
                    .sorted(IPDU.SORT_NAME)
                    .forEach(ipdu -> ipduMenuItem.add(actionFactory.ipduViewModeAction(ipdu)));

            // A submenu with no entries stays visible but is disabled.
            gptpMenuItem.setEnabled(gptpMenuItem.getItemCount() > 0);
            ipduMenuItem.setEnabled(ipduMenuItem.getItemCount() > 0);
            vlanMenuItem.setEnabled(vlanMenuItem.getItemCount() > 0);

            // The flow menu always receives these six nested menus, one per flow type, each of
            // which may be disabled.
            flowMenuItem.add(createFlowMenu(CANFrame.TI, RS.of("viewmode.flow.popup.can_frame.text")));
            flowMenuItem.add(createFlowMenu(CapturedStream.TI, RS.of("viewmode.flow.popup.captured_stream.text")));
            flowMenuItem.add(createFlowMenu(EthernetFrame.TI, RS.of("viewmode.flow.popup.ethernet_frame.text")));
            flowMenuItem.add(createFlowMenu(FlexRayFrame.TI, RS.of("viewmode.flow.popup.flexray_frame.text")));
            flowMenuItem.add(createFlowMenu(LINFrame.TI, RS.of("viewmode.flow.popup.lin_frame.text")));
            flowMenuItem.add(createFlowMenu(UDPDatagram.TI, RS.of("viewmode.flow.popup.udp_datagram.text")));

            // Enabled when at least one nested menu is enabled, that is, when any of the six flow
            // types has an instance.
            flowMenuItem.setEnabled(IntStream.range(0, flowMenuItem.getItemCount())
                                            .anyMatch(i -> flowMenuItem.getItem(i).isEnabled()));
        }

        /**
         * Nothing needs undoing on close, because the next opening rebuilds the submenus anyway.
         */
        @Override
        public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
            // Do nothing.
        }

        @Override
        public void popupMenuCanceled(final PopupMenuEvent e) {
            // Do nothing.
        }

        public ViewModePopupMenuListener(final DrawingActionFactory actionFactory,
                                         final JMenu flowMenuItem,
                                         final JMenu gptpMenuItem,
                                         final JMenu ipduMenuItem,
                                         final JMenu vlanMenuItem) {
            this.actionFactory = actionFactory;
            this.flowMenuItem = flowMenuItem;
            this.gptpMenuItem = gptpMenuItem;
            this.ipduMenuItem = ipduMenuItem;
            this.vlanMenuItem = vlanMenuItem;
        }
    }
}
