// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.synchronization;

import com.ralrotro.util.TSSerializablePair;

/**
 * Tells which model attribute a graph object attribute shows.
 */
public interface TSGraphToModelAttributeMapperInterface {

    /**
     * Returns the model attribute name and whether it belongs to the model element (true) or to
     * another mapped object (false), or null when the graph attribute of the template is not
     * mapped.
     */
    TSSerializablePair<String, Boolean> getMapping(String templateName, String graphAttributeName);
}
