package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSConstSize;
import com.ralrotro.drawing.geometry.shared.TSDevicePoint;
import com.ralrotro.drawing.geometry.shared.TSDeviceRect;
import com.ralrotro.drawing.geometry.shared.TSDeviceRectangle;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.renderer.graphics2d.TSUIStyleGraphics2DHelper;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.shared.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSESetAttributeCommand;
import com.ralrotro.interactive.command.editing.TSESetNameCommand;
import com.ralrotro.interactive.command.editing.TSESetTextCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelAttributedObject;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.schema.TSAttributeType;
import com.ralrotro.model.schema.TSModelElementType;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.TSSerializablePair;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.util.datastructures.TSVector;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.drawing.command.TSSetAttributeAtCommand;
import com.ralrotro.view.drawing.mapping.action.TSResizeToTextAction;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.synchronization.TSGraphToModelAttributeMapperInterface;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSCompositeToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReturnToParentToolAction;
import com.ralrotro.view.drawing.tool.swing.feedback.TSSelectToolDefaultFeedback;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Edits the text of a node or edge label, which can be the graph object itself, a text field,
 * or any text field object that is contained in the node or edge label.
 * This tool is used to display simple textfields when editing.
 */
public class TSEditTextTool extends TSGenericChildTool implements DocumentListener, KeyListener, ActionListener {

    /**
     *  Returns a new tool that is an instance of this class.
     */
    public TSEditTextTool(){
    }

    /**
     *  Returns a new tool that is an instance of this class, initialized with
     *  the given owner view, tool condition and tool action.
     */
    public TSEditTextTool(TSSwingDrawingView ownerView,
                          TSToolCondition condition,
                          TSToolAction action) {
        init(ownerView, condition, action);
    }

    /**
     * Initializes the instance with the given owner view, tool condition, and
     * a tool action. The tool condition checks whether the text of a graph object
     * can be edited. For example, a requirement might be that a graph object should be selected
     * before letting the user edit its text.
     * The action determines what to do in response to the user performing an edit.
     */
    public void init(TSSwingDrawingView ownerView,
                     TSToolCondition condition,
                     TSToolAction action) {
        super.init(ownerView, null);
        this.condition = condition;
        this.action = action;
        setDefaultCursor(TSECursorManager.getCursor("EditText.32x32",
                                                    2));
        setActionCursor(TSECursorManager.getCursor("EditText.32x32",
                                                   2));
        // The maximum must be set before the minimum. Both fields start at 0, and
        // setMinimumFontSize ignores any value that is not below the current maximum. Setting 10
        // first would be dropped against a maximum of 0. In this order, 144 is accepted against a
        // minimum of 0, and then 10 is accepted against 144.
        setMaximumFontSize(getDefaultMaximumFontSize());
        setMinimumFontSize(getDefaultMinimumFontSize());
        addTransitions();
    }

