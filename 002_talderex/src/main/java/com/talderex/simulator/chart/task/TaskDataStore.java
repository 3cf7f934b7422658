package com.talderex.simulator.chart.task;

import com.talderex.database.DBI;
import com.talderex.database.DBOActiveResource;
import com.talderex.database.DBOJob;
import com.talderex.simulator.results.DatabaseTaskCache;

import java.util.List;
import java.util.Optional;

/**
 * Caches access to the simulation results database and serves up data as required for display of the tasks chart.
 * 
 * @see TaskChart
 */
public final class TaskDataStore {
    private final DBI db;
    private final DatabaseTaskCache taskCache;

    /**
     * <p>
     * Returns a list of all the {@linkplain DBOActiveResource resources} that served jobs in the simulation.
     * </p>
     *
     * @return list of resources
     */
    public List<DBOActiveResource> activeResourcesWithJobs() {
        return db.activeResourcesWithJobs();
    }

    public int colorCodeCount() {
        return db.colorCodeCount();
    }

    /**
     * Gets the elapsed time in seconds for the simulation.
     *
     * @return elapsed time
     */
    public double elapsedTime() {
        return db.metaData()
                 .elapsedTime();
    }

    /**
     * Passes this store's database to the shared cache; the single-argument job lookup below uses
     * that same cache.
     */
    public DatabaseTaskCache.TaskStore jobs(DBOActiveResource activeResource, double startTime,  double endTime) {
        return taskCache.jobs(db, activeResource, startTime, endTime);
    }

    /**
     * Gets a job for the specified resource that is executing at the specified time instant (in seconds since the simulation epoch).
     *
     * @return an optional job
     */
    public Optional<DBOJob> job(DBOActiveResource activeResource, double sec) {
        return taskCache.job(activeResource, sec);
    }

    /**
     * Each call builds a new store with its own cache, so two stores over one database never share
     * cached jobs.
     */
    public static TaskDataStore of(DBI db) {
       return new TaskDataStore(db);
    }

    private TaskDataStore(DBI db) {
        this.db = db;
        // The cache capacity is one more than the active resource count, read once when the store
        // is built.
        this.taskCache = new DatabaseTaskCache(db.activeResourceCount() + 1);
    }
}
