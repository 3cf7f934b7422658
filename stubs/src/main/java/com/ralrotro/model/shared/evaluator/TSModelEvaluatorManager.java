// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.shared.evaluator;

import com.ralrotro.model.TSModelElement;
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
 * Evaluates the small expression language of computed values and view definitions. An expression
 * is one term, or several terms joined by "+", whose values are then joined as text (null if any
 * term is null). A term is:
 * <ul>
 * <li>a function call "name()" or "group.name()" (also with a leading "$"): runs the TSEvaluator
 * bean whose TSEvaluator.Specification has that name (and group); beans come from
 * TSApplicationContext;</li>
 * <li>a literal: "true", "false", a number or a quoted string;</li>
 * <li>an attribute path "attr" or "$attr", or "ref/attr", "ref/ref/attr": each name before a "/"
 * holds the identifier of another element of the object's model (see
 * TSModelIndex.getModelElementByIdentifier), and the path goes on from that element; a null or
 * unknown reference gives null.</li>
 * </ul>
 * Anything else throws TSEvaluationException.
 */
public class TSModelEvaluatorManager {

    private static final TSModelEvaluatorManager INSTANCE = new TSModelEvaluatorManager();
    private static final Pattern CALL = Pattern.compile("\\$?([A-Za-z_][\\w.]*)\\s*\\((.*)\\)", Pattern.DOTALL);
    private static final Pattern PATH = Pattern.compile("\\$?\\w+(\\s*/\\s*\\w+)*");

    private final Map<String, List<Map.Entry<String, TSEvaluator>>> evaluators = new HashMap<>();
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
        List<String> terms = splitTerms(expression);
        if (terms.size() == 1) {
            return evaluateTerm(terms.get(0), attributedObject, expression);
        }
        StringBuilder text = new StringBuilder();
        for (String term : terms) {
            Object value = evaluateTerm(term, attributedObject, expression);
            if (value == null) {
                return null;
            }
            text.append(value);
        }
        return text.toString();
    }

    private Object evaluateTerm(String term, TSAttributedObject attributedObject, String expression) {
        String text = term.trim();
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
        if (PATH.matcher(text).matches()) {
            String[] names = (text.startsWith("$") ? text.substring(1) : text).split("/");
            TSAttributedObject object = attributedObject;
            for (int i = 0; i < names.length; i++) {
                String name = names[i].trim();
                if (object == null || !object.hasAttribute(name)) {
                    throw new TSEvaluationException("Cannot evaluate: " + expression);
                }
                Object value = object.getAttributeValue(name);
                if (i == names.length - 1 || value == null) {
                    return value;
                }
                object = object instanceof TSModelElement element && element.getModel() != null
                    ? element.getModel().getModelIndex().getModelElementByIdentifier(value) : null;
                if (object == null) {
                    return null;
                }
            }
        }
        throw new TSEvaluationException("Cannot evaluate: " + expression);
    }

    /** Splits at each "+" outside quotes and parentheses that follows a term (not a sign). */
    private static List<String> splitTerms(String expression) {
        List<String> terms = new ArrayList<>();
        int depth = 0;
        char quote = 0;
        int start = 0;
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == '+' && depth == 0 && !expression.substring(start, i).isBlank()) {
                terms.add(expression.substring(start, i));
                start = i + 1;
            }
        }
        terms.add(expression.substring(start));
        return terms;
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

    /**
     * The evaluator bean of that name, "name" or "group.name"; the name table is rebuilt when the
     * context changes.
     */
    private synchronized TSEvaluator findEvaluator(String qualifiedName) {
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
                        evaluators.computeIfAbsent(specification.name(), name -> new ArrayList<>())
                            .add(Map.entry(specification.group(), evaluator));
                    }
                });
            }
        }
        int dot = qualifiedName.lastIndexOf('.');
        String group = dot < 0 ? null : qualifiedName.substring(0, dot);
        for (Map.Entry<String, TSEvaluator> entry
                : evaluators.getOrDefault(qualifiedName.substring(dot + 1), List.of())) {
            if (group == null || group.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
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
