/*
 * A timing whose values are every sample of every run, joined in the collection's iteration order.
 */
package com.talderex.database;

import java.util.Collection;
import java.util.List;

public final class DBOLatency
  extends DBOTiming
  {
    private List<Double> values = List.of();

    //======================================================================

    @Override
    public boolean isJitter()
      {
        return false;
      } // isJitter

    //----------------------------------------------------------------------

    @Override
    void setValues(final Collection<? extends List<Double>> allRunValues)
      {
        // [[1.0, 2.0], [3.0]] becomes [1.0, 2.0, 3.0]. Stream.toList returns an unmodifiable list,
        // and an empty input gives an empty list.
        this.values = allRunValues.stream().flatMap(Collection::stream).toList();
      } // setValues

    //======================================================================

    DBOLatency() {}

    //======================================================================

    public final List<Double> values()
      {
        return values;
      } // values

  } // DBOLatency