    // Creates a copy of this tool for the given view.
    protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView) {
        // The copy shares this tool's condition and action instances.
        return new TSEditTextTool(ownerView,
                                                  condition,
                                                  action);
    }

    /*
     * Adds 3 states and their default transitions of this tool.
     * The initial state represents a hovering mode.
     * The second state represents an editing mode.
     * The last state represents a temporary mode to reset the tool.
     */
    protected void addTransitions() {
        addState(INITIAL_STATE);
        addState(FINAL_STATE);
        addState(RESET_STATE);
        setInitialState(INITIAL_STATE);
        // INITIAL_STATE only updates the cursor. FINAL_STATE runs the edit action and then returns
        // to the parent. RESET_STATE only returns to the parent.
        setStateAction(INITIAL_STATE,
                       new TSChangeCursorAction());
        setStateAction(FINAL_STATE,
                       new TSCompositeToolAction(action, new TSReturnToParentToolAction()));
        setStateAction(RESET_STATE,
                       new TSReturnToParentToolAction());
        addMouseEventTransition(INITIAL_STATE, INITIAL_STATE,
                                null,
                                ANY,
                                MOUSE_MOVED_EVENT,
                                ANY_EVENT_CODE);

        // Only this transition is guarded by the condition. The self-transition above has none.
        addMouseEventTransition(INITIAL_STATE, FINAL_STATE,
                                condition,
                                ANY,
                                MOUSE_PRESSED_EVENT,
                                ANY_EVENT_CODE);
    }

    /*
     * Simply changes the cursor when this tool is in the INITIAL_STATE.
     */
    static class TSChangeCursorAction implements TSToolAction {
        /**
         * Takes action when the input state is INITIAL_STATE.
         * Sets the cursor appropriately.
         */
        public void onAction(TSGenericTool tool) {
            TSEditTextTool editTextTool = (TSEditTextTool) tool;

            // The cursor changes only under a TSSelectTool parent with default feedback. A null
            // cursor leaves the current one.
            if (editTextTool.getParentTool() instanceof TSSelectTool) {
                TSSelectTool parentTool = (TSSelectTool) editTextTool.getParentTool();
                if (parentTool.getFeedback() instanceof TSSelectToolDefaultFeedback) {
                    TSSelectToolDefaultFeedback parentToolFeedback = (TSSelectToolDefaultFeedback) parentTool.getFeedback();
                    Cursor newCursor = parentToolFeedback.getCursor(parentTool,
                                                                    tool.getMouseLocation());
                    if (newCursor != null) {
                        tool.setCursor(newCursor);
                    }
                }
            }
        }
    }

    /**
     * Starts editing the text of the changed or hit object if editing is allowed;
     * otherwise resets the tool.
     */
    protected void activate(){
        if (object == null) {
            // With no preset object, the object under the mouse is used. A hit that is not a solid
            // object leaves object null, and the tool resets.
            TSEObject hitObject = TSSwingToolUtils.getHitObjectAt(getInteractiveCanvas(), getMouseLocation());
            if (hitObject instanceof TSESolidObject) {
                setChangedGraphObject((TSESolidObject) hitObject);
            }
        }

        String editedAttributeName = getEditedGraphObjectAttributeName(textUIElement);
        boolean allowAttributeEditing = allowEditing((TSGraphObject) object, textUIElement != null, editedAttributeName);

        // TSCompositeObjectUI for composite UI objects
        // TSEAnnotatedUI for simple UI objects
        boolean hasNecessaryObjects = (object != null) && ((textUIElement != null) || (object.getUI() instanceof TSEAnnotatedUI));

        // Editing starts only if the condition holds, the object has either a text element or an
        // annotated UI, and allowEditing accepts it.
        if (condition.isSatisfied(this) &&
            hasNecessaryObjects &&
            allowAttributeEditing) {
            textCompo = createDefaultTextComponent();

            oldTextValue = null;
            oldNameValue = null;
            attributeName = null;


            if (textUIElement != null) {
                textUIElement.setInPlaceEditingObject((TSAttributedObject) object);
                oldTextValue = textUIElement.getEvaluatedText((TSAttributedObject) object);
                textCompo.setText(oldTextValue);

                // For an element, exactly one of these applies: oldNameValue is set when the name
                // is shown, attributeName when an attribute is shown, and neither for plain text.
                // setText and the commit path dispatch on this.
                if (TSSharedUtils.equal(editedAttributeName, "TSP_NAME_ATTRIBUTE")){
                    oldNameValue = object.getName();
                }
                else {
                    attributeName = editedAttributeName;
                }
            } else {
                objectUI = (TSEAnnotatedUI) object.getUI();
                objectUI.setInPlaceEditing(true);
                oldNameValue = object.getName();
                String text = object.getText();

                // The "{Unspecified}" placeholder is shown as an empty field.
                if ("{Unspecified}".equals(text)) {
                    text = "";
                }

                textCompo.setText(text);
            }

            // The component starts off screen at 1 by 1. paint lays it out over the text later
            // through updateComponent.
            textCompo.setLocation(-100, -100);
            textCompo.setSize(1, 1);
            oldSize = object.getSize();

            // This flag must be cleared before editing starts. cancelAction and finalizeTool do
            // nothing while it is true.
            isFinalized = false;
            super.activate();
            updateText();

            getView().setEditing(true);
        } else {
            // The flag is marked as finalized so cancel and finalize stay no-ops. RESET_STATE then
            // only returns to the parent tool.
            isFinalized = true;
            setCurrentState(RESET_STATE);
        }
    }

    /**
     * Returns the graph object attribute name associated with the given text UI element.
     *
     * @param textUIElement The text UI element.
     * @return The graph object attribute name associated with the given text UI element.
     */
    private String getEditedGraphObjectAttributeName(TSTextUIElement textUIElement) {
        String editedAttributeName = null;
        if (textUIElement != null) {
            String possibleFunction = textUIElement.getText();
            // Three text forms map to an attribute name. For example, "$valueOf(Cost)" and
            // "<Cost>" both give "Cost", and "$name()" or "$tag()" give the name attribute. Any
            // other text, or a missing element, gives null, which means plain element text is
            // edited.
            if (possibleFunction != null && ((possibleFunction.startsWith("$valueOf(") && possibleFunction.endsWith(")"))
                                             || possibleFunction.startsWith("<") && possibleFunction.endsWith(">"))) {
                // the value is from the model
                if (possibleFunction.startsWith("<")) {
                    editedAttributeName = possibleFunction.substring(1, possibleFunction.length() - 1);
                } else {
                    editedAttributeName = possibleFunction.substring(possibleFunction.indexOf("(") + 1, possibleFunction.length() - 1);
                }
            } else if (possibleFunction != null && ("$name()".equals(possibleFunction) || "$tag()".equals(possibleFunction))) {
                editedAttributeName = "TSP_NAME_ATTRIBUTE";
            }
        }

        return editedAttributeName;
    }

    /**
     * Creates and returns the default text component to use for editing text values.
     * This method returns a TSTextArea component.
     *
     * @return The text component to use for editing text values.
     */
    protected JTextComponent createDefaultTextComponent() {
        // The returned component must be a TSTextArea. calculateTextComponentRect casts to it, and
        // keyPressed casts to JTextArea.
        JTextArea textArea = new TSTextArea();
        // Pads the text area around its content.
        textArea.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        return textArea;
    }

    // Adds the text component to the canvas and collects the objects affected by resizing.
    protected void init() {
        super.init();
        ((JComponent) getInnerCanvas()).add(textCompo);
        textCompo.getDocument().addDocumentListener(this);
        textCompo.addKeyListener(this);
        textCompo.selectAll();
        // Text element and attribute edits invalidate the object's region at once. Name edits
        // through the annotated UI do not.
        if (oldNameValue == null) {
            getInteractiveCanvas().addInvalidRegion(object);
        }

        // Need to add nodes/edges that will be affected by resizing.
        affectedObjects = new TSVector();
        affectedObjects.add((TSGraphObject) object);
        if (object instanceof TSENode) {
            TSENode node = (TSENode) object;
            affectedObjects.addAll(node.inEdges());
            affectedObjects.addAll(node.outEdges());
            affectedObjects.addAll(node.buildIncidentIntergraphEdgeList(true, false, true, true, true));
        }

        // Resizing to text can grow an expanded ancestor node. When the object is resizable in
        // either bit, the top-level expanded node is added so it repaints.
        if ((object.getResizability() & 1) != 0 ||
            (object.getResizability() & 2) != 0) {
            TSEGraph graph = (TSEGraph) object.getOwnerGraph();
            if (!graph.isMainDisplayGraph() && graph.isChildGraph()) {
                // This graph was expanded.
                // We need to find the expanded node.
                // In case of a depth 2 graph, we need to traverse up to the main graph.
                TSENode node = (TSENode) object.getOwnerGraph().getParentMember();
                // The walk ends at the first node whose owner graph is not a child graph.
                while (node.getOwnerGraph().isChildGraph()) {
                    node = (TSENode) node.getOwnerGraph().getParentMember();
                }

                affectedObjects.add(node);
            }
        }

        // The region is invalidated only after affectedObjects is built, so invalidateRegion uses
        // the objects rather than the whole world bounds.
        invalidateRegion();
        getInteractiveCanvas().updateInvalidRegion(true);
    }

    /**
     * Aborts the editing mode.
     */
    public void cancelAction() {
        // After finalizing, cancel does nothing, so repeated cancels are harmless.
        if (!isFinalized) {
            invalidateRegion();

            if (object != null && textCompo != null) {
                // Only changed text is rolled back. A name edit restores oldNameValue, and other
                // element edits restore the evaluated text captured at activation.
                if (textUIElement != null &&
                    !textCompo.getText().equals(oldTextValue)) {
                    if (oldNameValue != null) {
                        setText(oldNameValue);
                    } else {
                        setText(oldTextValue);
                    }
                } else if (objectUI != null && !textCompo.getText().equals(oldNameValue)) {
                    setText(oldNameValue);
                }
            }
            finalizeTool();
        }
    }

    /*
     * Invalidates the region of the text component.
     */
    protected void invalidateTextComponentRegion() {
        if (textCompo != null &&
            textCompo.isShowing()) {
            Dimension size = textCompo.getSize();
            // A width of 1 or less means the component is still the off-screen placeholder, with
            // nothing on screen to invalidate.
            if (size != null && size.width > 1) {
                TSTransform transform = getInteractiveCanvas().getTransform();
                Rectangle compBounds = textCompo.getBounds();
                TSDevicePoint deviceTopLeft = new TSDevicePoint(compBounds.x, compBounds.y);
                TSDevicePoint deviceBottomRight = new TSDevicePoint(compBounds.x + compBounds.width,
                                                                    compBounds.y + compBounds.height);

                TSConstRect textCompWorldBounds = new TSConstRect(transform.pointToWorld(deviceTopLeft),
                                                                  transform.pointToWorld(deviceBottomRight));
                TSConstRect worldCompBounds = transform.boundsToWorld(calculateTextComponentRect());

                // Invalidate the union of the current and the newly calculated component bounds.
                TSConstRect invaldateRect = textCompWorldBounds.union(worldCompBounds);

                getInteractiveCanvas().addInvalidRegion(invaldateRect);
            }
        }
    }

    /**
     * Invalidates the region affected by the text edit. This includes the selected
     * node/edge and the text edit component.
     * It also includes objects that might be affected by resizing to text, such
     * as edges or expanded nodes.
     */
    protected void invalidateRegion() {
        if (affectedObjects != null) {
            getInteractiveCanvas().addInvalidRegion(affectedObjects);
            invalidateTextComponentRegion();
        } else {
            // Before init() has built affectedObjects, the whole world is invalidated.
            getInteractiveCanvas().addInvalidRegion(getInteractiveCanvas().getWorldBounds());
        }
    }

    /**
     * Terminates the editing mode.
     */
    public void finalizeTool() {
        if (!isFinalized) {
            if (objectUI != null) {
                objectUI.setInPlaceEditing(false);
            } else if (textUIElement != null) {
                textUIElement.setInPlaceEditingObject(null);
            }
            objectUI = null;
            textUIElement = null;

            if (textCompo != null) {
                textCompo.transferFocus();
                // Listeners are removed before the component is detached, so later document
                // changes no longer reach updateText.
                textCompo.getDocument().removeDocumentListener(this);
                textCompo.setKeymap(null);
                textCompo.removeKeyListener(this);
                ((JComponent) getInnerCanvas()).remove(textCompo);
                textCompo = null;
            }

            getInnerCanvas().requestFocus();
            invalidateRegion();
            getInteractiveCanvas().updateInvalidRegion(true);

            // FINAL_STATE and RESET_STATE return to the parent through their state actions.
            // Finalizing while still in INITIAL_STATE must hand control back explicitly.
            if (TSEditTextTool.INITIAL_STATE==getCurrentState()) {
                getInteractiveCanvas().getToolManager().setTool(getParentTool());
            }

            super.finalizeTool();
            object = null;
            affectedObjects = null;
            oldBounds = null;
            oldNameValue = null;
            oldTextValue = null;
            // This is set last. From here on, cancelAction and finalizeTool are no-ops until the
            // next successful activate.
            isFinalized = true;
            getView().setEditing(false);
        }
    }

    /*
     * Updates the font and the bounds of the text component.
     */
    protected void updateComponent() {
        updateFont();
        TSDeviceRectangle compRect = calculateTextComponentRect();
        // When no bounds are available, the component keeps its previous bounds. The double values
        // are truncated to int.
        if (compRect != null) {
            textCompo.setBounds((int)compRect.getX(),
                                (int)compRect.getY(),
                                (int)compRect.getWidth(),
                                (int)compRect.getHeight());
        }
    }

    /**
     * Updates the text's font so that it matches the UI of the edited
     * graphobject.
     */
    protected void updateFont() {
        Font scaledFont = null;
        int horizontalJustification = 2;

        if (textCompo != null) {
            TSTransform transform = getInteractiveCanvas().getTransform();
            if (textUIElement != null) {
                TSCompositeObjectUI compositeUI = (TSCompositeObjectUI) getChangedGraphObject().getUI();
                TSUIStyle style = compositeUI.getStyle();
                TSAttributedObject owner = (TSAttributedObject) getChangedGraphObject();

                // A plain 10 point sans serif font is the fallback when the style yields none.
                scaledFont = TSUIStyleGraphics2DHelper.getTextFont(textUIElement, style, owner, new TSEFont("SansSerif-plain-10"), transform).getFont();
                horizontalJustification = TSUIStyleHelper.getHorizontalJustification(textUIElement, style, owner, 1);
            } else if (objectUI != null) {
                scaledFont = objectUI.getScaledFont(transform);
                horizontalJustification = objectUI.getJustification();
            }

            // The zoomed font is clamped to the configured range. With the defaults, a 200 point
            // scaled font becomes 144 and a 6 point one becomes 10. The face and style are kept.
            if ((scaledFont != null) && (scaledFont.getSize() > getMaximumFontSize())) {
                scaledFont = new Font(scaledFont.getName(), scaledFont.getStyle(), getMaximumFontSize());
            } else if ((scaledFont != null) && (scaledFont.getSize() < getMinimumFontSize())) {
                scaledFont = new Font(scaledFont.getName(), scaledFont.getStyle(), getMinimumFontSize());
            }

            if (scaledFont != null) {
                textCompo.setFont(scaledFont);
            }
        }
    }

    /*
     * Calculate the text editing component location according to UI element's bounding box,
     * text justification, and the preferred size of the component.
     */
    protected TSDeviceRectangle calculateTextComponentRect() {
        TSTransform transform = getInteractiveCanvas().getTransform();

        // The width is at least 2, so an empty text still yields a visible component. It also
        // keeps the component above the 1 pixel placeholder width that
        // invalidateTextComponentRegion skips.
        double width = (double) Math.max(textCompo.getPreferredSize().width, 2);
        double height = (double) textCompo.getPreferredSize().height;
        double textOriginX;
        double textOriginY;

        // Simple Labels, no UI Element
        if (objectUI != null) {
            TSConstRect bounds = object.getBounds();
            if (bounds == null) {
                return null;
            }
            if (object instanceof TSENode) {
                TSENode node = (TSENode) object;
                bounds = node.getShape().getCurrentInnerRect(node.getCenterX(),
                                                             node.getCenterY(),
                                                             node.getWidth(),
                                                             node.getHeight());
            }
            textOriginX = transform.xToDevice(bounds.getCenterX() + objectUI.getTextOffsetX());
            textOriginY = transform.yToDevice(bounds.getCenterY() + objectUI.getTextOffsetY());
        } else {
            // Labels with UI Element
            TSConstRect bounds = ((TSCompositeObjectUI) getChangedGraphObject().getUI()).getLocalBounds(textUIElement);
            TSEGraph graph = (TSEGraph) object.getOwnerGraph();
            if (bounds == null) {
                return null;
            }
            if (object instanceof TSLabel) {
                graph = (TSEGraph) object.getTransformGraph();
            } else if (object instanceof TSGraphMember) {
                graph = (TSEGraph) object.getTransformGraph();
            }

            TSCompositeObjectUI compositeUI = (TSCompositeObjectUI) getChangedGraphObject().getUI();
            TSUIStyle style = compositeUI.getStyle();
            TSAttributedObject owner = (TSAttributedObject) getChangedGraphObject();

            int horizontalJustification = TSUIStyleHelper.getHorizontalJustification(textUIElement, style, owner, 1);
            int verticalJustification = TSUIStyleHelper.getVerticalJustification(textUIElement, style, owner, 1);

            // A value of 2 puts the component's left side on the bounds' left edge, and 0 puts its
            // right side on the right edge. Any other value centers it. The half width used here
            // is the unclamped preferred width from above, not the final width.
            if (horizontalJustification == 2) {
                textOriginX = transform.xToDevice(graph.expandedTransformX(bounds.getLeft())) + width / 2;
            } else if (horizontalJustification == 0) {
                textOriginX = transform.xToDevice(graph.expandedTransformX(bounds.getRight())) - width / 2;
            } else {
                textOriginX = transform.xToDevice(graph.expandedTransformX(bounds.getCenterX()));
            }
            // Vertically, 0 puts the component's top on the bounds' top, and 2 puts its bottom on
            // the bottom edge. Any other value centers it.
            if (verticalJustification == 0) {
                textOriginY = transform.yToDevice(graph.expandedTransformY(bounds.getTop())) + height / 2;
            } else if (verticalJustification == 2) {
                textOriginY = transform.yToDevice(graph.expandedTransformY(bounds.getBottom())) - height / 2;
            } else {
                textOriginY = transform.yToDevice(graph.expandedTransformY(bounds.getCenterY()));
            }
        }

        double deviceWidth = transform.getDeviceBounds().getWidth();
        double deviceHeight = transform.getDeviceBounds().getHeight();

        // The component is centered on the text origin, so it may be at most twice the origin's
        // distance to the nearer device edge. For example, origin x 100 on a view whose max x is
        // 800 gives min(200, 1400) = 200, which is then capped at the device width.
        double deviceLimitedWidth = Math.min(2 * textOriginX, 2 * (transform.getDeviceBounds().getMaxX() - textOriginX));
        deviceLimitedWidth = Math.min(deviceLimitedWidth, deviceWidth);

        double deviceLimitedHeight = Math.min(2 * textOriginY, 2 * (transform.getDeviceBounds().getMaxY() - textOriginY));
        deviceLimitedHeight = Math.min(deviceLimitedHeight, deviceHeight);

        // Once the component has grown to the limit, word wrapping is switched on so further text
        // grows downward. When wrapping is on and the text fits in less than two rows, wrapping is
        // switched off again. This cast requires createDefaultTextComponent to return a
        // TSTextArea.
        if (textCompo.getSize().width >= deviceLimitedWidth) {
            TSTextArea textArea = (TSTextArea) textCompo;
            if (!textArea.getLineWrap()) {
                textArea.setLineWrap(true);
                textArea.setWrapStyleWord(true);
            } else if (textArea.getLineWrap() && textArea.getPreferredSize().getHeight() < 2 * textArea.getRowHeight()) {
                // switch back to no wrapping if the text height becomes smaller than twice the row height
                textArea.setLineWrap(false);
                textArea.setWrapStyleWord(false);
            }
        } else {
            // Below the limit, the component shrinks back to 1 by 1, the same placeholder size
            // used at activation. The wrap setting is left as it is.
            textCompo.setSize(1, 1);
        }

        // The final size is the preferred size clamped to the centered limits. Left and top then
        // follow from the origin, so the rectangle stays centered on it.
        width = Math.min(textCompo.getPreferredSize().width, deviceLimitedWidth);
        height = Math.min(textCompo.getPreferredSize().height, deviceLimitedHeight);

        double left = textOriginX - width / 2;
        double top = textOriginY - height / 2;

        return new TSDeviceRect(left, top, width, height);
    }

    /*
     * Paints the text component.
     */
    public void paint(TSEGraphics g) {
        if (textCompo != null && (objectUI != null || textUIElement != null)) {

            // The component is laid out on every paint, so it follows zoom and text changes. Focus
            // is requested so keystrokes keep reaching it.
            updateComponent();
            if (!textCompo.hasFocus()) {
                textCompo.requestFocus();
            }

            Rectangle bounds = textCompo.getBounds();
            Shape oldClip = g.getClip();
            g.translate(bounds.x, bounds.y);
            g.setClip(0, 0, bounds.width, bounds.height);

            getInteractiveCanvas().invalidate();
            textCompo.paint(g);
            textCompo.repaint();

            // Translation and clip are restored so later painting is unaffected.
            g.translate(-bounds.x, -bounds.y);
            g.setClip(oldClip);
        }
    }

    // invoked from <code>DocumentListener</code> when an attribute or
    // set of attributes changes.
    public void changedUpdate(DocumentEvent e) {
        updateText();
    }

    // invoked whenever characters are inserted in the underlying document.
    public void insertUpdate(DocumentEvent e) {
        updateText();
    }

    // invoked whenever characters are removed from the underlying document.
    public void removeUpdate(DocumentEvent e) {
        updateText();
    }

    // Commits the new text value to the object.
    public void actionPerformed(ActionEvent e) {
        // A commit is made only when the tool rules allow it. Otherwise the edit is rolled back.
        if (getToolManager().getToolRules().canFinishTextEditing(this)) {
            commitChanges();
            finalizeTool();
        } else {
            cancelAction();
        }
    }

    /**
     * Returns key modifiers that will indicate that the next line should be entered.
     * @return key modifiers flags (e.g. InputEvent.SHIFT_MASK)
     */
    public int getNextLineModifiers() {
        return nextLineModifiers;
    }

    /**
     * Sets the key modifiers that will indicate that the next line should be entered.
     * @param nextLineModifiers key modifiers flags (e.g. InputEvent.SHIFT_MASK)
     */
    public void setNextLineModifiers(int nextLineModifiers) {
        this.nextLineModifiers = nextLineModifiers;

    }

    // Special handling for ENTER(next line), ESCAPE(cancel).
    public void keyPressed(KeyEvent e) {
        // On Mac, a '\r' key character also counts as Enter.
        if (e.getKeyChar() == KeyEvent.VK_ENTER ||
            (System.getProperty("os.name").startsWith("Mac") && e.getKeyChar() == '\r')) {
            // The modifiers must equal nextLineModifiers exactly. With the default of 1, which is
            // InputEvent.SHIFT_MASK, Shift+Enter inserts a line but Ctrl+Shift+Enter finishes
            // editing.
            if (e.getModifiers() == getNextLineModifiers()) {
                // create and enter the new line
                ((JTextArea) textCompo).insert("\n", textCompo.getCaretPosition());
            } else {
                // Remove a lone newline left in the text component before finishing.
                if ("\n".equals(textCompo.getText())) {
                    textCompo.setText("");
                }

                if (getToolManager().getToolRules().canFinishTextEditing(this)) {
                    // FINAL_STATE runs the configured action and then returns to the parent tool.
                    setCurrentState(FINAL_STATE);
                } else {
                    cancelAction();
                    setCurrentState(RESET_STATE);
                }
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // escape
            cancelAction();
            // Escape always rolls back and returns to the parent tool.
            setCurrentState(RESET_STATE);
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Updates the text in the graph object with the text from the text
     * component.
     */
    public void updateText() {
        if (object != null && textCompo != null) {
            String newText = textCompo.getText();
            // The write happens only when the text differs from what the object shows now. This
            // avoids redundant writes and repaints, for example on the call made at activation.
            if ((objectUI != null && !newText.equals(object.getName())) ||
                (textUIElement != null && !newText.equals(textUIElement.getEvaluatedText((TSAttributedObject) object)))) {
                // While typing, an empty text is stored as a single space. The commit path later
                // turns empty text back into null.
                if (newText.length() == 0) {
                    newText = " ";
                }
                invalidateRegion();

                // Fire no event while updating the text.
                boolean wasFiring = getEventManager().isFiringEvents();
                getEventManager().setFireEvents(false);

                // Events stay off during live updates and are restored even if setting the text or
                // resizing throws. Only the final commit fires events.
                try {
                    setText(newText);
                    // The object grows to fit the text as it is typed, and the region is
                    // invalidated before and after so both sizes repaint.
                    TSResizeToTextAction.adjustToMinimumSize(object);
                } finally {
                    getEventManager().setFireEvents(wasFiring);
                }

                invalidateRegion();
                getInteractiveCanvas().updateInvalidRegion(true);
                updateComponent();
                textCompo.repaint();
            }
        }
    }

    /**
     * Sets the text of the associated graph object to the attribute or text UI element, depending on what was edited.
     */
    protected void setText(Object text) {
        // Annotated UI edits always set the name. Element edits set the attribute, the name, or
        // the element text, in that priority.
        if (objectUI != null) {
            object.setName(text);
        } else if (textUIElement != null) {
            if (attributeName != null) {
                ((TSAttributedObject) object).setAttribute(attributeName, text);
            } else if (oldNameValue != null) {
                object.setName(text);
            } else {
                textUIElement.setText((String) text);
            }
        }
    }

    /**
     * Always returns true.
     */
    @Deprecated
    public boolean validateText() {
        return true;
    }

    // Commits the edited text to the graph object and, if mapped, to the model.
    public void commitChanges() {
        invalidateRegion();

        if (object != null && textCompo != null) {
            String newValue = textCompo.getText();

            if (textUIElement != null) {
                commitChangesCompositeUI(newValue);
            } else {
                commitChangesSimpleUI(newValue);
            }
        }
    }

    /**
     * Commits the text changes to the private graph and, optionally, commits them to the model if the graph object is
     * mapped from the model.
     *
     * @param newValue The new value of the graph object attribute that is edited.
     */
    private void commitChangesCompositeUI(String newValue) {
        // The commit runs only when the text actually changed. A null old text with any new text
        // also counts as a change.
        if ((oldTextValue != null && !oldTextValue.equals(newValue)) || (oldTextValue == null && newValue != null)) {
            // Fire no event, while setting to old value.
            // We will eventually create a command to be transmitted.
            boolean wasFiring = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);

            try {
                // The live edits from updateText have already been written to the object. The
                // pre-edit value is restored silently first, so the transmitted command starts
                // from the state before editing.
                if (oldNameValue != null) {
                    setText(oldNameValue);
                } else
                    setText(oldTextValue);
            } finally {
                getEventManager().setFireEvents(wasFiring);
            }
            // In-place editing ends before the command is transmitted, so the object's UI is no
            // longer tied to the editor.
            textUIElement.setInPlaceEditingObject(null);

            int oldContext = getEventManager().getContext();
            getEventManager().setContext(getEventContext());

            try {
                TSCommandInterface commandToTransmit = null;
                if (attributeName != null) {
                    TSESetAttributeCommand graphCommand = newSetAttributeCommand((TSGraphObject) object, attributeName, newValue);
                    graphCommand.setOldSize(oldSize);

                    TSGroupCommand groupCommand = new TSGroupCommand();
                    groupCommand.add(graphCommand);
                    // Model commands join the same group as the graph command, so both are
                    // transmitted together. In the name case, attributeName is null and the model
                    // mapping is looked up under "TSP_NAME_ATTRIBUTE".
                    commitChangesToModel((TSGraphObject) object, newValue, groupCommand);

                    commandToTransmit = groupCommand;
                } else if (oldNameValue != null) {
                    TSESetNameCommand graphCommand = newSetNameCommand((TSGraphObject) object, newValue);
                    graphCommand.setOldSize(oldSize);

                    TSGroupCommand groupCommand = new TSGroupCommand();
                    groupCommand.add(graphCommand);
                    commitChangesToModel((TSGraphObject) object, newValue, groupCommand);

                    commandToTransmit = groupCommand;
                } else {
                    // A plain text element, one that shows neither an attribute nor the name,
                    // changes only the element text and has no model counterpart.
                    TSESetTextCommand graphCommand = newSetTextCommand((TSGraphObject) object, textUIElement, newValue);
                    graphCommand.setOldSize(oldSize);

                    commandToTransmit = graphCommand;
                }

                // This runs with the event context switched to getEventContext(), and the finally
                // block restores the previous context even if transmit throws.
                getView().getModel().getCommandManager().transmit(commandToTransmit);
            } finally {
                getEventManager().setContext(oldContext);
            }
        }
    }

    /**
     * Commits the text changes to the model if the graph object was mapped from the model.
     *
     * @param graphObject The mapped graph object.
     * @param newValue The new value of the graph object attribute that is edited.
     * @param groupCommand The group command to add to the newly created command.
     */
    private void commitChangesToModel(TSGraphObject graphObject, String newValue, TSGroupCommand groupCommand) {
        String templateName = (String) graphObject.getAttributeValue("LastTemplateName_TSP_INTERNAL_ATTRIBUTE");

        // Model changes apply only to objects created from a template, which is recorded in the
        // internal template name attribute.
        if (templateName != null) {
            String editedAttributeName = attributeName;
            if (editedAttributeName == null) {
                editedAttributeName = "TSP_NAME_ATTRIBUTE";
            }

            TSSerializablePair<String, Boolean> mappingInfo = getMappingInfoForGraphAttribute(graphObject, editedAttributeName);
            if (mappingInfo != null) {
                String mappedAttributeName = mappingInfo.getLeft();
                boolean isModelElementAttribute = mappingInfo.getRight();
                try {
                    if (isModelElementAttribute) {
                        // the mapped attribute is a model element attribute
                        Collection<Object> mappedObjects = getView().getMapper().getMappedObjects(graphObject);
                        for (Object mappedObject : mappedObjects) {
                            TSAttributedObject mappedAttributedObject = (TSAttributedObject) mappedObject;
                            commitChangesToSingleMappedObject(mappedAttributedObject, mappedAttributeName, newValue, groupCommand);
                        }
                    } else {
                        // the mapped attribute is a model attribute
                        commitChangesToSingleMappedObject(getView().getModel(), mappedAttributeName, newValue, groupCommand);
                    }
                } catch (TSConverterException e) {
                    // A conversion failure for one mapped object stops the loop, but commands
                    // added so far stay in the group. The caller still transmits that group.
                    TSSwingUtils.showMessageDialog(getView().asWidget(), "Error: " + e.getMessage(), "Error", 0);
                }
            }
        }
    }

    /**
     * Returns the mapping info (to-model attribute name and whether it is an attribute of a model element) for the given graph object
     * attribute. The return value is null if no mapping info is found.
     *
     * @param graphObject The graph object.
     * @param graphObjectAttributeName The graph object attribute name.
     * @return A pair of attribute name and whether the attribute is a model element attribute.
     */
    private TSSerializablePair<String, Boolean> getMappingInfoForGraphAttribute(TSGraphObject graphObject, String graphObjectAttributeName) {
        String templateName = (String) graphObject.getAttributeValue("LastTemplateName_TSP_INTERNAL_ATTRIBUTE");
        TSSerializablePair<String, Boolean> mappingInfo;

        if ((templateName != null) && (graphObjectAttributeName != null)) {
            TSGraphToModelAttributeMapperInterface attributeMapper = getView().getMapper().getGraphToModelAttributeMapper();
            mappingInfo = attributeMapper.getMapping(templateName, graphObjectAttributeName);
        } else {
            mappingInfo = null;
        }

        return mappingInfo;
    }

    /**
     * Commits the text changes to the private graph and to the model if the graph object is mapped from the model.
     *
     * @param newValue The new value of the object's primary text attribute or name.
     */
    private void commitChangesSimpleUI(String newValue) {
        // An empty entry means "no name", and is compared and committed as null.
        if ("".equals(newValue)) {
            newValue = null;
        }

        if ((oldNameValue != null && !oldNameValue.equals(newValue)) || (oldNameValue == null && newValue != null)) {
            // Fire no event, while setting to old value.
            // We will eventually create a command to be transmitted.
            boolean wasFiring = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);

            try {
                // The name and size are restored silently to their pre-edit values. The set-name
                // commands carry oldSize, so they start from this state.
                object.setName(oldNameValue);
                object.setSize(oldSize);
            } finally {
                getEventManager().setFireEvents(wasFiring);
            }

            try {
                TSGroupCommand command = new TSGroupCommand(false);

                // Handle model feature.
                Collection<Object> mappedObjects = getView().getMapper().getMappedObjects(object);
                if (!mappedObjects.isEmpty()) {
                    for (Object mappedObject : mappedObjects) {
                        commitChangesToSingleMappedObject(mappedObject, newValue, command);
                    }
                } else {
                    // An object with no mapped model objects gets only a set-name command.
                    command.add(getCommandToSetName(newValue));
                }

                // If every mapped object is skipped (computed attribute, no mapped attribute name,
                // unchanged value, or identifier clash), nothing is transmitted. The object then
                // keeps the old name restored above.
                if (!command.getCommandList().isEmpty()) {
                    int oldContext = getEventManager().getContext();
                    getEventManager().setContext(getEventContext());

                    try {
                        getView().getModel().getCommandManager().transmit(command);
                    } finally {
                        getEventManager().setContext(oldContext);
                    }
                }
            } catch (TSConverterException e) {
                // A conversion failure is reported and nothing is transmitted, so the object keeps
                // its restored old name.
                TSSwingUtils.showMessageDialog(getView().asWidget(), "Error: " + e.getMessage(), "Error", 0);
            }
        } else if (newValue == null && object.getName() != null) {
            // Fire no event, while clearing the name.
            boolean wasFiring = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);

            try {
                // This branch runs when the committed text is empty and the name was null before
                // editing. Old and new values are then both null, so no command is needed. But
                // updateText stored a single space while typing, so that space is cleared here
                // directly and silently.
                object.setName(null);
            } finally {
                getEventManager().setFireEvents(wasFiring);
            }

            getInteractiveCanvas().updateInvalidRegion(true);
        }
    }

    /*
     * Commits changes to a single mapped object in the model.
     *
     * @param mappedObject The model to change.
     * @param newValue The new value of the object's primary text attribute or name.
     * @param groupCommand A group command to transmit any changes to effect a change in the model.
     */
    private void commitChangesToSingleMappedObject(Object mappedObject, String newValue, TSGroupCommand groupCommand) throws TSConverterException {
        // Only model attributed objects are edited. Other mapped objects are skipped without a
        // command.
        if (mappedObject instanceof TSModelAttributedObject) {
            TSAttributedObject editedAttributedObject = (TSAttributedObject) mappedObject;
            String editedAttributeName = null;
            // The attribute to edit for each mapped object comes from the graph object's attribute
            // name map. A missing map or entry leaves the name null, and the object is skipped.
            if (getEditedAttributeNameMap() != null) {
                editedAttributeName = getEditedAttributeNameMap().get(editedAttributedObject);
            }

            commitChangesToSingleMappedObject(editedAttributedObject, editedAttributeName, newValue, groupCommand);
        }
    }

    /*
     * Commits changes to a single mapped object in the model.
     *
     * @param editedAttributedObject The model to change.
     * @param editedAttributeName The name of the attribute that is mapped to the graph object.
     * @param newValue The new value of the object's primary text attribute or name.
     * @param groupCommand A group command to transmit any changes to effect a change in the model.
     * @throws TSConverterException if the text cannot be converted to AttributeValue.
     */
    private void commitChangesToSingleMappedObject(TSAttributedObject editedAttributedObject, String editedAttributeName, String newValue, TSGroupCommand groupCommand) throws TSConverterException {
        // A null attribute name or a computed attribute leaves the model untouched.
        if (editedAttributeName == null || getView().getViewDefinition().isComputedAttribute(editedAttributedObject, editedAttributeName)) {
            // Nothing to do.
        } else {
            Object oldAttributeValue = editedAttributedObject.getAttributeValue(editedAttributeName);
            Object newAttributeValue = convertNameValue(editedAttributedObject, editedAttributeName, newValue);
            // An unchanged converted value adds no commands. The identifier check below therefore
            // never sees the current value.
            if (!TSSystem.equals(newAttributeValue, oldAttributeValue)) {
                boolean setValue = true;

                //If the change would result in a violation of the identifier constraints,
                //do not allow the change to go through.

                TSAttributeType editedAttributeType = getEditedAttributeType(editedAttributedObject, editedAttributeName);

                // Only identifier attributes of model elements are checked. Model attributes and
                // non-identifier attributes are always set.
                if (editedAttributedObject instanceof TSModelElement &&
                    editedAttributeType != null &&
                    editedAttributeType.isIdentifier()) {
                    //See if the identifier set would be preserved if the value were changed.
                    setValue = preservesIdentifierSet((TSModelElement) editedAttributedObject,
                                                      editedAttributeType,
                                                      newAttributeValue);
                }
                if (setValue == true) {
                    // Each accepted mapped object adds both a set-name command with the raw text
                    // and a set-attribute command with the converted value.
                    groupCommand.add(getCommandToSetName(newValue));
                    groupCommand.add(new TSSetAttributeAtCommand(getView(),
                                                                 editedAttributedObject,
                                                                 object.getCenter(),
                                                                 editedAttributeName,
                                                                 newAttributeValue));
                } else {
                    // A rejected identifier change adds no commands and only shows a message.
                    TSSwingUtils.showMessageDialog(getView().asWidget(),
                                                   TSPResourceBundleWrapper.getMessagesBundle().
                                                   getStringSafely("CHANGE_WOULD_RESULT_IN_INVALID_MODEL"),
                                                   TSPResourceBundleWrapper.getMessagesBundle().
                                                   getStringSafely("ERROR"), 0);
                }
            }
        }
    }

    /*
     * Get a command to set the name of the object being edited.
     *
     * @param name The value of the new name.
     * @return The command.
     */
    private TSCommandInterface getCommandToSetName(String name) {
        TSESetNameCommand command = newSetNameCommand((TSGraphObject)object, name);
        command.setOldSize(oldSize);

        return command;
    }

    /*
     * Based on the type of the attribute, this method may convert the new name value into
     * the desired data type.
     *
     * @param attributedObject The model to change.
     * @param attributeName The attribute name.
     * @param nameValue The value of the object to convert based on the type of the attribute.
     * @return The converted value or nameValue if there is no type defined for the attribute.
     *
     * @throws TSConverterException if the text cannot be converted to AttributeValue.
     */
    private Object convertNameValue(TSAttributedObject attributedObject,
                                    String attributeName,
                                    String nameValue) throws TSConverterException {
        Object newValue = nameValue;
        TSAttributeType attributeType = getEditedAttributeType(attributedObject, attributeName);
        // Without a schema type, the text is kept as a String.
        if (attributeType != null) {
            // Convert to the correct type for the UI
            newValue = TSConverterManager.convert(newValue, attributeType.getAttributeValueClass());
        }

        // This check runs after conversion, so an empty string or the "{Unspecified}" placeholder
        // becomes null only when the converted value is still that String.
        if ("".equals(newValue)
            || "{Unspecified}".equals(newValue)) {
            newValue = null;
        }
        return newValue;
    }

    /*
     * Returns true if the element will still have the same identifier set if one
     * of its identifier attributes is changed.
     */
    private boolean preservesIdentifierSet(TSModelElement element,
                                           TSAttributeType attributeType,
                                           Object newAttributeValue) {
        List<TSAttributeType> identifierAttributeTypes =
            attributeType.getOwnerModelElementType().getIdentifierAttributeTypes();

        String[] identifierAttributeNames =
            new String[identifierAttributeTypes.size()];
        Object[] identifierAttributeValues =
            new Object[identifierAttributeTypes.size()];

        Iterator<TSAttributeType> iter = identifierAttributeTypes.iterator();

        int counter = 0;
        while (iter.hasNext()) {
            TSAttributeType type = iter.next();
            identifierAttributeNames[counter] = type.getName();
            // The matching attribute is found by reference, and the new value is used in its
            // place. For example, identifiers (A, B) with values ("x", "y"), changing B to "z",
            // builds the query ("x", "z").
            if (type == attributeType) {
                identifierAttributeValues[counter] = newAttributeValue;
            } else {
                identifierAttributeValues[counter] = element.getAttributeValue(type.getName());
            }
            counter++;
        }

        // This returns true only when no element of the same type already has that identifier
        // combination.
        return (getView().getModel().getModelIndex()
                         .getModelElement(element.getTypeName(),
                                          identifierAttributeNames,
                                          identifierAttributeValues)==null);

    }

    /*
     * Returns the attribute type associated with the attribute being edited.
     */
    private TSAttributeType getEditedAttributeType(TSAttributedObject attributedObject, String attributeName) {
        TSAttributeType attributeType = null;
        TSSchema schema = getView().getViewDefinition().getSchema();
        if (schema != null) {
            // The model uses model attribute types, and elements use their element type. Any other
            // object, or a missing schema or type, gives null.
            if (attributedObject instanceof TSModel) {
                attributeType = schema.getModelAttributeType(attributeName);
            } else if (attributedObject instanceof TSModelElement) {
                TSModelElementType elementType = schema.getModelElementType(((TSModelElement) attributedObject).getTypeName());
                if (elementType != null && attributeName != null) {
                    attributeType = elementType.getAttributeType(attributeName);
                }
            }
        }

        return attributeType;
    }

    /**
     * Returns a boolean value indicating whether editing of the given graph object text is allowed.
     *
     * @param graphObject The graph object.
     * @param isCompositeUI Whether the graph UI is composite.
     * @param editedGraphObjectAttributeName The edited graph object attribute name.
     * @return A boolean value indicating whether editing of the given graph object text is allowed.
     */
    private boolean allowEditing(TSGraphObject graphObject, boolean isCompositeUI, String editedGraphObjectAttributeName) {
        boolean allow = false;

        // Editing requires the internal editable attribute to be exactly Boolean.TRUE. A null
        // value or any other value forbids it.
        if (graphObject != null &&
            TSSharedUtils.equal(Boolean.TRUE, graphObject.getAttributeValue("IsEditable_TSP_INTERNAL_ATTRIBUTE"))) {
            if (isCompositeUI) {
                // composite UI object
                return allowEditingCompositeUI(graphObject, editedGraphObjectAttributeName);
            } else {
                // simple UI object
                return allowEditingSimpleUI(graphObject);
            }
        }

        return allow;
    }

    /**
     * Returns a boolean value indicating whether editing of the text on the composite UI of the given graph object is allowed.
     *
     * @param graphObject The graph object.
     * @param editedGraphObjectAttributeName The edited graph object attribute name.
     * @return A boolean value indicating whether editing of the text on the composite UI of the given graph object is allowed.
     */
    private boolean allowEditingCompositeUI(TSGraphObject graphObject, String editedGraphObjectAttributeName) {
        boolean allowEditing = false;

        TSSerializablePair<String, Boolean> mappingInfo = getMappingInfoForGraphAttribute(graphObject, editedGraphObjectAttributeName);
        if (mappingInfo != null) {
            String modelAttributeName = mappingInfo.getLeft();
            Boolean isModelElementAttribute = mappingInfo.getRight();
            TSModelViewDefinition viewDefinition = getView().getViewDefinition();
            if (isModelElementAttribute) {
                Collection<TSAttributedObject> mappedObjects = getView().getMapper().getMappedObjects(graphObject);
                // Element mappings need at least one mapped object whose mapped attribute is not
                // computed. No mapped objects means no editing.
                if (!mappedObjects.isEmpty()) {
                    // at least one model element attribute must be editable
                    boolean hasNonComputedAttribute = false;
                    Iterator<TSAttributedObject> mappedObjectIter = mappedObjects.iterator();
                    TSAttributedObject mappedObject;
                    while (mappedObjectIter.hasNext() && !hasNonComputedAttribute) {
                        mappedObject = mappedObjectIter.next();
                        hasNonComputedAttribute = !viewDefinition.isComputedAttribute(mappedObject, modelAttributeName);
                    }
                    allowEditing = hasNonComputedAttribute;
                }
            } else {
                // model attribute mapping is 1 to 1
                allowEditing = !viewDefinition.isComputedAttribute(getView().getModel(), modelAttributeName);
            }

        }

        return allowEditing;
    }

    /*
     * Returns a boolean value indicating whether editing of the text on the simple UI of the given graph object is allowed.
     *
     * @param graphObject The graph object.
     * @return A boolean value indicating whether editing of the text on the simple UI of the given graph object is allowed.
     */
    private boolean allowEditingSimpleUI(TSGraphObject graphObject) {
        boolean allowEditing = false;

        Collection<Object> mappedObjects = getView().getMapper().getMappedObjects(graphObject);
        if (!mappedObjects.isEmpty()) {
            // at least one attribute must be editable
            boolean hasNonComputedAttribute = false;
            TSModelViewDefinition viewDefinition = getView().getViewDefinition();
            @SuppressWarnings("unchecked")
            Map<TSAttributedObject, String> attributeNameMap =
                TSSharedUtils.uncheckedCast(graphObject.getAttributeValue("AttributeNameMap_TSP_INTERNAL_ATTRIBUTE"));
            // A simple UI object can be edited only if it has mapped objects and a non-empty
            // attribute name map. Then at least one mapped attribute must not be computed.
            if (attributeNameMap == null ||
                attributeNameMap.size() == 0) {
                allowEditing = false;
            } else {
                // The loop stops at the first mapped object whose mapped attribute is not
                // computed.
                Iterator<Object> mappedObjectIter = mappedObjects.iterator();
                Object mappedObject;
                while (mappedObjectIter.hasNext() && !hasNonComputedAttribute) {
                    mappedObject = mappedObjectIter.next();
                    hasNonComputedAttribute = !viewDefinition.isComputedAttribute((TSAttributedObject) mappedObject,
                                                                                  attributeNameMap.get(mappedObject));
                }
                allowEditing = hasNonComputedAttribute;
            }
        }

        return allowEditing;
    }

    /*
     * Returns a map associating attributed objects (e.g. model elements) with
     * the name of the attribute that needs to be edited for each given attributed
     * object.
     *
     * @return A map associating attributed objects (e.g. model elements) with
     *         the name of the attribute that needs to be edited for each given attributed
     *         object.
     */
    private Map<TSAttributedObject, String> getEditedAttributeNameMap() {
        @SuppressWarnings("unchecked")
        Map<TSAttributedObject, String> attributeNameMap = TSSharedUtils.uncheckedCast(((TSGraphObject) object).getAttributeValue("AttributeNameMap_TSP_INTERNAL_ATTRIBUTE"));
        return attributeNameMap;
    }

    /**
     * Returns the old name value of the edited graph object.
     *
     * @return The old name value of the edited graph object
     */
    public Object getOldNameValue() {
        return oldNameValue;
    }

    /**
     * Returns the new text value that was typed into the text component before editing was finished.
     *
     * @return The new text value that was typed into the text component before editing was finished.
     */
    public String getNewText() {
        // This is valid only while editing, because finalizeTool sets textCompo to null.
        return textCompo.getText();
    }

    /**
     * Sets the object that has changed via this tool.
     * @param object The changed object.
     */
    public void setChangedGraphObject(TSESolidObject object) {
        this.object = object;
        textUIElement = null;
        // For a composite UI, the text element is taken from the UI. Other UIs leave it null, and
        // editing goes through the annotated UI.
        if (this.object != null && this.object.getUI() instanceof TSCompositeObjectUI) {
            textUIElement = (TSTextUIElement) ((TSCompositeObjectUI) this.object.getUI()).getUIElement(TSTextUIElement.class);
        }
    }

    /**
     * Sets the object/text UI element pair that will be edited.
     *
     * @param object The object whose property will be edited.
     * @param textUIElement The text UI element.
     */
    public void setChangedGraphObject(TSESolidObject object, TSTextUIElement textUIElement) {
        this.object = object;
        this.textUIElement = textUIElement;
    }

    /**
     * Returns the object that changed via this tool.
     * @return The object that changed via this tool.
     */
    public TSESolidObject getChangedGraphObject() {
        return object;
    }

    /**
     * Returns the text UI element being edited.
     *
     * @return The text UI element being edited or null if the graph object itself (i.e. its name is edited).
     */
    public TSTextUIElement getTextUIElement() {
        return textUIElement;
    }

    /**
     * Returns the maximum font size of the text that can be entered. This is not the displayed font size of the text.
     *
     * @return The maximum font size of the text that can be entered.
     */
    public int getMaximumFontSize() {
        return maximumFontSize;
    }

    /**
     * Sets the maximum font size of the text that can be entered. This is not the displayed font size of the text.
     * When invoked, if the new value is larger than 0 and is larger than the minimum font size of the text that can be entered,
     * then this method will set the maximum to the new value. Otherwise the new value is ignored.
     *
     * @param maximumFontSize The maximum font size of the text that can be entered.
     */
    public void setMaximumFontSize(int maximumFontSize) {
        if ((maximumFontSize <= 0) || (maximumFontSize <= getMinimumFontSize())) {
            return;
        }

        this.maximumFontSize = maximumFontSize;
    }

    /**
     * Returns the default maximum font size of the text that can be entered. This is not the displayed font size of the text.
     *
     * @return The default maximum font size of the text that can be entered.
     */
    public int getDefaultMaximumFontSize() {
        return 144;
    }

    /**
     * Returns the minimum font size of the text that can be entered. This is not the displayed font size of the text.
     *
     * @return The minimum font size of the text that can be entered.
     */
    public int getMinimumFontSize() {
        return minimumFontSize;
    }

    /**
     * Sets the minimum font size of the text that can be entered. This is not the displayed font size of the text.
     * When invoked, if the new value is larger than 0 and smaller than maximum font size of the text that can be entered,
     * then this method will set the minimum to the new value. Otherwise the new value is ignored.
     *
     * @param minimumFontSize The minimum font size of the text that can be entered.
     */
    public void setMinimumFontSize(int minimumFontSize) {
        if ((minimumFontSize <= 0) || (minimumFontSize >= getMaximumFontSize())) {
            return;
        }

        this.minimumFontSize = minimumFontSize;
    }

    /**
     * Returns the default minimum font size of the text that can be entered. This is not the displayed font size of the text.
     *
     * @return The default minimum font size of the text that can be entered.
     */
    public int getDefaultMinimumFontSize() {
        return 10;
    }

    @Override
    public int getEventContext() {
        // During commits, the event manager context is set to this value and then restored.
        return 3;
    }

    /*
     * Initializes and returns a new instance of TSESetNameCommand for the given object -- could override to provide another behavior.
     *
     * @param object The object whose name is changed.
     * @param newName The new name of the object.
     * @return A new instance of TSESetNameCommand
     */
    protected TSESetNameCommand newSetNameCommand(TSGraphObject object, Object newName) {
        return new TSESetNameCommand(object, newName);
    }

    /*
     * Initializes and returns a new instance of TSESetTextCommand for the given object -- could override to provide another behavior.
     *
     * @param object The object of which the text UI element will be changed.
     * @param textUIElement The text UI element whose text will be changed.
     * @param newText The new text.
     * @return A new instance of TSESetTextCommand
     */
    protected TSESetTextCommand newSetTextCommand(TSGraphObject object, TSTextUIElement textUIElement, String newText) {
        return new TSESetTextCommand(object, textUIElement, newText);
    }

    /*
     * Initializes and returns a new instance of TSESetAttributeCommand for the given object -- could override to provide another behavior.
     *
     * @param object The object whose attribute value is changed.
     * @param attributeName The name of the attribute to be changed.
     * @param newText The new attribute value.
     * @return A new instance of TSESetAttributeCommand
     */
    protected TSESetAttributeCommand newSetAttributeCommand(TSGraphObject object, String attributeName, String newText) {
        return new TSESetAttributeCommand(object, attributeName, newText);
    }

    /**
     * This widens getRowHeight from protected to public, so the tool can compare the preferred
     * height with two rows.
     */
    class TSTextArea extends JTextArea {

        private static final long serialVersionUID = 1L;

        /*
         * Expose the row height property.
         */
        public int getRowHeight() {
            return super.getRowHeight();
        }
    }

    /**
     * This is compared for equality with KeyEvent modifiers. The value 1 is InputEvent.SHIFT_MASK.
     */
    int nextLineModifiers = 1;

    TSESolidObject object;
    /**
     * This is set only for annotated UI edits, and textUIElement only for composite UI edits.
     * Which one is non-null decides every dispatch in this class.
     */
    TSEAnnotatedUI objectUI;
    protected TSTextUIElement textUIElement;
    JTextComponent textCompo;
    Object oldNameValue;
    protected String oldTextValue;
    protected TSConstRect oldBounds;
    protected String attributeName;
    int maximumFontSize;
    int minimumFontSize;
    List<TSGraphObject> affectedObjects;
    TSConstSize oldSize;

    private TSToolAction action;
    private TSToolCondition condition;
    /**
     * This is true whenever no edit session is active, and it guards cancelAction and
     * finalizeTool.
     */
    private boolean isFinalized;

    private static final long serialVersionUID = 1L;

    public static final int INITIAL_STATE = 1;
    public static final int FINAL_STATE = 2;
    public static final int RESET_STATE = 3;
}
