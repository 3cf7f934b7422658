// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the user agent (e.g. "Swing") whose views a factory creates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TSModelViewFactoryMapping {
    String value();
}
