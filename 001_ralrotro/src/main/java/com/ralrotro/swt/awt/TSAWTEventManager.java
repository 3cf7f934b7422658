package com.ralrotro.swt.awt;

import com.ralrotro.swt.TSSWTUtils;
import com.ralrotro.util.logging.TSLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

/**
 * Handles the AWT focus and container events of a bridge and hands focus over to the
 * SWT event manager when focus traversal leaves the AWT side.
 *
 */
public class TSAWTEventManager {

    /**
     * Keeps track of the AWT component in focus. Registered and called though our listener.
     */
    private Component focusComponent;
    /**
     * This is an unusual listener. This type of listener listens for when components are added or removed from a container. This listener
     * helps us reference the ParentBridge (on the AWT side).
     */
    private ContainerListener containerListener;

    /**
     * The focus listener added to every component placed in the frame.
     */
    protected FocusListener focusListener;

    /**
     * Set to false when focus is transferred away from AWT and set back to true if focus is gained back by AWT.
     */
    private boolean awtHasFocus;

    /**
     * Set the SWT Event Listener which helps communicate events with us.
     */
    protected TSSWTEventManager swtEventManager;

    /**
     * Hold the bridge as it is required to fetch the Frame.
     */
    private TSBridge<?, ?> bridge;

    /**
     * We instantiate our {@link FocusListener} and {@link WindowFocusListener} here and add listeners when we can.
     * @param bridge representing the bridge of this AWT component
     */
    public TSAWTEventManager(TSBridge<?, ?> bridge) {
        // Order matters: the bridge must be stored before the two listener calls below, since both
        // go through getBridge().getFrame(). The focus listener must exist before the container
        // listener can attach it to children. This runs inside the frame creation in TSBridge,
        // after the frame field is set, so getFrame() returns that frame here instead of creating
        // another.
        this.bridge = bridge;
        this.focusListener = newFocusListener();
        this.addWindowFocusListener();
        this.addContainerListener();
    }

    /**
     * The flag is cleared before handing over, so the bridged policy returns no default AWT
     * component while SWT holds focus. Requires setSWTEventManager to have been called, or this
     * throws a NullPointerException.
     */
    protected void transferFocusNext() {
        awtHasFocus = false;
        swtEventManager.gainFocusNext();
    }

    protected void transferFocusPrevious() {
        awtHasFocus = false;
        swtEventManager.gainFocusPrevious();
    }

    /**
     * Factory method for creating a FocusListener to override behaviour.
     * @return a FocusListener.
     */
    protected FocusListener newFocusListener() {
        return new FocusListener() {

            /**
             * Remembers the component that gained the focus.
             *
             * {@inheritDoc}
             * @param focusEvent the FocusEvent that triggered this method.
             */

            @Override
            public void focusGained(FocusEvent focusEvent) {
                // Kept after focus is lost and never cleared, so gainFocus can return focus to the
                // last AWT component. The policy checks it is still inside the frame before
                // reusing it.
                focusComponent = focusEvent.getComponent();

                TSLogger.debug(this.getClass(), "Focus gained for AWT component: #0", focusComponent);
            }

            @Override
            public void focusLost(FocusEvent e) {
                TSLogger.debug(this.getClass(), "Focus lost for AWT component: #0", focusComponent);
            }
        };
    }

    /**
     * Returns the bridge.
     *
     * @return the bridge.
     */
    public TSBridge<?, ?> getBridge() {
        return bridge;
    }

    /**
     * Flag stating whether the AWT in currently holding focus.
     *
     * @return true if the AWT has the focus, false otherwise.
     */
    public boolean isAwtHasFocus() {
        return awtHasFocus;
    }

    /**
     * Adds a new WindowFocusListener to the AWT top Frame.
     */

    protected void addWindowFocusListener() {
        // Registered once per manager, on the bridge's frame, not on individual components.
        this.getBridge().getFrame().addWindowFocusListener(newWindowFocusListener());
    }

    /**
     * Factory method for creating a WindowFocusListener to override behaviour.
     */

