/*
 * A timing whose values are the differences between consecutive samples within each run, joined
 * into one list with a single 0.0 at the front.
 */
package com.talderex.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class DBOJitter
  extends DBOTiming
  {
    private List<Double> values = List.of();

    //======================================================================

    @Override
    public boolean isJitter()
      {
        return true;
      } // isJitter

    //----------------------------------------------------------------------

    @Override
    void setValues(final Collection<? extends List<Double>> allRunValues)
      {
        // Stays null until the first run with at least two samples, so an input of only short runs
        // ends in an empty list.
        List<Double> result = null;
        for (final var runValues : allRunValues)
          {
            // runs with fewer than two samples give no differences
            if (runValues.size() < 2)
              continue;
            final int count = runValues.size();
            if (result == null)
              {
                // The capacity is only an estimate, taken from the first qualifying run's size
                // times the number of runs.
                result = new ArrayList<>(count * allRunValues.size());
                // The 0.0 is added once, at the head of the whole list, not once per run.
                result.add(0.0);
              }
            for (int i = 0; i < count - 1; ++i)
              result.add(runValues.get(i) - runValues.get(i + 1));
          }
        // Wrapped so that callers cannot change it. With no qualifying run the result is
        // List.of().
        this.values = Optional.ofNullable(result).map(Collections::unmodifiableList).orElseGet(List::of);
      } // setValues

    //======================================================================

    DBOJitter() {}

    //======================================================================

    public final List<Double> values()
      {
        return values;
      } // values

  } // DBOJitter
