// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The item definitions of a toolbar, menu or context menu, each with its tags.
 * An item added without tags gets the tag GLOBAL_TAG, which shows it for every tag query.
 */
public class TSItemDefinitionContainer {

    private final Map<TSAbstractItemDefinition, List<String>> itemTags = new LinkedHashMap<>();

    public TSItemDefinitionContainer() {
    }

    public TSItemDefinitionContainer(TSItemDefinitionContainer source) {
        if (source != null) {
            for (Map.Entry<TSAbstractItemDefinition, List<String>> entry : source.itemTags.entrySet()) {
                itemTags.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    public void addItem(TSAbstractItemDefinition item) {
        addItem(item, null);
    }

    public void addItem(TSAbstractItemDefinition item, List<String> tags) {
        List<String> itemTagList = new ArrayList<>();
        if (tags == null || tags.isEmpty()) {
            itemTagList.add("GLOBAL_TAG");
        } else {
            itemTagList.addAll(tags);
        }
        itemTags.put(item, itemTagList);
    }

    public int getItemCount() {
        return itemTags.size();
    }

    public TSAbstractItemDefinition getItemAt(int index) {
        return getAllItemsSorted().get(index);
    }

    /**
     * Returns the items ordered by their order value; equal values keep the order of addition.
     */
    public List<TSAbstractItemDefinition> getAllItemsSorted() {
        List<TSAbstractItemDefinition> result = new ArrayList<>(itemTags.keySet());
        result.sort(Comparator.comparingInt(TSAbstractItemDefinition::getOrder));
        return result;
    }

    public List<String> getItemTags(TSAbstractItemDefinition item) {
        List<String> tags = itemTags.get(item);
        return tags != null ? new ArrayList<>(tags) : new ArrayList<>();
    }
}
