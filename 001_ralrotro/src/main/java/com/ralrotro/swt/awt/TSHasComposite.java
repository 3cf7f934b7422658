package com.ralrotro.swt.awt;

import org.eclipse.swt.widgets.Composite;

/**
 * This interface is implemented by any class that has access to an SWT composite.
 *
 *
 * @param <S> the generic type for the SWT Composite.  Must extend Composite
 */
public interface TSHasComposite<S extends Composite> {

    /**
     * Returns the SWT composite.
     *
     * @return the SWT composite.
     */
    S getComposite();

    /**
     * Sets the SWT composite.
     *
     * @param composite representing its SWT composite
     */
    void setComposite(S composite);
}
