/*
 * Gives the renderer row-indexed access to chart content: a row index picks a task name from the
 * name collection, the name keys the resource map, and that resource plus a time window fetches
 * jobs from the data store.
 */
package com.talderex.simulator.chart.task;

import com.talderex.database.DBOActiveResource;
import com.talderex.database.DBOJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final
class ChartData {
  DBOActiveResource getActiveResource (final int index) {
    // Both lookups use the same collection order, so index i's name and resource belong to the
    // same row; valid indices run from 0 to size() - 1.
    return name2ActiveResourceMap.get(taskNameCollection.get(index));
  }

  String getTaskName (final int index) {
    return taskNameCollection.get(index);
  }

  List<DBOJob> getJobs (final DBOActiveResource object, final double startTime, final double endTime) {
    final var store = taskDataStore.jobs(object, startTime, endTime);
    final var storeSize = store.size();
    // Copies the store's results into a new list presized to their count.
    final var result = new ArrayList<DBOJob>(storeSize);
    for (var it = 0; it < storeSize; it += 1) {
      result.add(store.get(it));
    }
    return result;
  }

  int size () {
    return taskNameCollection.size();
  }

  ChartData (
    final Map<String, DBOActiveResource> name2ActiveResourceMap,
    final TaskDataStore taskDataStore,
    final TaskNameCollection taskNameCollection
  ) {
    super();
    this.name2ActiveResourceMap = name2ActiveResourceMap;
    this.taskDataStore = taskDataStore;
    this.taskNameCollection = taskNameCollection;
  }

  private final Map<String, DBOActiveResource> name2ActiveResourceMap;
  private final TaskDataStore taskDataStore;
  private final TaskNameCollection taskNameCollection;
}
