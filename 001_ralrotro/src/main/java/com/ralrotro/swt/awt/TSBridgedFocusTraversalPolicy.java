package com.ralrotro.swt.awt;

import java.awt.Component;
import java.awt.Container;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * This class implements a FocusTraversalPolicy which relies on the AWT event manager for the last focused component.
 *
 * <p>
 * When focus traversal reaches either end of the AWT components, focus is handed over
 * to the SWT side through the AWT event manager.
 * </p>
 *
 *
 */
public class TSBridgedFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

    /**
     * The AWT event manager which this policy will rely on to gain focus.
     */
    protected TSAWTEventManager awtEventManager;

    /**
     * The serial version UID for this class (for backwards compatibility with previous serialized
     * and stored objects.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sets the AWT event manager.
     *
     * @param awtEventManager the AWT event manager, which allow us to affect the SWT's manager.
     * @see TSAWTEventManager#gainFocus()
     */
    public TSBridgedFocusTraversalPolicy(TSAWTEventManager awtEventManager) {
        this.awtEventManager = awtEventManager;
    }

    /**
     * {@inheritDoc}
     * @param focusCycleRoot the container root we want to see the component after in.
     * @param awtComponent the component after which we want a component.
     */
    @Override
    public Component getComponentAfter(Container focusCycleRoot, Component awtComponent) {
        // At the last component, focus goes to SWT, and null tells AWT to move focus nowhere.
        // awtComponent must be non-null.
        if (awtComponent.equals(getLastComponent(focusCycleRoot))) {
            // we reached the end: we need to transfer to the SWT Composite to have it process the lookup
            awtEventManager.transferFocusNext();
            return null;
        }
        return super.getComponentAfter(focusCycleRoot, awtComponent);
    }

    /**
     * {@inheritDoc}
     * @param focusCycleRoot the container root we want to see the component before in.
     * @param awtComponent the component before which we want a component.
     */
    @Override
    public Component getComponentBefore(Container focusCycleRoot, Component awtComponent) {
        // Mirror of getComponentAfter: leaving before the first component hands focus to the
        // previous SWT control.
        if (awtComponent.equals(getFirstComponent(focusCycleRoot))) {
            awtEventManager.transferFocusPrevious();
            return null;
        }
        return super.getComponentBefore(focusCycleRoot, awtComponent);
    }

    /**
     * {@inheritDoc}
     * @param focusCycleRoot the container root we want to see the first component in.
     */
    @Override
    public Component getDefaultComponent(Container focusCycleRoot) {
        // While SWT holds the focus, no default is offered, so AWT picks no component to focus.
        if (awtEventManager.isAwtHasFocus()) {
            return super.getDefaultComponent(focusCycleRoot);
        }
        else {
            // we don't have the focus, so just don't return anything
            return null;
        }
    }

    /**
     * Tries to get the current AWT component in focus. If the component can't be found (because it has been removed),
     * then the most default AWT component will be used.
     *
     * @param focusCycleRoot the container root we want to see the first component in.
     * @return the current AWT component, or null if they don't exist.
     * @see #getDefaultComponent(Container)
     */

    public Component getCurrentComponent(Container focusCycleRoot) {
        // make sure the component exists in the current focus cycle root
        Component currentAwtComponent = awtEventManager.getFocusComponent();
        // The remembered component is reused only if it is still inside this root; a removed one
        // falls back to the default.
        if (currentAwtComponent != null && focusCycleRoot.isAncestorOf(currentAwtComponent)) {
            return currentAwtComponent;
        }
        else {
            // Can be null when AWT does not hold the focus.
            return getDefaultComponent(focusCycleRoot);
        }
    }
}
