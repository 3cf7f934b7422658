/*
 * Lets the user type expressions into a dialog loop and shows what each one evaluates to against
 * the current selection. Each result dialog also asks for the next expression, so the loop runs
 * until the user cancels or enters an empty string. actionPerformed calls onAction directly.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.computed.TSComputedValue;
import com.ralrotro.model.computed.TSComputedValueEvaluationException;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.action.TSEvaluationInspectorActionItemDefinition;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * Display evaluator Status action item.
 * <p>
 */
public class TSEvaluationSwingActionItem extends
		TSSwingActionItem {


	/**
	 * The constructor: Instantiating the action.
	 * 
	 *            the action definition parser.
	 */
	public TSEvaluationSwingActionItem(
			TSEvaluationInspectorActionItemDefinition definition) {

		super(definition);
	}
	
	@Override
	public void onAction(){
		TSModel model = view.getModel();
		Collection<TSAttributedObject> selectedElements = model.getModelSelection().getSelectedAttributedObjects();
		TSAttributedObject evaluationContext;
		// With nothing selected, expressions are evaluated against the model itself; otherwise
		// only the first object returned by the selection's iterator is used.
		if (selectedElements.isEmpty())
			evaluationContext = model;
		else
			evaluationContext = selectedElements.iterator().next();

		String expression = JOptionPane.showInputDialog(
				TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("ENTER_EXPRESSION"));
		// showInputDialog returns null on cancel; null or "" ends the loop through the break
		// below.
		do
		{
			if (expression != null && !expression.equals(""))
			{
				// A new computed value is built for each expression and bound to the same
				// evaluation context.
				TSComputedValue value = new TSComputedValue();
				try {
					value.setExpression(expression);
					value.setAttributedObject(evaluationContext);
					
					// The message is assembled from resource bundle pieces around the expression
					// text and the value's toString, and the user's reply becomes the next
					// expression to evaluate.
					expression = JOptionPane.showInputDialog(
					        TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("EXPRESSION_PART1") + 
					        expression + 
							TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("EVALUATES_TO_PART2") + 
							value.getValue().toString() + 
							TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("ENTER_EXPRESSION_PART3"));
					
				} catch (TSComputedValueEvaluationException e) {
					// An evaluation exception from setting the expression or reading its value
					// leads to an invalid-expression message, whose reply is again taken as the
					// next expression, so the user can correct it.
					expression = JOptionPane.showInputDialog(
					        TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("EXPRESSION_PART1") + 
					        expression + 
							TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("IS_NOT_VALID_EXPRESSION_PART3"));
				}
			}
			else
				break;
		}while (true);
	}

	/**
	 * Implements <code>java.awt.event.ActionListener.actionPerformed</code>.
	 * This method delegates the event handling to the <i>onAction</i> method.
	 * 
	 *            the <i>ActionEvent</i> object generated when the user clicks
	 *            on this action item.
	 */
	@Override
	public void actionPerformed(ActionEvent p_event) {
		onAction();
	}
}
