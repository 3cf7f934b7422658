// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

import com.ralrotro.util.shared.TSUserAgent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates the model views of one user agent. The view class is named by the view definition and
 * must have a constructor taking (definition, TSUserAgent) or else (definition).
 */
public class TSAbstractModelViewFactory {

    /** Describes a factory: its name, the user agent it serves and its priority. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Specification {
        String name();

        String userAgent();

        double priority();
    }

    /**
     * Creates and initializes the view of the definition, or returns null when the definition
     * names no view class.
     */
    public TSModelView newView(TSModelViewDefinition viewDefinition, TSUserAgent userAgent) {
        if (viewDefinition == null || viewDefinition.getViewClassName() == null) {
            return null;
        }
        try {
            Class<?> viewClass = Class.forName(viewDefinition.getViewClassName());
            Constructor<?> definitionOnly = null;
            for (Constructor<?> constructor : viewClass.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 2 && types[0].isInstance(viewDefinition) && types[1] == TSUserAgent.class) {
                    constructor.setAccessible(true);
                    TSModelView view = (TSModelView) constructor.newInstance(viewDefinition, userAgent);
                    view.init();
                    return view;
                }
                if (types.length == 1 && types[0].isInstance(viewDefinition)) {
                    definitionOnly = constructor;
                }
            }
            // A view class without that constructor (e.g. TSSWTBridgedInspectorView) sets its own user agent.
            if (definitionOnly != null) {
                definitionOnly.setAccessible(true);
                TSModelView view = (TSModelView) definitionOnly.newInstance(viewDefinition);
                view.init();
                return view;
            }
            throw new IllegalArgumentException(viewClass.getName() + " has no (definition, TSUserAgent) or (definition) constructor");
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create view " + viewDefinition.getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot create view " + viewDefinition.getName(), e.getCause());
        }
    }
}
