package com.ralrotro.swt;

import com.ralrotro.util.shared.TSWidget;
import com.ralrotro.view.TSModelView;

import java.awt.event.ActionListener;

import org.eclipse.swt.widgets.Composite;

/**
 * Tag interface for any view which is a SWT specific implementation, as opposed to a general view,
 * which can be implemented by another Framework.
 *
 * <p>All specific SWT types are hidden behind this interface.</p>
 * <p>The returned type from the newSWTComposite method is declared to let the compiler cast the returned object to the correct type, without having to cast every time this method
 * is called. Casting is required to allow not to reference SWT specific types everywhere
 * where a TSSWTView is involved, but then a cast is required.</p>
 *
 * @param <T> the parameterized type of this SWT component/container
 */

public interface TSSWTView<T extends Composite> extends TSWidget<T>, TSModelView, ActionListener {

    /**
     * Creates a SWT Composite that represents this view.
     * @param <T> the parameterized type extending Composite that is returned by this method.
     * @return the SWT Composite that represents this view.
     */
    <T> T newSWTComposite();
}
