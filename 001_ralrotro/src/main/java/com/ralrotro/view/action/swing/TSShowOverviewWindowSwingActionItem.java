package com.ralrotro.view.action.swing;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.interactive.TSSecondaryPanelPlacementType;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.overview.TSOverview;
import com.ralrotro.interactive.swing.overview.TSOverviewPanel;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.TSModelDrawingViewDefinitionInterface;
import com.ralrotro.view.drawing.swing.TSModelDrawingViewOverview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This defines the functionality provided by the action item encapsulating
 * the action used to set or unset the embedded overview window for a drawing view.
 * This is a view-specific action item and is intended to be defined on top of 
 * the drawing view (shell or action set) it is working with. Both external and 
 * embedded modes of view are supported.
 *  
 */
public class TSShowOverviewWindowSwingActionItem
    extends TSSelectableSwingDrawingViewActionItem {

    /**
     * a reference to the 
     * internal frame class that will display the drawing view 
     * overview window. The window is mainly serving representation 
     * purposes but will be nevertheless supporting panning functions
     * in regard to the main display graph.
     */
    protected TSModelDrawingViewOverview overviewWindow;
    
    /**
     * a reference to the overview panel component that if applies
     * will be dock embedded and support the same functionality
     * as the overview window such as panning over the main display
     * graph.
     */
    protected TSOverviewPanel overviewPanel;
    
    /**
     * whether the overview should have the animation active or not.
     * Only applies in the case a tight fit frame drawing overview is
     * active.
     */
    protected boolean animateOverviewTightFit;
    
    /**
     * the minimum with of the overview image.
     * 
     * when we fit the overview bounds to the drawing bounds, we need
     * to consider the case the aspect ratio is very large and so the
     * image becomes very small in one of the dimensions. In such case
     * we do not want the image to be too small. In order to achieve that
     * we will check that it is not less than a predefined dimension.
     */
    protected static final int MINIMUM_OVERVIEW_WIDTH = 60;
    
    /**
     * the minimum height of the overview image.
     * 
     * when we fit the overview bounds to the drawing bounds, we need
     * to consider the case the aspect ratio is very large and so the
     * image becomes very small in one of the dimensions. In such case
     * we do not want the image to be too small. In order to achieve that
     * we will check that it is not less than a predefined dimension.
     */
    protected static final int MINIMUM_OVERVIEW_HEIGHT = 60;
    
    // #######################################################################
    // Constructors
    // #######################################################################
    
    /**
     * TSShowOverviewWindowSwingActionItem public constructor.
     * 
     * @param def reference to the definition of the action item to be
     *  encapsulated with this object.
     */
    public TSShowOverviewWindowSwingActionItem(TSDrawingViewActionItemDefinition def) {
        super(def);
    }

    // #######################################################################
    // Public methods
    // #######################################################################

    /**
     * show or hide the embedded overview panel.
     * If the embedded overview panel is not shown, it is created if needed
     * and shown; otherwise it is hidden.
     */
    protected void onToggleEmbeddedOverview() {
    
        //setup the defaults
        TSModelDrawingViewDefinitionInterface def = 
            (TSModelDrawingViewDefinitionInterface) 
            getDrawingView().getViewDefinition();

        // The panel counts as shown only if it exists and is visible. A hidden panel that already
        // exists is shown again through the canvas rather than being rebuilt here.
        boolean wasVisible = (overviewPanel != null && 
                              overviewPanel.isVisible());

        if (!wasVisible) {
            
            TSSwingCanvas canvas = 
                (TSSwingCanvas) getDrawingView().getSwingCanvas();
            
            //create and show the overview panel
            
            //tight fit on drawing if needed
            
            int width = def.getOverviewWidth();
            int height = def.getOverviewHeight();
            if (def.isOverviewTightFitDrawing()) {
                
                //get the frame bounds that are the bounds of the drawing
                TSConstRect rect = getDrawingView().getGraphManager().
                        getMainDisplayGraph().getFrameBounds();
                        
                //if the frame rect does ot have positive dimensions then
                //just fall back to the default.                
                if (rect.getHeight() > 0 && rect.getWidth() > 0) {
                    
                    //we have a positive dimension frame rect. Need to estimate
                    //view dimensions that can fit the rect while not exceeding
                    //the given area
                    double ratio = rect.getWidth() / rect.getHeight();                
                    // This keeps the configured area width*height but takes on the drawing's
                    // aspect ratio. For example, 200x200 with a 400x100 drawing gives height
                    // sqrt(40000*100/400) = 100 and width 40000/100 = 400.
                    double overviewHeight = Math.sqrt(width * height * rect.getHeight() / rect.getWidth());
                    double overviewWidth = width * height / overviewHeight;
                    
                    //make sure the dimensions are not too small for the overview
                    //to be visible enough
                    if (overviewWidth < MINIMUM_OVERVIEW_WIDTH) {
                        // Clamping one side recomputes the other from the ratio, so the area grows
                        // instead of shrinking back. The height check runs second and may override
                        // the width result.
                        overviewWidth = MINIMUM_OVERVIEW_WIDTH;
                        overviewHeight = overviewWidth / ratio;
                    }
                    
                    if (overviewHeight < MINIMUM_OVERVIEW_HEIGHT) {
                        // For example, 200x200 with a 1000x10 drawing (ratio 100) first gives
                        // 2000x20; the height is then raised to 60, making the width 6000.
                        overviewHeight = MINIMUM_OVERVIEW_HEIGHT;
                        overviewWidth = overviewHeight * ratio;
                    }
                    
                    // The casts truncate toward zero, so for instance 133.9 becomes 133.
                    width = (int) overviewWidth;
                    height = (int) overviewHeight;
                }
            }
            
            // The "overviewPlacement" preference must be set, because it is turned into text and
            // then into a placement type.
            canvas.createOrShowOverviewPanel(width, 
                                             height, 
                                             def.isOverviewClosable(),
                                             TSSecondaryPanelPlacementType.fromString(
                                                 def.getPreference("overviewPlacement").toString()));
            
            //add a component listener to the created overview
            //so that we update the state in case it becomes hidden
            //but disregard when it gets visible again since only the action
            //commands should toggle its visibility.
            if (overviewPanel == null) {
                // The panel and its listener are set up only once. If shouldBeSelected already
                // picked up the panel from the drawing view, this block is skipped and no listener
                // is added here.
                overviewPanel = canvas.getOverviewPanel();
                overviewPanel.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentHidden(ComponentEvent e) {
                        super.componentHidden(e);
                        // Hiding can come from outside this action, such as a close control, so
                        // the states are refreshed to unselect the toggle button.
                        getDrawingView().getViewBehavior().updateAllStates();
                    }
                }
                );
                
                //make sure we can locate the overview panel
                getDrawingView().setOverviewPanel(overviewPanel);
            }
            
            //we have a new overview just show it
            TSOverview overview = (TSOverview) overviewPanel.getOverviewComponent().getOverview();
            // Tight fit applies only when the definition marks the overview as both tight-fit and
            // embedded; animation is set only when tight fit is on.
            overview.setTightFitDrawing(
                def.isOverviewTightFitDrawing() &&
                def.isOverviewEmbedded());

            if (overview.isTightFitDrawing()) {
                overview.setAnimateOnOverview(isAnimateOverviewTightFit());                    
            }
        }
        else {
            // Hiding fires componentHidden on the listener above, which refreshes the toggle
            // state.
            overviewPanel.setVisible(false);
        }
    }
    
    /**
     * show or hide the popup overview window, creating it if needed.
     */
    protected void onTogglePopupOvewview() {

        //setup the defaults
        TSModelDrawingViewDefinitionInterface def = 
            (TSModelDrawingViewDefinitionInterface) 
            getDrawingView().getViewDefinition();

        Frame ownerFrame = 
            JOptionPane.getFrameForComponent(
                getDrawingView().asWidget());

        //create the overview window if needed
        if (overviewWindow == null) {
            //create an instance of overview window
            //set its attributes

            TSSwingCanvas swingCanvas = 
                (TSSwingCanvas) getDrawingView().getSwingCanvas();

            // The nearest owning JDialog is preferred, so a view hosted in a dialog gets a window
            // owned by that dialog. Otherwise the frame is the owner.
            JDialog ownerDialog = getDialogForComponent(getDrawingView().getComponent());
            if (ownerDialog != null) {
                overviewWindow = 
                    new TSModelDrawingViewOverview(
                        ownerDialog, "Overview", 
                        getDrawingView());                
            }
            else {
                overviewWindow = 
                    new TSModelDrawingViewOverview(
                        ownerFrame, "Overview", 
                        getDrawingView());
            }

            //determine the size of the window specified in view definition and
            //add the buttons borders and such
            int width = def.getOverviewWidth() + 15;
            int height = def.getOverviewHeight() + 35;

            //the x coordinate will be the end of the swing canvas
            int x = swingCanvas.getLocationOnScreen().x + swingCanvas.getSize().width - width - 1;
            int y = swingCanvas.getLocationOnScreen().y + swingCanvas.getSize().height - height - 1;
            
            //if the window coordinates happen to fall negative the we need
            //to move the thing now
            if (x < 1) {
                x = 1;
            }
            if (y < 1) {
                y = 1;
            }
            
            //not let the window get too big for the screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The size is capped to one pixel less than the screen after the position is already
            // computed, so the position reflects the size before the cap.
            if (width >= screenSize.width) {
                width = screenSize.width - 1;
            }
            if (height >= screenSize.height) {
                height = screenSize.height - 1;                
            }

            overviewWindow.setBounds(x, y, width, height);

            //add a component listener to the created overview window 
            //so that we update the state in case it becomes hidden
            //but disregard when it gets active again since only the action
            //commands should toggle its visibility.
            overviewWindow.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(ComponentEvent e) {
                    super.componentHidden(e);
                    getDrawingView().getViewBehavior().updateAllStates();
                }
            }
            );
            
            //make sure we can locate the overview window
            getDrawingView().setOverviewWindow(overviewWindow);
        }

        // Each action flips visibility, and overview rendering follows it. toFront is called even
        // right after hiding.
        overviewWindow.setVisible(!overviewWindow.isVisible());
        overviewWindow.setDisplayOverview(overviewWindow.isVisible());
        overviewWindow.toFront();
    }
    
	/**
	 * This method is invoked when the action is performed. This functionality 
	 * is similar to the functionality encapsulated in the
	 * <code>actionPerformed()</code> method defined by the 
	 * <code>java.awt.event.ActionListener</code> interface. Specialized subclasses
	 * provide customized implementations that convert view-specific events into
	 * more specific actions triggered by the view such as for example selection
	 * of an object in a drawing view.
	 */
	public void onAction() {
        
        //setup the defaults
        TSModelDrawingViewDefinitionInterface def = 
            (TSModelDrawingViewDefinitionInterface) 
            getDrawingView().getViewDefinition();
        
        // The mode is read from the definition on each action, so toggling one mode leaves the
        // panel or window of the other mode as it is.
        boolean embedded = def.isOverviewEmbedded();
        
        if (embedded) {
            onToggleEmbeddedOverview();
        }
        else {
            onTogglePopupOvewview();
        }        
	}
    
    /**
     * Overrides the parent implementation setting the value depending on
     * the visibility of the overview panel or window of this action's view.
     */
    public boolean shouldBeSelected() {
        
        //refresh the overview panel from the drawing view
        if (overviewPanel == null && shouldBeEnabled()) {
            // The panel is taken from the drawing view only while the action is enabled, and only
            // until one is found.
            overviewPanel = getDrawingView().getOverviewPanel();    
        }
        
        //make sure we check both the embedded and the window
        //in case one got closed and opened when the other was still shown
        return 
            (overviewPanel != null && overviewPanel.isVisible()) ||
            (overviewWindow != null && overviewWindow.isVisible());
    }

    public boolean isAnimateOverviewTightFit() {
        return animateOverviewTightFit;
    }

    public void setAnimateOverviewTightFit(boolean animateOverviewTightFit) {
        this.animateOverviewTightFit = animateOverviewTightFit;
    }
    
    /**
     * Walks up the parents and returns c itself or its nearest JDialog ancestor, or null when
     * there is none or c is null.
     */
    static JDialog getDialogForComponent(Component c) {
        JDialog result = null;
        if (c instanceof JDialog) {
            result = (JDialog) c;
        } else if (c != null) {
            result = getDialogForComponent(c.getParent());
        }
        return result;
    }


}
