// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.evaluator.shared;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A named function that expressions can call; found by its Specification among the Spring beans. */
public interface TSEvaluator extends Serializable {

    Object evaluate(TSEvaluatorData data);

    /** Whether the argument at the index should be evaluated before the call. */
    boolean isEvaluateArgument(String name, int index);

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public @interface Specification {

        String name();

        String group() default "";
    }
}
