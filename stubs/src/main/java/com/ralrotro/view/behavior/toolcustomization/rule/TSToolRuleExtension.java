// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the application's tool rule extensions.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TSToolRuleExtension {

    /**
     * Names a tool rule action or condition definition (on its class or on the bean method
     * that creates it); rules refer to it by this name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Specification {

        String name();

        TYPE type();

        enum TYPE {
            ACTION, CONDITION;
        }
    }
}
