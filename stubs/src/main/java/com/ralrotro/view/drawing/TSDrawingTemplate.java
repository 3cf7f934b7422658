// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing;

import com.ralrotro.util.shared.TSAttributedObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The named graph object templates of a drawing view; each template is an attributed object
 * whose attributes are applied to the graph objects made from it.
 */
public class TSDrawingTemplate {

    /** Returns the template of the given name, created empty on first use. */
    public TSAttributedObject getTemplate(String name) {
        return templates.computeIfAbsent(name, key -> new TSAttributedObject());
    }

    /** The names of the templates, in the order they were first asked for. */
    public List<String> getTemplateNames() {
        return new ArrayList<>(templates.keySet());
    }

    private final Map<String, TSAttributedObject> templates = new LinkedHashMap<>();
}
