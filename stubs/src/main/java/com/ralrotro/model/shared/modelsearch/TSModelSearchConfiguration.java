// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.shared.modelsearch;

import com.ralrotro.model.TSModel;

import java.util.List;

/** A named search over the given attributes of a model's elements. */
public class TSModelSearchConfiguration {

    private final String name;
    private final List<String> attributeNames;

    public TSModelSearchConfiguration(String name, List<String> attributeNames) {
        this.name = name;
        this.attributeNames = List.copyOf(attributeNames);
    }

    public String getName() {
        return name;
    }

    public TSModelSearchEngine getSearchEngine(TSModel model) {
        return new TSModelSearchEngine(model, attributeNames);
    }
}
