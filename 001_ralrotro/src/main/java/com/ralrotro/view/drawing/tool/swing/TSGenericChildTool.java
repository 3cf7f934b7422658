package com.ralrotro.view.drawing.tool.swing;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

/**
 * Sub-tool that subclasses should use if they want to invoke another tool on top of them. 
 * For example, the selection tool that the add node tool invokes could extend this class.
 *
 */
public class TSGenericChildTool extends TSGenericTool {
	
    /**
     * Parent tool. Parent tool that created this child tool.
     */
	private TSGenericTool parentTool;


	/**
	 * Parent tool return state. 
	 * This should be set according to the transition function that brings 
	 * this sub-tool in. The parent tool will return out in this state. 
	 */
	private int parentToolReturnState;


	/**
	 * Start point of this tool on the canvas. 
	 */
	private TSConstPoint startPoint;
	

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -7211795653622677803L;


    /**
     * Constructs this object. Still need to be initialized by calling init().
     */
	public TSGenericChildTool() {
		// Parent tool, return state and start point stay unset until init runs. Before init the
		// return state is 0, not -1.
		super();
	}


  /**
   * Constructs this object.
   * 
   * @param view
   *          The view that will hold the instantiated tool.
   * @param feedback
   *          The class that is used to provide visual feedback while this tool is active.
   */
	public TSGenericChildTool(TSSwingDrawingView view, TSToolFeedback feedback) {
		// The implicit super() runs first, then init sets up the tool for this view.
		init(view, feedback);
	}


  /**
   * Initializes this object.
   * 
   * @param view
   *          The view that will hold the instantiated tool.
   * @param feedback
   *          The class that is used to provide visual feedback while this tool is active.
   */
  protected void init(TSSwingDrawingView view, TSToolFeedback feedback) {
    super.init(view, feedback);
        
    // These are reset so a reinitialized tool does not keep an earlier parent. -1 means no return
    // state has been set.
    parentTool = null;
    parentToolReturnState = -1;
  }
  
  
  /**
   * Copies the parent associated tool data from the specified <code>otherTool</code>.
   * 
   * @param otherTool
   *          The tool to copy from.
   */
  protected void copySettings(TSGenericTool otherTool) {
    // otherTool must be a TSGenericChildTool; any other tool throws ClassCastException. The start
    // point is not copied.
    setParentTool(((TSGenericChildTool)otherTool).getParentTool());
    setParentToolReturnState(((TSGenericChildTool)otherTool).getParentToolReturnState());
  }

  
  /**
   * Return parent tool.
   * 
   * @return Parent tool.
   */
  public TSGenericTool getParentTool() {
  	return parentTool;
  }
	
	
	/**
	 * Set parent tool.
	 * 
	 * @param tool
   *          A tool to set as a parent tool.
	 */
	public void setParentTool(TSGenericTool tool) {
		this.parentTool = tool;
	}
	
	
	/**
	 * Gets the state in which the parent tool is to be when this tool returns to it.
	 * 
	 * @return A return state of the parent tool.
	 */
	public int getParentToolReturnState() {
		// Returns -1 after init until a state is set.
		return parentToolReturnState;
	}
	
	
	/**
	 * Sets the state in which the parent tool is to be when this tool returns to it.
	 * 
	 * @param toolState
   *          A return state of the parent tool.
	 */
	public void setParentToolReturnState(int toolState) {
		this.parentToolReturnState = toolState;
	}
	
	
	/**
	 * Return start point of this tool. This corresponds to a position 
	 * where parent tool was when this tool was instantiated.
	 * 
	 * @return TSConstPoint
   *          The starting point of this tool. 
	 */
	public TSConstPoint getStartPoint() {
		return startPoint;
	}
	

	/**
	 * Set the start point of this tool. This is set to the position 
	 * where parent tool was when this tool was instantiated.
	 * 
	 * @param startPoint
   *          The point to use as the starting point.
	 */
	public void setStartPoint(TSConstPoint startPoint) {
		// A null point is stored here and also passed on as the last known mouse location.
		this.startPoint = startPoint;
		
		// Just to make sure that in the first onAction call we will have a valid position 
		// also set that value to lastKnownMouseLocation (the last position of the mouse cursor)
		setLastKnownMouseLocation(startPoint);
	}

}
