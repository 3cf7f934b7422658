package com.ralrotro.view.util.swing;

import javax.swing.JComponent;

/**
 * Base class for all Swing components.
 */
public class TSComponent extends JComponent {


    /**
     * Version number for serialization.
     */
    private static final long serialVersionUID = 1L;

}
