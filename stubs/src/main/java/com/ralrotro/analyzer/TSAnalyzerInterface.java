// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.analyzer;

import com.ralrotro.model.TSModel;
import com.ralrotro.util.shared.TSAttributedObject;

import java.util.Map;

/** An analysis over a model, registered with a module. */
public interface TSAnalyzerInterface {

    TSModel getModel();

    void setModel(TSModel model);

    void execute();

    void clearResults();

    /** The objects the analysis treats specially, by node type. */
    Map<String, TSAttributedObject> getSpecialNodes();

    /** Keeps the special nodes for the next run. */
    void storeSpecialNodes();
}
