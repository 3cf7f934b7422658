package com.ralrotro.view.drawing.swing;

import com.ralrotro.drawing.events.TSLayoutEvent;
import com.ralrotro.graphicaldrawing.TSPreciseShapeClippingManager;
import com.ralrotro.service.TSServiceInputDataInterface;

/**
 * Extends the precise shape/range manager.
 *
 */
public class TSSwingPreciseShapeClippingManager extends
		TSPreciseShapeClippingManager {

	/**
	 * The view in which this manager is installed.
	 */
	private TSSwingDrawingView view;
	
	/**
	 * Generated serial version ID.
	 */
	private static final long serialVersionUID = -3481756989533744522L;


	/**
	 * Constructs an instance of the precise shape/range manager for the
	 * specified view.
	 *
	 * @param view
	 *            The view in which this manager is installed.
	 * @param inData
	 *            Data input interface for a layout service.
	 */
	public TSSwingPreciseShapeClippingManager(TSSwingDrawingView view,
			TSServiceInputDataInterface inData) {
		// Only the layout input data goes to the base manager; the view is kept in this class.
		super(inData);
		this.view = view;
	}

	/**
	 * Listens to the layout event.
	 *
	 * @param event
	 *            Layout event.
	 */
	public void onLayout(TSLayoutEvent event) {
		// Layout events are handled exactly as in the base manager; this override adds nothing.
		super.onLayout(event);
	}

}
