// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

// Marks code where a static-analysis warning is deliberately accepted.
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface TSSuppressFBWarnings {

    String[] value() default {};
}
