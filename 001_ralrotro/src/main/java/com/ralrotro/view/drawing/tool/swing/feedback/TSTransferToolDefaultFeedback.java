/*
 * Paints drag feedback for the transfer tool and decides whether the target under the mouse can
 * take the selected nodes. While the tool is in state 5 or 2, provideFeedback sets a transfer
 * cursor and draws each selected node's shape outline shifted by the mouse offset since the
 * location recorded for state 6. isTargetTransferable finds the target, resolves each moving
 * node's owner with getOwner, asks the tool's action to apply its rules, and gathers the results
 * through aggregateApplyCommands into one group whose emptiness gives the answer. nonGeoCommand
 * prunes a group command down to attribute-list commands.
 */
package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSDeviceRectangle;
import com.ralrotro.drawing.geometry.shared.TSRect;
import com.ralrotro.drawing.swimlane.TSSwimlane;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.renderer.graphics2d.TSGraphics2DRendererHelper;
import com.ralrotro.graphicaldrawing.ui.composite.renderer.graphics2d.TSStrokeCache;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSTransferToolActionInputData;
import com.ralrotro.view.drawing.command.TSSetAttributeListConsciousCommand;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;
import com.ralrotro.view.drawing.tool.swing.action.TSTransferToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSTransferTool;

import java.awt.Color;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;

/**
 * Default provider of feedback for the {@link com.ralrotro.view.drawing.tool.swing.predefinedtool.TSTransferTool}.
 */
