/*
 * Single-method callback invoked to signal that a collection changed.
 */
package com.talderex.simulator.chart.task;

@FunctionalInterface
interface ITaskNameCollectionListener {
    void collectionChanged();
}
