package com.ralrotro.view.util.swt;

import org.eclipse.swt.widgets.Composite;

/**
 * A plain SWT Composite subclass that adds no behaviour of its own.
 */
public class TSComposite 
    extends Composite
{
	/**
	 * Constructs a TSComposite object.
	 * @param parent Composite parent
	 * @param style int style
	 */
    public TSComposite(Composite parent, int style) {
        // SWT fixes parent and style bits at creation, so both pass straight through.
        super(parent, style);
    }
    
    
    
}
