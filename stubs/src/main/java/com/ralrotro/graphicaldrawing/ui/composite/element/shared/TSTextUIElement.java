// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.element.shared;

import com.ralrotro.util.shared.TSAttributedObject;

/** A text part of a composite look; while edited in place, the edited object is set. */
public class TSTextUIElement extends TSUIElement {

    private String text;
    private TSAttributedObject inPlaceEditingObject;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setInPlaceEditingObject(TSAttributedObject inPlaceEditingObject) {
        this.inPlaceEditingObject = inPlaceEditingObject;
    }

    /** Returns the text shown for the object; the text is not an expression here. */
    public String getEvaluatedText(TSAttributedObject object) {
        return text;
    }
}
