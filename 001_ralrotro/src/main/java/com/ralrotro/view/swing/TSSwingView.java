/*
 * Contract for a model view shown through a Swing component of type T, which can build a fresh
 * component and also receives action events.
 */
package com.ralrotro.view.swing;

import com.ralrotro.util.shared.TSWidget;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.util.swing.TSComponent;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

public interface TSSwingView<T extends JComponent> extends TSWidget<T>, TSModelView, ActionListener {
    /**
     * Create a new component.
     */
    public T newSwingComponent();

    public TSComponent getComponent();

}
