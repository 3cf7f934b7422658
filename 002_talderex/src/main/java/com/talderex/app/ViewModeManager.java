/*
 * Switches the single shared ViewMode between normal, flow, IPDU, gPTP-domain and VLAN display,
 * and keeps the model's LinkRoute objects in step with the item that is selected. Each public
 * setter returns early if that item is already selected. Otherwise it opens a transaction, stores
 * the new mode, removes every link route and inserts freshly built ones. It then publishes a
 * repaint event and a ViewModeChanged event. After other model changes, the ModelPostProcess
 * listener applies only the difference between old and new routes, or drops back to normal mode
 * when the selected item is absent. skipPostProcess starts true, so nothing is post-processed
 * until a setter has completed once.
 */
package com.talderex.app;

import com.talderex.base.Events;
import com.talderex.model.ITransaction;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.ui.LinkRoute;
import com.talderex.model.type.ui.ViewMode;
import com.talderex.tsp.DrawingTemplate;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;

public final class ViewModeManager {
    private final ApplicationEventPublisher publisher;
    // Suppresses post-process handling while this manager changes the model itself.
    private boolean skipPostProcess = true;

    /**
     * Deletes every LinkRoute in the model through the given transaction, so routes from the
     * previous mode never survive a mode switch.
     */
    private static void clearLinkRoute(final ITransaction transaction) {
        LinkRoute.TI.findAll().forEach(transaction::remove);
    }

    /**
     * Builds a flow's routes from a new template generator and passes on the flow's own multicast
     * flag.
     */
    private static List<LinkRoute> createFlowRoutes(final Flow flow) {
        final DrawingTemplate.LinkRouteTemplate templateGenerator = DrawingTemplate.LinkRouteTemplate.create();
        return flow.linkPaths().createRoutes(templateGenerator, flow, flow.isMulticast());
    }

    /**
     * Collects the IPDU's own routes first, then the routes of each of its flows in name order,
     * always with multicast set to false. The capacity of 100 is only an initial size.
     */
    private static List<LinkRoute> createIPDURoutes(final IPDU ipdu) {
        final DrawingTemplate.LinkRouteTemplate templateGenerator = DrawingTemplate.LinkRouteTemplate.create();
        final List<LinkRoute> result = new ArrayList<>(100);
        result.addAll(ipdu.createRoutes(templateGenerator));
        ipdu.flows().sorted(Flow.SORT_NAME).forEach(f -> {
            result.addAll(f.linkPaths().createRoutes(templateGenerator, f, false));
        });
        return result;
    }

    private void fireEvent(final ViewMode value) {
        publisher.publishEvent(new Events.ViewModeChanged(value));
    }

    /**
     * After a history change the current mode is announced again, so listeners re-read it even
     * though no setter ran.
     */
    @EventListener
    private void onEvent(final Events.ModelHistoryChanged ___) {
        fireEvent(viewMode());
    }

    /**
     * Keeps the routes of the active mode current after model edits made outside this manager.
     */
    @EventListener
    private void onEvent(final Events.ModelPostProcess event) {
        final ViewMode viewMode = viewMode();
        // Normal mode has no routes to maintain. The flag also skips commits made by this
        // manager's own setters.
        if (viewMode.isNormal() || skipPostProcess) {
            return;
        }
        final ITransaction transaction = event.transaction();
        if (viewMode.isVLAN()) {
            onPostProcessVLAN(transaction, viewMode);
        } else if (viewMode.isGPTP()) {
            // If the domain is still present, only the route delta is written. Otherwise the view
            // falls back to normal mode.
            viewMode.gptp().ifPresentOrElse(domain -> {
                updateDB(transaction, domain);
            }, () -> {
                reset(transaction, viewMode);
            });
        } else if (viewMode.isIPDU()) {
            viewMode.ipdu().ifPresentOrElse(ipdu -> {
                updateDB(transaction, ipdu);
            }, () -> {
                reset(transaction, viewMode);
            });
        } else {
            viewMode.flow().ifPresentOrElse(flow -> {
                updateDB(transaction, flow);
            }, () -> {
                reset(transaction, viewMode);
            });
        }
    }

    /**
     * VLAN mode inserts no routes, so the only work is to reset when the VLAN is absent.
     */
    private void onPostProcessVLAN(final ITransaction transaction, final ViewMode viewMode) {
        if (viewMode.vlan().isEmpty()) {
            reset(transaction, viewMode);
        }
    }

    private void repaint() {
        publisher.publishEvent(new Events.ViewModeRepaint());
    }

