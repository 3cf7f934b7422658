package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract composite condition.
 */
public abstract class TSCompositeCondition implements TSToolCondition {

    /**
     * List of child conditions.
     */
    protected List<TSToolCondition> conditions = new LinkedList<TSToolCondition>();

    /**
     * Empty constructor.
     */
    protected TSCompositeCondition() {
        super();
    }

    /**
     * Adds a subcondition to this composite condition.
     * 
     * @param condition
     *            Subcondition to be added.
     */
    public void addCondition(TSToolCondition condition) {
        // Children are kept in insertion order, with duplicates, and that order is the evaluation
        // order. TSAndCondition and TSOrCondition stop early, so it decides which children run.
        conditions.add(condition);
    }

}
