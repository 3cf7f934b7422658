package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.canvas.rendering.awt.TSEGraphicsRenderingContext;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.shared.TSUIEvaluator;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.behavior.TSToolConfiguration;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSReconnectTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSSelectTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Default provider of feedback for the {@link com.ralrotro.view.drawing.tool.swing.predefinedtool.TSSelectTool}.
 */
public class TSSelectToolDefaultFeedback implements TSToolFeedback
  {

  /**
   * Dash pattern for the rubber band: 3 units drawn, then 3 units skipped, repeating.
   */
  protected static final float[] brushArray = new float[]{3,3};

  /**
   * Outside the rubber-banding states this only updates the cursor. Inside them it draws a dashed
   * rectangle from the press point to the current mouse point.
   */
  public void provideFeedback(TSGenericTool tool, TSEGraphics g)
    {
    //only applies to the select tool

    if(!(tool instanceof TSSelectTool))
      {
      return;
      }

    // states 2 and 3 are the rubber-banding states
    if (tool.getCurrentState() != 2 &&
    	tool.getCurrentState() != 3)
      {

      // When the select tool preserves its cursor, nothing is changed here.
      if(!((TSSelectTool)tool).isPreserveCursor())
        {
        Cursor c = getCursor((TSSelectTool)tool, tool.getMouseLocation());

        if (c != null)
          {
          // The cursor is left alone while the overview panel is being resized with the mouse, so
          // the overview keeps its own cursor.
          boolean overviewResizing = false;

          if(((TSSwingCanvas)tool.getInteractiveCanvas()).getOverviewPanel() != null)
            {
            overviewResizing = ((TSSwingCanvas)tool.getInteractiveCanvas()).getOverviewPanel().isMouseResizing();
            }

          if(!overviewResizing)
            {
            tool.setCursor(c);
            }
          }
        }

      return;
      }

    //The tool is rubber-banding, so the code below will draw a rubber-band rectangle

    TSConstPoint startMouseLoc = tool.getMouseLocation(1);

    TSConstPoint mouseLoc = tool.getMouseLocation();




    //Checking where we first clicked

    TSENode currentNode = tool.getHitTester().getExpandedNodeAt(startMouseLoc, tool.getInteractiveCanvas().getGraph(), true);

    // A drag that starts over an expanded node is kept inside the frame bounds of the graph under
    // the start point.
    if (currentNode != null)
      {
      TSEGraph tseGraph = tool.getHitTester().getGraphAt(startMouseLoc, tool.getInteractiveCanvas().getGraph());

      //get the bounds of the graph under the start point, this will then be used to constrain the selection region
      if (tseGraph != null)
        {

        // Get the bounds of the current graph.
        TSConstRect nodeBounds = tseGraph.getFrameBounds();

        //constrain the selection region to the bounds of the graph

        if (!nodeBounds.contains(mouseLoc))
          {
          // Moves the end point to the nearest point of the frame. For example, with bounds
          // (0,0)-(100,100) and the mouse at (150,40), the end becomes (100,40).
          TSConstPoint constrainedPoint = nodeBounds.getClosestPoint(tool.getMouseLocation().getX(), tool.getMouseLocation().getY());
          mouseLoc = constrainedPoint;
          }

        }
      }



    // Normalizes the corners so either drag direction gives a valid rectangle. Start (10,40) and
    // mouse (30,5) give (10,5)-(30,40).
    double x1 = Math.min(startMouseLoc.getX(), mouseLoc.getX());
    double y1 = Math.min(startMouseLoc.getY(), mouseLoc.getY());
    double x2 = Math.max(startMouseLoc.getX(), mouseLoc.getX());
    double y2 = Math.max(startMouseLoc.getY(), mouseLoc.getY());
    TSConstRect rubberBandRect = new TSConstRect(x1, y1, x2, y2);

    //Create our rectangle

    Stroke s = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0,  brushArray,0);

    // Stroke and paint are saved so the graphics context is handed back as it was received.
    Stroke saveStroke = g.getStroke();
    g.setStroke(s);
    Paint savePaint = g.getPaint();

    // At a device pixel ratio of 1 or less the band is drawn in XOR mode. At higher ratios it is
    // painted in plain gray, and the saved paint is restored afterwards.
    boolean nonRetina = TSEGraphicsRenderingContext.getSystemDevicePixelRatio() <= 1;

    if (nonRetina)
      {
      g.setXORMode(new Color(112,112,112));
      }
    else
      {
      g.setPaint(new Color(112,112,112));
      }

    g.drawRect(rubberBandRect);
    // Marks the band's area dirty so the tool repaints it on the next update.
    tool.addDirtyRegion(rubberBandRect);
    g.setStroke(saveStroke);

    if (nonRetina)
      {
      g.setPaintMode();
      }
    else
      {
      g.setPaint(savePaint);
      }


    }

  /**
   * Returns the cursor at <code>point</code> that is based on objects beneath it.
   *
   * @param selectTool TSSelectTool  The select tool for reference.
   * @param point Point  the position.
   * @return Cursor  the cursor.
   */
  public Cursor getCursor(TSSelectTool selectTool, TSConstPoint point)
    {
    // Stays null when point is null; callers skip a null cursor.
    Cursor c = null;

    TSSwingCanvasInterface canvas = (TSSwingCanvasInterface)selectTool.getInteractiveCanvas();

    if (point!=null)
      {
      TSEObject overObject = null;
      // A grapple code of 0 means no usable grapple. The checks below also reset it to 0 when the
      // owner has that grapple disabled.
      int grapple          = 0;

      //Get the grapple at point
      grapple = TSSwingToolUtils.getHitGrappleAt(canvas, point);

      //if there is a grapple, see if it is enabled
      if(grapple != 0)
        {
        //get the grapple owner
        overObject = TSSwingToolUtils.getOwnerOfGrappleAt(canvas, point);

        //check if grapples of the owner are disabled
        if(overObject.getUI() instanceof TSCompositeNodeUI)
          {
          // A missing result from the evaluator counts as disabled, just like false.
          Boolean bo = (Boolean)TSUIEvaluator.evaluate(TSSharedUtils.makeKey("$isGrappleEnabled(", Integer.toString(grapple), ")"), (TSAttributedObject)overObject);
          if(bo == null || !(bo.booleanValue()))
            {
            grapple = 0;
            }
          }
        else if(overObject.getUI() instanceof TSERectangularUI)
          {
          TSERectangularUI ui = (TSERectangularUI)overObject.getUI();
          if(!ui.isGrappleEnabled(grapple))
            {
            grapple = 0;
            }
          }
        }

      // With no usable grapple, the cursor depends on the object hit. Anything that is neither a
      // solid object nor an edge, including nothing at all, gets the default cursor.
      if (grapple == 0)
        {
        //If there is no grapple under point, check for a solid object
        TSEObject object = TSSwingToolUtils.getHitObjectAt(canvas, point);
        if (object instanceof TSESolidObject)
          {
          if (object instanceof TSEConnector)
            {
            c = onChangeCursorOverConnector(selectTool, point, (TSEConnector)object);
            }
          else if (object instanceof TSENode)
            {
            c = onChangeCursorOverNode(selectTool, point, (TSENode)object);
            }
          else if (object instanceof TSLabel)
            {
            c = onChangeCursorOverLabel(selectTool, point, (TSLabel)object);
            }
          else if (object instanceof TSPNode)
            {
            c = onChangeCursorOverBend(selectTool, point, (TSPNode)object);
            }
          }
        else if (object instanceof TSEEdge)
          {
          c = onChangeCursorOverEdge(selectTool, point, (TSEEdge)object);
          }
        else
          {
          c = selectTool.getDefaultCursor();
          }
        }
      else
        {
        //set the cursor to be a grapple cursor
        if(overObject instanceof TSLabel)
          {
          TSLabel label = (TSLabel)overObject;

          // Directional resize cursors are used only for labels with angle 0. Rotated labels get
          // the generic resize cursor, with a crosshair fallback.
          if(label.getAngle() == 0)
            {
            c = onChangeCursorOverGrapple(selectTool, point, grapple);
            }
          else
            {
            c = TSECursorManager.getCursor("Resize.16x16", java.awt.Cursor.CROSSHAIR_CURSOR);
            }

          }
        else
          {
          c = onChangeCursorOverGrapple(selectTool, point, grapple);
          }
        }
      }

    return c;
    }



  /**
   * Return the cursor to be used when the object over which the cursor resides is an edge.
   * @param selectTool TSSelectTool  The select tool for reference.
   * @param point TSConstPoint  The current point in model coordinates.
   * @param edge TSEEdge  The edge over which the cursor resides.
   * @return Cursor  The cursor.
   */
  protected Cursor onChangeCursorOverEdge(TSSelectTool selectTool, TSConstPoint point, TSEEdge edge)
    {
    // Stays the default cursor unless the point is near an edge end and a reconnect tool is
    // registered under the configured name.
    Cursor c = selectTool.getDefaultCursor();

    double dist = edge.distanceFromEndPoint(point);

    TSEditingToolPreferenceTailor tailor
     = new TSEditingToolPreferenceTailor(selectTool.getInteractiveCanvas().getPreferenceData());

    TSInteractivePreferenceTailor interTailor
     = new TSInteractivePreferenceTailor(selectTool.getInteractiveCanvas().getPreferenceData());

    // Threshold in device pixels: reconnect sensitivity times hit-testing sensitivity. For
    // example, 2 times 3 gives 6.
    double reconnectDeviceDist = tailor.getReconnectEdgeSensitivity() * interTailor.getHittestingSensitivity();

    // The cast truncates, so 4.5 device pixels is converted as 4.
    double reconnectWorldDist =
     selectTool.getInteractiveCanvas().getTransform().widthToWorld((int)reconnectDeviceDist);

    // Taking the larger of the world and device distances keeps the threshold from dropping below
    // the raw device value.
    if (dist <= Math.max(reconnectWorldDist,reconnectDeviceDist))
      {
      String reconnectToolName = selectTool.getReconnectToolName();
      TSToolConfiguration toolConfiguration = selectTool.getView().getViewDefinition().getViewBehavior().getToolConfiguration();

      if((reconnectToolName != null) && (toolConfiguration != null))
        {
        TSReconnectTool tool = (TSReconnectTool)selectTool.getToolManager().getTool(reconnectToolName);

        if(tool != null)
          {
          c = tool.getDefaultCursor();
          }
        }
      }

    return c;
    }

  /**
   * Return the cursor to be used when the object over which the cursor resides is a node.
   * @param selectTool TSSelectTool  The select tool for reference.
   * @param point TSConstPoint  The current point in model coordinates.
   * @param node TSENode  The node over which the cursor resides.
   * @return Cursor  The cursor.
   */
  protected Cursor onChangeCursorOverNode(TSSelectTool selectTool, TSConstPoint point, TSENode node)
    {
    //check whether move tool action cursor has been set
    //if so, then return TSMoveTool action cursor
    if(selectTool.getMoveTool() != null && !selectTool.isHoveringEnabled())
      {
      // The move tool's action cursor is used only when hovering is disabled.
      return selectTool.getMoveTool().getActionCursor();
      }
    else
      {
      return selectTool.getDefaultCursor();
      }
    }

  /**
   * Return the cursor to be used when the object over which the cursor resides is a connector.
   * @param selectTool TSSelectTool  The select tool for reference.
   * @param point TSConstPoint  The current point in model coordinates.
   * @param connector TSEConnector  The connector over which the cursor resides.
   * @return Cursor  The cursor.
   */
  protected Cursor onChangeCursorOverConnector(TSSelectTool selectTool, TSConstPoint point, TSEConnector connector)
    {
    // The second argument is the standard cursor type used as a fallback for the named cursor.
    return TSECursorManager.getCursor("OnConnector.32x32", java.awt.Cursor.DEFAULT_CURSOR);
    }

  /**
   * Return the cursor to be used when the object over which the cursor resides is a bend.
   * @param selectTool TSSelectTool  The select tool for reference.
   * @param point TSConstPoint  The current point in model coordinates.
   * @param bend TSPNode  The bend  over which the cursor resides.
   * @return Cursor  The cursor.
   */
  protected Cursor onChangeCursorOverBend(TSSelectTool selectTool, TSConstPoint point, TSPNode bend)
    {
    return selectTool.getActionCursor();
    }

  /**
   * Return the cursor to be used when the object over which the cursor resides is a label.
   * @param selectTool TSSelectTool  The select tool for reference.
   * @param point TSConstPoint  The current point in model coordinates.
   * @param label TSLabel  The label  over which the cursor resides.
   * @return Cursor  The cursor.
   */
  protected Cursor onChangeCursorOverLabel(TSSelectTool selectTool, TSConstPoint point, TSLabel label)
    {
    //check whether move tool action cursor has been set
    //if so, then return TSMoveTool action cursor
    if(selectTool.getMoveTool() != null && !selectTool.isHoveringEnabled())
      {
      return selectTool.getMoveTool().getActionCursor();
      }
    else
      {
      return selectTool.getDefaultCursor();
      }
    }

  /**
   * Return the cursor to be used when the object over which the cursor resides is a grapple.
   * @param selectTool TSSelectTool  The select tool for reference.
   * @param point TSConstPoint  The current point in model coordinates.
   * @param grapple int  The code of the grapple over which the cursor resides.
   * @return Cursor  The cursor.
   */
  protected Cursor onChangeCursorOverGrapple(TSSelectTool selectTool, TSConstPoint point, int grapple)
    {
    Cursor c;
    // Codes 1 and 2 map to north and south, 4 and 8 to east and west, 5 and 6 to north-east and
    // south-east, and 9 and 10 to north-west and south-west. Any other code gets the default
    // cursor.
    switch (grapple)
      {

      case 1:
        {

        c = TSECursorManager.getCursor("NResize.32x32", java.awt.Cursor.N_RESIZE_CURSOR);

        break;
        }
      case 2:
        {
        c = TSECursorManager.getCursor("SResize.32x32", java.awt.Cursor.S_RESIZE_CURSOR);

        break;
        }
      case 5:
        {

        c = TSECursorManager.getCursor("NEResize.32x32", java.awt.Cursor.NE_RESIZE_CURSOR);

        break;
        }
      case 6:
        {

        c = TSECursorManager.getCursor("SEResize.32x32", java.awt.Cursor.SE_RESIZE_CURSOR);

        break;
        }
      case 9:
        {

        c = TSECursorManager.getCursor("NWResize.32x32", java.awt.Cursor.NW_RESIZE_CURSOR);

        break;
        }
      case 10:
        {

        c = TSECursorManager.getCursor("SWResize.32x32", java.awt.Cursor.SW_RESIZE_CURSOR);

        break;
        }
      case 4:
        {

        c = TSECursorManager.getCursor("EResize.32x32", java.awt.Cursor.E_RESIZE_CURSOR);

        break;
        }
      case 8:
        {

        c = TSECursorManager.getCursor("WResize.32x32", java.awt.Cursor.W_RESIZE_CURSOR);

        break;
        }
      default:
        {

        c = selectTool.getDefaultCursor();

        }
      }

    return c;
    }
  }
