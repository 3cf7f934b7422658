package com.ralrotro.swt.awt;

import java.awt.Component;
import java.util.concurrent.ExecutionException;

/**
 * This interface is implemented by any class that has access to an AWT component.
 *
 *
 * @param <A> the generic type for the AWT Component.  Must extend java.awt.Component
 */
public interface TSHasComponent<A extends Component> {

    /**
     * Returns the AWT component. This accessor will create the component if the component is null.
     *
     * @return the AWT component.
     * @throws java.util.concurrent.ExecutionException when an exception occurs during execution of the task
     * @throws java.lang.InterruptedException when the thread executing this method was interrupted.
     */
    A getComponent() throws ExecutionException, InterruptedException;

    /**
     * Sets the AWT component.
     *
     * @param awtComponent representing the AWT component
     */
    void setComponent(A awtComponent);
}