    protected WindowFocusListener newWindowFocusListener() {
        return new WindowFocusListener() {
            /**
             * Marks the AWT side as holding the focus.
             * {@inheritDoc}
             */

            @Override
            public void windowGainedFocus(WindowEvent e) {
                TSLogger.debug(this.getClass(), "AWT Window gained focus");
                TSAWTEventManager.this.awtHasFocus = true;
            }

            /**
             * Here, we let Swing know it should stop painting selection. No
             * focus, no selection.
             * {@inheritDoc}
             */

            @Override
            public void windowLostFocus(WindowEvent e) {
                TSLogger.debug(this.getClass(), "AWT Window lost focus");
                // Only text components carry a selection to hide. The caret can be null, so it is
                // checked before use.
                if (TSAWTEventManager.this.getFocusComponent() instanceof JTextComponent) {
                    Caret caret = ((JTextComponent) getFocusComponent()).getCaret();
                    if (caret != null) {
                        caret.setSelectionVisible(false);
                    }
                }
                TSAWTEventManager.this.awtHasFocus = false;
            }
        };
    }

    /**
     * Adds a new ContainerListener to the bridge's frame, wrapped so that nested
     * containers are listened to as well.
     *
     * @see #newContainerListener()
     */

    protected void addContainerListener() {
        // The plain listener is wrapped so that children of nested containers reach it too. Only
        // the frame gets the wrapper directly; nested containers get it added as they appear.
        containerListener = newContainerListener();
        TSContainersListener containersListener = new TSContainersListener(containerListener);
        this.getBridge().getFrame().addContainerListener(containersListener);
    }

    /**
     * Factory method for creating ContainerListener with overrides of behaviour.
     */

    protected ContainerListener newContainerListener() {
        return new ContainerListener() {
            /**
             * Add a focus listener to the child added. It is removed again when the child is removed.
             * {@inheritDoc}
             */
            @Override
            public void componentAdded(ContainerEvent event) {
                // The same focusListener instance is removed in componentRemoved, so the field
                // must not be replaced once components have been added.
                event.getChild().addFocusListener(focusListener);
                TSLogger.debug(this.getClass(), "#0 added to container #1. Visibility == #2", event.getChild().getClass().getName(), event.getContainer(), event.getChild().isVisible());
            }

            @Override
            public void componentRemoved(ContainerEvent event) {
                event.getChild().removeFocusListener(focusListener);
            }
        };
    }

    /**
     * Gives the AWT focus to an AWT widget.
     */

    public void gainFocus() {
        // Prefers the last focused component if it is still in the frame, otherwise the policy's
        // default. With the bridged policy, the default is null while awtHasFocus is false, so
        // nothing may be requested.
        Frame frame = getBridge().getFrame();
        FocusTraversalPolicy focusPolicy = frame.getFocusTraversalPolicy();
        Component awtComponent;
        if (focusPolicy instanceof TSBridgedFocusTraversalPolicy) {
            TSBridgedFocusTraversalPolicy bridgedPolicy = (TSBridgedFocusTraversalPolicy)focusPolicy;
            awtComponent = bridgedPolicy.getCurrentComponent(frame);
        }
        else {
            awtComponent = focusPolicy.getDefaultComponent(frame);
        }

        if (awtComponent != null) {
            TSLogger.debug(this.getClass(), "Requesting focus for component: #0", awtComponent);
            awtComponent.requestFocus();
        }
        // Set whether or not a component was found to request focus.
        awtHasFocus = true;
    }

    /**
     * Sets the active SWT event manager.
     * @param swtEventManager representing the SWT event manager.
     */

    public void setSWTEventManager(TSSWTEventManager swtEventManager) {
        this.swtEventManager = swtEventManager;
    }

    /**
     * Returns the focus component.
     *
     * @return the focus component.
     */
    public Component getFocusComponent() {
        return focusComponent;
    }

    /**
     * An extension to ContainerListener which recurses after a component is added to look for other components.
     *
     * Also, when a component is removed, this code also removes handlers if it finds some.
     *
     * I am assuming that the listener is added to the source is as it is (e.g. ScrollPane can scrollbars added to it, but
     * the added scrollbars will not be detected by this code).
     */
    protected class TSContainersListener implements ContainerListener {

