// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

import com.ralrotro.model.TSModel;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.mapping.TSModelToViewMapper;

/**
 * A model view whose objects are associated with the model objects by a mapper.
 */
public class TSAbstractMappedModelView extends TSAbstractModelView {

    public TSAbstractMappedModelView(TSModelViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        super(definition, model, userAgent);
    }

    public TSModelToViewMapper getMapper() {
        return mapper;
    }

    /** The mapper of this view, created by the subclasses. */
    protected TSModelToViewMapper mapper;
}
