/*
 * Remembers the elements selected in the drawing and in the model tree, and later copies them into
 * the model inside a transaction, then selects the new copies in the drawing. copy must run before
 * paste has anything to work on. paste leaves the remembered set unchanged, so repeated pastes
 * work from the same elements.
 */
package com.talderex.base;

import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.Model;
import com.talderex.model.ModelObject;
import com.talderex.model.util.CopyObjects;
import com.talderex.tsp.ModelDrawing;
import com.talderex.tsp.ModelTree;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents a simple object clipboard that retains selected objects and creates copies of them when
 * pasting into the model.
 */
public final class Clipboard {
    private final Model model;
    private final ModelDrawing drawing;
    private final ModelTree tree;

    private Set<DBElement> selectedElements = Set.of();

    public void copy() {
        // Both selections are merged into one set, so an element selected in both views appears
        // once.
        selectedElements = Stream.concat(drawing.createContext(model).elements(), tree.createContext(model).elements())
                .collect(Collectors.toSet());
    }

    public void paste() {
        Collection<ModelObject> copies;
        try (ITransaction t = model.createTransaction()) {
            copies = CopyObjects.run(t, selectedElements);
            drawing.clearSelection();
        }
        // Selection runs after the try block has closed the transaction, so the drawing selects
        // the copies once the transaction is over.
        copies.forEach(drawing::select);
    }

    public Clipboard(Model model, ModelDrawing drawing, ModelTree tree) {
        this.model = model;
        this.drawing = drawing;
        this.tree = tree;
    }

    public final Set<DBElement> selectedElements() {
        return selectedElements;
    }
}