    /**
     * Runs inside the caller's post-process transaction. It publishes ViewModeChanged but no
     * repaint event, and an already normal mode is left untouched so no duplicate event is sent.
     */
    private void reset(final ITransaction transaction, final ViewMode viewMode) {
        if (viewMode.isNormal()) {
            return;
        }
        viewMode.setNormal(transaction);
        clearLinkRoute(transaction);
        fireEvent(viewMode);
    }

    public void setFlow(final Flow flow) {
        final ViewMode viewMode = viewMode();
        // Selecting the flow that is already shown does nothing, which avoids rebuilding identical
        // routes and sending redundant events.
        if (viewMode.isFlow() && viewMode.flow().filter(flow::equals).isPresent()) {
            return;
        }
        // The flag is raised before the transaction opens so that its commit is not
        // post-processed. It is lowered only after the try-with-resources block has closed the
        // transaction.
        skipPostProcess = true;
        try (final ITransaction transaction = viewMode.model().createTransaction()) {
            viewMode.setFlow(transaction, flow);
            clearLinkRoute(transaction);
            createFlowRoutes(flow).forEach(transaction::insert);
        }
        skipPostProcess = false;
        // Both events are published after the transaction is closed, so listeners see the new mode
        // and routes.
        repaint();
        fireEvent(viewMode);
    }

    public void setGPTPDomain(final GPTPDomain domain) {
        final ViewMode viewMode = viewMode();
        if (viewMode.isGPTP() && viewMode.gptp().filter(domain::equals).isPresent()) {
            return;
        }
        skipPostProcess = true;
        try (final ITransaction transaction = viewMode.model().createTransaction()) {
            viewMode.setGPTP(transaction, domain);
            clearLinkRoute(transaction);
            // gPTP routes use the template from first() instead of create(). The domain overload
            // of updateDB builds its routes the same way.
            domain.createRoutes(DrawingTemplate.LinkRouteTemplate.first()).forEach(transaction::insert);
        }
        skipPostProcess = false;
        repaint();
        fireEvent(viewMode);
    }

    public void setIPDUFlow(final IPDU ipdu) {
        final ViewMode viewMode = viewMode();
        if (viewMode.isIPDU() && viewMode.ipdu().filter(ipdu::equals).isPresent()) {
            return;
        }
        skipPostProcess = true;
        try (final ITransaction transaction = viewMode.model().createTransaction()) {
            viewMode.setIPDU(transaction, ipdu);
            clearLinkRoute(transaction);
            createIPDURoutes(ipdu).forEach(transaction::insert);
        }
        skipPostProcess = false;
        repaint();
        fireEvent(viewMode);
    }

    /**
     * Leaving highlight mode only removes routes and inserts none.
     */
    public void setNormal() {
        final ViewMode viewMode = viewMode();
        if (viewMode.isNormal()) {
            return;
        }
        skipPostProcess = true;
        try (final ITransaction transaction = viewMode.model().createTransaction()) {
            viewMode.setNormal(transaction);
            clearLinkRoute(transaction);
        }
        skipPostProcess = false;
        repaint();
        fireEvent(viewMode);
    }

    /**
     * A VLAN selection clears all routes and adds none, unlike the flow, IPDU and gPTP setters.
     */
    public void setVLAN(final VLAN vlan) {
        final ViewMode viewMode = viewMode();
        if (viewMode.isVLAN() && viewMode.vlan().filter(vlan::equals).isPresent()) {
            return;
        }
        skipPostProcess = true;
        try (final ITransaction transaction = viewMode.model().createTransaction()) {
            viewMode.setVLAN(transaction, vlan);
            clearLinkRoute(transaction);
        }
        skipPostProcess = false;
        repaint();
        fireEvent(viewMode);
    }

    private static void updateDB(final ITransaction transaction, final GPTPDomain domain) {
        updateDB(transaction, LinkRoute.delta(domain.createRoutes(DrawingTemplate.LinkRouteTemplate.first())));
    }

    private static void updateDB(final ITransaction transaction, final IPDU ipdu) {
        updateDB(transaction, LinkRoute.delta(createIPDURoutes(ipdu)));
    }

    private static void updateDB(final ITransaction transaction, final Flow flow) {
        updateDB(transaction, LinkRoute.delta(createFlowRoutes(flow)));
    }

    /**
     * The delta holds the routes to insert and the routes to remove. This touches only what
     * changed instead of clearing and rebuilding everything.
     */
    private static void updateDB(final ITransaction transaction, final LinkRoute.Delta delta) {
        delta.created().forEach(transaction::insert);
        delta.deleted().forEach(transaction::remove);
    }

    /**
     * Static access to the shared ViewMode instance, which every method reads afresh rather than
     * caching.
     */
    private static ViewMode viewMode() {
        return ViewMode.get();
    }

    public ViewModeManager(final ApplicationEventPublisher publisher) {
        this.publisher = publisher;
    }
}
