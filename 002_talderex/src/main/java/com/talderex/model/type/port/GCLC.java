/*
 * Holds the gate control lists of one TSN port, numbered by position from 1 in list order. load
 * reads the stored lists only when the port's scheduling policy is TAS, and of builds new ones
 * from data. update reconciles by index: surplus lists at the end are removed, existing ones are
 * updated in place, and missing ones are created and inserted. lists() returns a read-only view.
 */
package com.talderex.model.type.port;

import com.talderex.model.ITransaction;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Position;
import com.talderex.model.data.port.GCLCData;
import com.talderex.model.data.port.GCLData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GCLC {

  private static final int DEFAULT_CAPACITY = 3;

  private final List<GCL> lists;

  private GCLC() {
    lists = new ArrayList<>(DEFAULT_CAPACITY);
  }

  private GCLC(TSNEthernetPort owner, GCLCData data) {
    // Initial capacity is the smaller of 3 and the data size.
    lists = new ArrayList<>(Integer.min(DEFAULT_CAPACITY, data.size()));
    if (!data.isEmpty()) {
      for (GCLData gclData : data.lists()) {
        // The position is the list size plus one before the add, so positions run 1, 2, 3 in data
        // order.
        lists.add(GCL.create(owner, Position.of(lists.size() + 1), gclData));
      }
    }
  }

  public GCLCData data() {
    GCLCData data = GCLCData.of();
    lists.stream().map(GCL::data).forEach(data::add);
    return data;
  }

  public List<GCL> lists() {
    return Collections.unmodifiableList(lists);
  }

  static GCLC load(TSNEthernetPort owner) {
    GCLC instance = new GCLC();
    if (owner.schedulingPolicy().isTAS()) {
      instance.lists.addAll(GCL.loadAll(owner).sorted(GCL.SORT_POSITION).toList());
    }
    return instance;
  }

  static GCLC of(TSNEthernetPort owner, GCLCData data) {
    return new GCLC(owner, data);
  }

  void remove(ITransaction transaction) {
    lists.forEach(gcl -> gcl.remove(transaction));
    lists.clear();
  }

  void update(ITransaction transaction,
              TSNEthernetPort owner,
              GCLCData data) {
    // Empty data removes every list and its operations.
    if (data.isEmpty()) {
      remove(transaction);
      return;
    }

    int newCount = data.size();
    List<GCLData> newLists = data.lists();

    // With 3 lists and 1 new entry, the lists at positions 3 and 2 are removed and position 1 is
    // updated. With 1 list and 3 entries, position 1 is updated and positions 2 and 3 are created.
    while (lists.size() > newCount) {
      lists.removeLast().remove(transaction);
    }
    for (int i = 0; i < lists.size(); i++) {
      GCL gcl = lists.get(i);
      gcl.update(transaction, newLists.get(i));
    }
    for (int i = lists.size(); i < newCount; i++) {
      GCL gcl = GCL.create(owner, Position.of(lists.size() + 1),
          newLists.get(i));
      transaction.insert(gcl);
      lists.add(gcl);
    }
  }

  public void write(XMLWriter writer) {
    // With no lists, no group is written at all.
    if (!lists.isEmpty()) {
      writer.processGroup(GCL.TI, lists, GCL.SORT_POSITION);
    }
  }
}
