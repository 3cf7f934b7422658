// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.shared.evaluator;

import com.ralrotro.platform.TSApplicationContext;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.evaluator.shared.TSEvaluator;
import com.ralrotro.util.evaluator.shared.TSEvaluatorData;
import com.ralrotro.util.shared.TSAttributedObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.context.ApplicationContext;

/**
 * Evaluates the small expression language of computed values and view definitions:
 * a function call "name()" or "$name(...)" runs the TSEvaluator bean whose
 * TSEvaluator.Specification has that name (beans are taken from TSApplicationContext); "true",
 * "false", numbers and quoted strings are literals; "$attr" or a plain attribute name of the
 * object gives that attribute's value. Anything else throws TSEvaluationException.
 */
public class TSModelEvaluatorManager {

    private static final TSModelEvaluatorManager INSTANCE = new TSModelEvaluatorManager();
    private static final Pattern CALL = Pattern.compile("\\$?([A-Za-z_][\\w.]*)\\s*\\((.*)\\)", Pattern.DOTALL);

    private final Map<String, TSEvaluator> evaluators = new HashMap<>();
    private ApplicationContext evaluatorContext;

    public static TSModelEvaluatorManager getInstance() {
        return INSTANCE;
    }

    /** Evaluates without a context. */
    public static Object evaluate(String expression, TSAttributedObject attributedObject) {
        return getInstance().evaluate(expression, attributedObject, null);
    }

    /** The evaluation context used when a caller has none; this evaluator needs none. */
    public static TSContext getDummyContext() {
        return null;
    }

    public Object evaluate(String expression, TSAttributedObject attributedObject, TSContext context) {
        if (expression == null) {
            return null;
        }
        String text = expression.trim();
        Matcher call = CALL.matcher(text);
        if (call.matches()) {
            TSEvaluator evaluator = findEvaluator(call.group(1));
            if (evaluator == null) {
                throw new TSEvaluationException("Unknown function: " + call.group(1));
            }
            return evaluator.evaluate(new TSEvaluatorData(attributedObject));
        }
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        if (text.length() >= 2 && (text.startsWith("\"") && text.endsWith("\"") || text.startsWith("'") && text.endsWith("'"))) {
            return text.substring(1, text.length() - 1);
        }
        Object number = parseNumber(text);
        if (number != null) {
            return number;
        }
        String attributeName = text.startsWith("$") ? text.substring(1) : text;
        if (attributedObject != null && attributedObject.hasAttribute(attributeName)) {
            return attributedObject.getAttributeValue(attributeName);
        }
        throw new TSEvaluationException("Cannot evaluate: " + expression);
    }

    public boolean evaluateAsBoolean(String expression, TSAttributedObject attributedObject, TSContext context) {
        Object value = evaluate(expression, attributedObject, context);
        return value instanceof Boolean b ? b : Boolean.parseBoolean(String.valueOf(value));
    }

    public String evaluateAsString(String expression, TSAttributedObject attributedObject, TSContext context) {
        Object value = evaluate(expression, attributedObject, context);
        return value == null ? null : value.toString();
    }

    /** A collection result as a list, a single value as a one-element list, null as null. */
    public List<?> evaluateAsList(String expression, TSAttributedObject attributedObject, TSContext context) {
        Object value = evaluate(expression, attributedObject, context);
        if (value == null) {
            return null;
        }
        return value instanceof Collection<?> collection ? new ArrayList<>(collection) : List.of(value);
    }

    /** The evaluator bean of that name; the name table is rebuilt when the context changes. */
    private synchronized TSEvaluator findEvaluator(String name) {
        ApplicationContext applicationContext = TSApplicationContext.getApplicationContext();
        if (applicationContext != evaluatorContext) {
            evaluatorContext = applicationContext;
            evaluators.clear();
            if (applicationContext != null) {
                // The Specification may sit on the bean's class or on its @Bean method.
                applicationContext.getBeansOfType(TSEvaluator.class).forEach((beanName, evaluator) -> {
                    TSEvaluator.Specification specification =
                        applicationContext.findAnnotationOnBean(beanName, TSEvaluator.Specification.class);
                    if (specification != null) {
                        evaluators.put(specification.name(), evaluator);
                    }
                });
            }
        }
        return evaluators.get(name);
    }

    private static Object parseNumber(String text) {
        try {
            if (text.matches("[-+]?\\d+")) {
                long value = Long.parseLong(text);
                return value == (int) value ? (Object) Integer.valueOf((int) value) : (Object) Long.valueOf(value);
            }
            if (text.matches("[-+]?(\\d+\\.\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
                return Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }
}
