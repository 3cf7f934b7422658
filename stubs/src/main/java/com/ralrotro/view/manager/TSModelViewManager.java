// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.manager;

import com.ralrotro.model.TSModel;
import com.ralrotro.view.TSModelView;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the open model views and runs their updates on the event dispatch thread.
 */
public class TSModelViewManager {

    public static TSModelViewManager getInstance() {
        return INSTANCE;
    }

    /** Registers an open view; the views register themselves when they are created. */
    public synchronized void addView(TSModelView view) {
        views.add(view);
    }

    public synchronized void removeView(TSModelView view) {
        views.remove(view);
        unthreadedViews.remove(view);
    }

    /** Returns the open views that show the given model. */
    public synchronized List<TSModelView> getViews(TSModel model) {
        List<TSModelView> result = new ArrayList<>();
        for (TSModelView view : views) {
            if (view.getModel() == model) {
                result.add(view);
            }
        }
        return result;
    }

    /** Whether model change events are handled off the event dispatch thread. */
    public boolean isThreadModelChangeEvents() {
        return threadModelChangeEvents;
    }

    /** A view that is not threaded is updated in the calling thread. */
    public synchronized void setModelViewUpdateThreaded(TSModelView view, boolean threaded) {
        if (threaded) {
            unthreadedViews.remove(view);
        } else {
            unthreadedViews.add(view);
        }
    }

    public void updateView(TSModelView view, boolean wait) {
        updateView(view, wait, null, null);
    }

    /**
     * Updates the view on the event dispatch thread (in the calling thread for a view that is not
     * threaded); with wait set, the call returns after the update.
     */
    public void updateView(TSModelView view, boolean wait, TSViewUpdateCallback callback, Object userContext) {
        Runnable update = () -> {
            if (callback != null) {
                callback.onPreViewUpdate(view, userContext);
            }
            try {
                view.updateView();
            } finally {
                if (callback != null) {
                    callback.onPostViewUpdate(view, userContext);
                }
            }
        };
        boolean threaded;
        synchronized (this) {
            threaded = !unthreadedViews.contains(view);
        }
        if (EventQueue.isDispatchThread() || !threaded) {
            update.run();
        } else if (wait) {
            try {
                EventQueue.invokeAndWait(update);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        } else {
            EventQueue.invokeLater(update);
        }
    }

    private static final TSModelViewManager INSTANCE = new TSModelViewManager();

    private final Set<TSModelView> views = Collections.newSetFromMap(new WeakHashMap<>());
    private final Set<TSModelView> unthreadedViews = Collections.newSetFromMap(new WeakHashMap<>());
    private boolean threadModelChangeEvents;
}
