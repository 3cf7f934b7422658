// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

/**
 * Pairs a view class with the class of the definitions it shows.
 *
 * @param <V> the view class
 * @param <D> the definition class
 */
public class TSAbstractModelViewPlugin<V, D> {

    public TSAbstractModelViewPlugin(TSModelViewPluginDescriptor descriptor, Class<V> viewClass, Class<D> definitionClass) {
        this.descriptor = descriptor;
        this.viewClass = viewClass;
        this.definitionClass = definitionClass;
    }

    private final TSModelViewPluginDescriptor descriptor;
    private final Class<V> viewClass;
    private final Class<D> definitionClass;
}
