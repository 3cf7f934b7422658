// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.evaluator.shared;

import com.ralrotro.util.shared.TSAttributedObject;

/** Evaluates the expressions of composite looks against an object. */
public class TSUIEvaluator {

    /**
     * Evaluates "$name" to the object's attribute value; function expressions such as
     * "$f(1)" are not known here and give null.
     */
    public static Object evaluate(String expression, TSAttributedObject object) {
        if (expression == null || object == null || !expression.startsWith("$") || expression.contains("(")) {
            return null;
        }
        return object.getAttributeValue(expression.substring(1));
    }
}
