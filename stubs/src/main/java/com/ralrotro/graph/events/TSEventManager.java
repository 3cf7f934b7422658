// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graph.events;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.events.TSModelChangeEvent;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEvent;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.events.TSViewUpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Sinks;

/**
 * Publishes model change, selection change and view update events as Reactor streams (one
 * multicast sink per stream, per view for view updates). While firing is off events are dropped;
 * while coalescing they are held and delivered in order when coalescing ends, and events fired
 * while the held ones are delivered are delivered after them.
 */
public class TSEventManager {

    private final Sinks.Many<TSModelChangeEvent> modelChangeSink =
        Sinks.unsafe().many().multicast().directBestEffort();
    private final Sinks.Many<TSModelSelectionChangeEvent> selectionChangeSink =
        Sinks.unsafe().many().multicast().directBestEffort();
    private final Map<TSModelView, Sinks.Many<TSViewUpdateEvent>> viewUpdateSinks = new WeakHashMap<>();
    private final List<Runnable> heldEvents = new ArrayList<>();
    private boolean fireEvents = true;
    private boolean coalesce;
    private boolean delivering;
    private boolean coalescingPreservesOrder;
    private int context;

    public Flux<TSModelChangeEvent> getModelChangeEventFlux(TSModel model) {
        return modelChangeSink.asFlux();
    }

    public Flux<TSModelSelectionChangeEvent> getSelectionChangeEventFlux(TSModel model) {
        return selectionChangeSink.asFlux();
    }

    /** The update events of one view; the interval is accepted but events are not throttled. */
    public synchronized Flux<TSViewUpdateEvent> getViewUpdateEventFlux(TSModelView view, long interval) {
        return viewUpdateSink(view).asFlux();
    }

    public void fireModelChangeEvent(TSModelChangeEvent event) {
        emit(modelChangeSink, event);
    }

    public void fireSelectionChangeEvent(TSModelSelectionChangeEvent event) {
        emit(selectionChangeSink, event);
    }

    public synchronized void fireViewUpdateEvent(TSModelView view, TSViewUpdateEvent event) {
        emit(viewUpdateSink(view), event);
    }

    private Sinks.Many<TSViewUpdateEvent> viewUpdateSink(TSModelView view) {
        return viewUpdateSinks.computeIfAbsent(view, v -> Sinks.unsafe().many().multicast().directBestEffort());
    }

    private synchronized <T> void emit(Sinks.Many<T> sink, T event) {
        if (!fireEvents || event == null) {
            return;
        }
        if (coalesce || delivering) {
            heldEvents.add(() -> sink.tryEmitNext(event));
        } else {
            sink.tryEmitNext(event);
        }
    }

    public synchronized boolean isFiringEvents() {
        return fireEvents;
    }

    public synchronized void setFireEvents(boolean fireEvents) {
        this.fireEvents = fireEvents;
    }

    public synchronized boolean isCoalesce() {
        return coalesce;
    }

    /** Turning coalescing off delivers the held events (once, when it is not already delivering them). */
    public synchronized void setCoalesce(boolean coalesce) {
        this.coalesce = coalesce;
        if (coalesce || delivering) {
            return;
        }
        delivering = true;
        try {
            while (!this.coalesce && !heldEvents.isEmpty()) {
                heldEvents.remove(0).run();
            }
        } finally {
            delivering = false;
        }
    }

    public synchronized boolean isCoalescingPreservesOrder() {
        return coalescingPreservesOrder;
    }

    /** Held events are always delivered in order; the flag is kept for callers that restore it. */
    public synchronized void setCoalescingPreservesOrder(boolean coalescingPreservesOrder) {
        this.coalescingPreservesOrder = coalescingPreservesOrder;
    }

    /** The interaction context (for example a tool's) that current changes belong to. */
    public synchronized int getContext() {
        return context;
    }

    public synchronized void setContext(int context) {
        this.context = context;
    }
}
