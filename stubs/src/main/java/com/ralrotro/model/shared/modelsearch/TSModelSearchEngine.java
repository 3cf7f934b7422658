// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.shared.modelsearch;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.TSModelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Finds the elements whose searched attribute values contain the text, ignoring case. */
public class TSModelSearchEngine {

    private final TSModel model;
    private final List<String> attributeNames;

    public TSModelSearchEngine(TSModel model, List<String> attributeNames) {
        this.model = model;
        this.attributeNames = attributeNames;
    }

    public List<TSModelSearchResult> query(String text, TSModelView view) {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<TSModelSearchResult> results = new ArrayList<>();
        for (TSModelElement element : model.getModelElements()) {
            for (String attributeName : attributeNames) {
                Object value = element.getAttributeValue(attributeName);
                if (value != null && value.toString().toLowerCase(Locale.ROOT).contains(needle)) {
                    results.add(new TSModelSearchResult(element, value.toString(), element.getTypeName()));
                    break;
                }
            }
        }
        return results;
    }
}