public class TSTransferToolDefaultFeedback implements TSToolFeedback
  {
  public void provideFeedback(TSGenericTool tool, TSEGraphics g)
    {
    if(tool instanceof TSTransferTool)
      {
      if(tool.getCurrentState() == 5 || tool.getCurrentState() == 2)
        {
        //draw outlines here
        tool.setCursor(TSECursorManager.getCursor("TransferSelected.32x32", java.awt.Cursor.MOVE_CURSOR));
        // The start is the mouse location stored for state 6, so the offset is measured from
        // there; if either location is missing nothing is drawn.
        TSConstPoint start = tool.getMouseLocation(6);
        TSConstPoint end   = tool.getMouseLocation();

        if(start == null || end == null)
          {
          return;
          }

        // The offset is in model coordinates, e.g. start (10, 20) and end (35, 15) give (25, -5),
        // so every outline is shifted 25 right and 5 down.
        double deltaX      = end.getX()-start.getX();
        double deltaY      = end.getY()-start.getY();

        // The stroke and paint are saved here and put back after the loop so later painting is not
        // left gray and dashed.
        Stroke refStroke = g.getStroke();
        Paint refColor = g.getPaint();

        g.setStroke(TSStrokeCache.getStroke(2, 1f));
        g.setPaint(Color.GRAY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Each outline is turned into a device rectangle; the graphics origin is moved to its
        // corner and the y axis flipped, so the node shape can be drawn in a 0-based box of the
        // device width and height and the transform then restored before the next node.
        for(TSENode node : tool.getInteractiveCanvas().getGraphManager().selectedNodes())
          {
          // moveBy acts on this new rectangle, not on the node's own bounds.
          TSRect outline = new TSRect(node.getBounds());
          outline.moveBy(deltaX, deltaY);

          //get the device coordinates
          TSDeviceRectangle bounds = g.getTSTransform().boundsToDevice(outline);

          //save old transform
          AffineTransform refDml = g.getTransform();

          //translate to top left hand corner of bounds
          g.translate(bounds.getMinX(), bounds.getMaxY());

          //flip y axis
          g.scale(1, -1);

          //draw outline
          g.draw(TSGraphics2DRendererHelper.getShape(node.getShape(), new TSConstRect(0, 0, bounds.getWidth(), bounds.getHeight()), outline));

          //restore transform
          g.setTransform(refDml);

          //make tool refresh the area
          tool.addDirtyRegion(outline);
          }

        g.setPaint(refColor);
        g.setStroke(refStroke);
        }
      }
    }

  /***
   * Returns whether the target can receive a transfer.
   * Targets can receive transfers based on the transfer rule.
   * @param tool the transfer tool
   * @return true if applying the transfer rules yields any command
   */
  protected boolean isTargetTransferable(TSTransferTool tool)
    {
    // The target is first looked for at the location of the last state change, and only if nothing
    // is hit there, at the current mouse location.
    TSGraphObject target = (TSGraphObject)TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(), tool.getMouseLocationForLastStateTransition());
    if(target == null)
      {
      //try from current location
      target = tool.getTargetObject(tool.getMouseLocation());
      }

    // The group only collects rule results; it is never executed here, just tested for emptiness.
    TSGroupCommand command = new TSGroupCommand();

    List<TSENode> movingNodes = tool.getInteractiveCanvas().getGraphManager().selectedNodes();

    for(TSEObject movingNode : movingNodes)
      {
      // Owner and target feed the rule input together with the moving node, so a node inside a
      // swimlane is judged against that lane.
      TSGraphObject owner = getOwner(movingNode, tool);

      TSCommand applyCommand = ((TSTransferToolDefaultAction)tool.getAction()).applyRules
          (new TSTransferToolActionInputData(owner, target, (TSGraphObject)movingNode), tool);

      aggregateApplyCommands(command, applyCommand);
      }

    boolean isTransferable;
    // Any non-null rule result makes the group non-empty, because aggregateApplyCommands adds it
    // in one form or another.
    if(command.isEmpty())
      {
      isTransferable = false;
      }
    else
      {
      isTransferable = true;
      }

    return isTransferable;
    }

  /**
   * @param command aggrgated command where apply commands need to be added
   * @param applyCmd command which needs to be added
   */
  protected void aggregateApplyCommands(TSGroupCommand command, TSCommand applyCmd) 
  	  {
      if(command != null && applyCmd != null)
        {
        // A non-empty group is added as it is; any other non-null command, including an empty
        // group, reaches the second branch and is wrapped in a new group before being added.
        if(applyCmd instanceof TSGroupCommand && !((TSGroupCommand) applyCmd).isEmpty())
          {
          command.add(applyCmd);
          }
        else if(applyCmd instanceof TSCommand)
          {
          TSGroupCommand groupApplyCmd = new TSGroupCommand(true,
                                                            1);
          groupApplyCmd.add(applyCmd);
          command.add(groupApplyCmd);
          }

        }
  	}

  /**
   * Only a node whose owner is a graph is checked further: the objects at the state 6 location are
   * scanned, and the first swimlane whose nodes contain the moving node becomes the owner;
   * otherwise the original owner is returned.
   */
  protected TSGraphObject getOwner(TSEObject movingNode, TSTransferTool tool)
    {
    //A node owned by a graph is owned by the swimlane under the
    //transfer location that contains it, if any.
    Object owner = movingNode.getOwner();
        if (owner instanceof TSEGraph)
          {
          List<?> objectsUnderCursor = tool.getInteractiveCanvas().getHitTester().getGraphObjectListAt(tool.getMouseLocation(6), tool.getInteractiveCanvas().getGraph(), true);

          for (Iterator iterator = objectsUnderCursor.iterator();
               iterator.hasNext(); )
            {
            Object object = iterator.next();
            if (object instanceof TSSwimlane)
              {
              if (((TSSwimlane) object).nodes().contains((TSDNode) movingNode))
                {
                owner = (TSSwimlane) object;
                break;
                }
              }
            }
          }
        return (TSGraphObject) owner;
    }

  /**
   * Walks the top-level list and one level of nested groups, removing each command that is not a
   * TSSetAttributeListConsciousCommand; nested groups themselves stay even if emptied, and the
   * same instance is returned, or null or an empty group unchanged.
   */
  protected TSGroupCommand nonGeoCommand(TSGroupCommand com1)
    {
    if(com1 == null || com1.getCommandList().isEmpty())
      {
      return com1;
      }
    Iterator itr = com1.getCommandList().iterator();

    while(itr.hasNext())
      {
      Object ob = itr.next();
      if(ob instanceof TSGroupCommand)
        {
        TSGroupCommand com = (TSGroupCommand)ob;
        if(!com.getCommandList().isEmpty())
          {
          Iterator it = com.getCommandList().iterator();
          while(it.hasNext())
            {
            Object obj = it.next();
            if(!(obj instanceof TSSetAttributeListConsciousCommand))
              {
              com.remove((TSCommand) obj);
              }
            }
          }
        }
      else
        {
        if(!(ob instanceof TSSetAttributeListConsciousCommand))
          {
          com1.remove((TSCommand)ob);
          }
        }
      }
    return com1;
    }
  }