        /**
         * Our listener to forward event to.
         */
        private ContainerListener containerListener;

        /**
         * Sets up our listener.
         * @param containerListener that underlying container listener (at the TSAWTEventManager level)
         */
        protected TSContainersListener(ContainerListener containerListener) {
            this.containerListener = containerListener;
        }

        /**
         * When a component is added to a Container, this code looks for sub components that also needs to be handled.
         * The handling is run on the AWT dispatch thread.
         * {@inheritDoc}
         * @param event the container event describing the added component and its parent container.
         */
        @Override
        public void componentAdded(final ContainerEvent event) {
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    // The source is the container this wrapper is registered on, which can be the
                    // frame or a nested container.
                    Container sourceContainer = (Container)event.getSource();
                    handleAdds(sourceContainer, event.getChild());
                }
            };
            // The event is captured final because the handling may run later on the AWT dispatch
            // thread.
            TSSWTUtils.invokeOnAWTDispatchThread(runner);
        }

        @Override
        public void componentRemoved(final ContainerEvent event) {
            Runnable runner = new Runnable() {

                @Override
                public void run() {
                    Container sourceContainer = (Container)event.getSource();
                    handleRemoves(sourceContainer, event.getChild());
                }
            };
            TSSWTUtils.invokeOnAWTDispatchThread(runner);
        }

        /**
         * Forwards the addition of a single component to the underlying listener and starts
         * listening to the component if it is a container.
         *
         * @param sourceContainer the container in which the component was added.
         * @param component the component added.
         */
        protected void handleAdd(Container sourceContainer, Component component) {

            // forward to the original listener, because we still need it
            containerListener.componentAdded(new ContainerEvent(sourceContainer, ContainerEvent.COMPONENT_ADDED, component));
            // keep listening as well: this will allow us to receive events when sub-component are added
            if (component instanceof Container) {
                ((Container)component).addContainerListener(this);
            }

            TSLogger.debug(this.getClass(), "Component #0 added to Container #1", component.getClass().getName(), sourceContainer.getClass().getName());
        }

        /**
         * Forwards the removal of a single component to the underlying listener and stops
         * listening to the component if it is a container.
         *
         * @param sourceContainer the container in which the component was removed.
         * @param component the component removed.
         */

        protected void handleRemove(Container sourceContainer, Component component) {

            // forward to the original listener, because we still need it
            containerListener.componentRemoved(new ContainerEvent(sourceContainer, ContainerEvent.COMPONENT_REMOVED, component));
            // stop listening to the removed container
            if (component instanceof Container) {
                ((Container)component).removeContainerListener(this);
            }

            TSLogger.debug(this.getClass(), "Component #0 removed from Container #1", component.getClass().getName(), sourceContainer.getClass().getName());
        }

        /**
         * When a component that is added to a container is found, this code is called on that component. If the component containers other components
         * then it recurses.
         *
         * @param sourceContainer the AWT component's parent container.
         * @param component the component added. Can be a container.
         */
        protected void handleAdds(Container sourceContainer, Component component) {
            // Depth first: children are handled before the container itself. Example: a panel P
            // holding button B is added to the frame. handleAdd(P, B) runs first, then
            // handleAdd(frame, P), so both get the focus listener and P gets this wrapper.
            if (component instanceof Container) {
                Container container = (Container)component;
                Component[] components = container.getComponents();
                for (Component comp : components) {
                    handleAdds(container, comp);
                }
            }

            handleAdd(sourceContainer, component);
        }

        /**
         * When a component that is removed from a container is found, this code is called on that component. If the component contains other components
         * then it recurses.
         *
         * @param sourceContainer the AWT component's parent container.
         * @param child the component removed. Can be a container.
         */
        protected void handleRemoves(Container sourceContainer, Component child) {
            // Mirrors handleAdds, so every listener added during an add is taken off again when
            // the subtree is removed.
            if (child instanceof Container) {
                Container container = (Container)child;
                Component[] components = container.getComponents();
                for (Component comp : components) {
                    handleRemoves(container, comp);
                }
            }

            handleRemove(sourceContainer, child);
        }
    }
}
