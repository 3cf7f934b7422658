package com.ralrotro.view.drawing.tool.swing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.util.Collection;

/**
 * A set of utilities for the one who implements a tool.
 *
 */
public class TSSwingToolUtils {
    
	/**
	 * Gets the graph object at the specified point.
	 * 
	 * @param swingCanvas
	 *            A canvas that holds the graph that we are checking for the element
	 *            under the specified point.
	 * @param worldPoint
	 *            The scene point under which the hit-testing must happen.
	 * @return The graph object under the specified point, or <code>null</code> if
	 *         none found.
	 */    
	public static TSEObject getHitObjectAt(TSBaseCanvasInterface swingCanvas, 
        TSConstPoint worldPoint) {
        // Builds a new tailor on each call from the canvas's current preference data. A null
        // canvas throws NullPointerException here, before getHittesting's null check is reached.
        TSViewingToolPreferenceTailor preferenceTailor = getViewingToolPreferenceTailor(swingCanvas);
        // The nested-graph interaction preference is passed straight to the hit test. The result
        // is null when nothing is hit.
        return getHittesting(swingCanvas).getGraphObjectAt(worldPoint, swingCanvas.getGraph(),
           preferenceTailor.isNestedGraphInteractionEnabled());
    }

    /**
     * Gets the object's grapple (selection box) under the specified point on
     * the canvas.
     * 
     * @param swingCanvas
     *            A canvas that holds the graph that we are checking for the
     *            element under the specified point.
     * @param worldPoint
     *            The point under which the grapple must be.
     * @return An integer identifying the location of the grapple relative to the
     *         object.
     */
    public static int getHitGrappleAt(TSBaseCanvasInterface swingCanvas, 
        TSConstPoint worldPoint) {
        TSViewingToolPreferenceTailor preferenceTailor = getViewingToolPreferenceTailor(swingCanvas);
        // The grapple location is an int whose values are defined by the hit-testing
        // implementation.
        return getHittesting(swingCanvas).getGrappleAt(worldPoint, swingCanvas.getGraph(),
           preferenceTailor.isNestedGraphInteractionEnabled());
    }

    /**
     * Gets the owner of the grapple under the specified point on the canvas.
     * 
     * @param swingCanvas
     *            A canvas that holds the graph that we are checking for the
     *            element under the specified point.
     * @param worldPoint
     *            The point under which the grapple must be.
     * @return The element whose grapple contains the given point, or
     *         <code>null</code> if no grapple found at that point.
     */
    public static TSESolidObject getOwnerOfGrappleAt(TSBaseCanvasInterface swingCanvas, 
        TSConstPoint worldPoint) {
        TSViewingToolPreferenceTailor preferenceTailor = getViewingToolPreferenceTailor(swingCanvas);
        return getHittesting(swingCanvas).getOwnerOfGrappleAt(worldPoint, swingCanvas.getGraph(),
           preferenceTailor.isNestedGraphInteractionEnabled());
    }
    
    /**
     * Gets an instance of the class that knows how to perform various hit-tests and, hence, identify any element on the
     * screen 
     * 
     * @param drawingView
     *            A model drawing view that the user is interacting with.
     * @return An instance of the class that knows how to perform various hit-tests
     */
	public static TSHitTestingInterface getHittesting(TSSwingDrawingView drawingView) {
		// This overload calls getHitTester on the view's Swing canvas, while the canvas overload
		// calls getHitTesting for Swing canvases.
		return drawingView.getSwingCanvas().getHitTester();
	}

	/**
	 * Gets an instance of the class that knows how to perform various hit-tests
	 * and, hence, identify any element on the screen
	 * 
	 * @param swingCanvas
	 *            A model canvas that the user is interacting with.
	 * @return An instance of the class that knows how to perform various
	 *         hit-tests, or <code>null</code> if the canvas is <code>null</code>
	 */
	public static TSHitTestingInterface getHittesting(TSBaseCanvasInterface swingCanvas) {
		// Swing canvases are asked through getHitTesting, other canvases through getHitTester, and
		// a null canvas returns null.
		if (swingCanvas instanceof TSSwingCanvas) {
			return ((TSSwingCanvas) swingCanvas).getHitTesting();
		} else if (swingCanvas != null) {
	    	return swingCanvas.getHitTester();
		  }
		else
			return null;
	}
    
    
	
	/**
	 * Finds the attributed object ({@link TSAttributedObject}) that maps to the graph object
	 * under the specified point.
	 * <p>
	 * An attributed object is returned only if exactly one attributed object is mapped
	 * to the graph object.
	 * 
	 * @param drawingView
	 *            A model drawing view that the user is interacting with.
	 * @param worldPoint
	 *            The world coordinate for the object that is accessed.
	 * @return The attributed object that owns the graph object at the point, or
	 *         <code>null</code> if none found, or more than one found.
	 */
	public static TSAttributedObject getAttributedObjectAt(TSSwingDrawingView drawingView, TSConstPoint worldPoint) {
		TSAttributedObject returnObject = null;
		TSEObject object = getHitObjectAt(drawingView.getSwingCanvas(), worldPoint);

		// Only graph objects are looked up in the mapper; a miss or a non-graph object yields
		// null.
		if (object instanceof TSGraphObject) {
			Collection<TSAttributedObject> mappedObjects =
			    drawingView.getMapper().getMappedObjectsUnmodifiableSet(object);
			
            // An empty set and a set of two or more both give null. For example, a node mapped to
            // two attributed objects returns null, so an ambiguous hit counts as no hit.
            if (mappedObjects.size() == 1) {
                returnObject = mappedObjects.iterator().next();
            }
		}

		return returnObject;
	}
	
	/**
	 * Returns viewing tool preference tailor instance. This method is used to get a
	 * preference tailor specifically for viewing tools.
	 * 
	 * @param swingCanvas
   *            A canvas whose preference data the tailor uses.
	 * @return
	 * 		The tailor for the viewing tool.
	 */
	public static TSViewingToolPreferenceTailor getViewingToolPreferenceTailor(TSBaseCanvasInterface swingCanvas) {
		// A new tailor is made on every call; a null canvas throws NullPointerException.
		return new TSViewingToolPreferenceTailor(swingCanvas.getPreferenceData());
	}

	
}
