// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.shared.modelsearch;

import com.ralrotro.model.TSModelElement;

/** One element found by a search, with the texts a result list shows. */
public class TSModelSearchResult {

    private final TSModelElement modelElement;
    private final String displayText;
    private final String categoryText;

    public TSModelSearchResult(TSModelElement modelElement, String displayText, String categoryText) {
        this.modelElement = modelElement;
        this.displayText = displayText;
        this.categoryText = categoryText;
    }

    public TSModelElement getModelElement() {
        return modelElement;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getCategoryText() {
        return categoryText;
    }

    @Override
    public String toString() {
        return displayText;
    }
}
