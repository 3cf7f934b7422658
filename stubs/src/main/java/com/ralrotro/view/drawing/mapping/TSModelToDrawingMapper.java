// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.mapping;

import com.ralrotro.view.drawing.synchronization.TSGraphToModelAttributeMapperInterface;
import com.ralrotro.view.mapping.TSModelToViewMapper;

/**
 * Associates the model objects with the graph objects of a drawing view.
 */
public class TSModelToDrawingMapper extends TSModelToViewMapper {

    /** The stand-in keeps no attribute rules, so no graph attribute maps to a model attribute. */
    public TSGraphToModelAttributeMapperInterface getGraphToModelAttributeMapper() {
        return (templateName, graphAttributeName) -> null;
    }
}
