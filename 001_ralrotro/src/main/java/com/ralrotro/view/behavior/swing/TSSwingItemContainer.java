package com.ralrotro.view.behavior.swing;

import com.ralrotro.util.TSUtils;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.behavior.TSSeparatorItemDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container of action items for the swing implementation.
 */
public class TSSwingItemContainer {

    /**
     * Map of action item to its tags.
     */
    private Map<TSAwtActionItem, LinkedHashSet<String>> itemTagsByItem;

    /**
     * Sequence of added action items. When menu items are retrieved
     * they are in the same sequence as they should be assigned to the actual
     * menu.
     */
    private List<TSAwtActionItem> itemSequence;

    /** Instance of swing menu item component manager. */
    private TSSwingItemComponentManager swingItemComponentManager;

    /** Instance of the view. */
    private TSAbstractModelView view;

    /** Empty constructor. */
    public TSSwingItemContainer() {
        super();

        itemTagsByItem = new TSHashMap<TSAwtActionItem, LinkedHashSet<String>>();
        itemSequence = new LinkedList<TSAwtActionItem>();
    }

    /**
     * Constructor.
     *
     * @param swingItemContainer Instance of TSSwingItemContainer.
     */
    public TSSwingItemContainer(TSSwingItemContainer swingItemContainer) {
        this();

        // The view is set before any item is added so that insertItem passes it to each copied
        // item.
        setView(swingItemContainer.getView());
        //loop over all items in old container
        for (TSAwtActionItem oldItem : swingItemContainer.getAllItemsSorted()) {
            //get all tags for old item
            List<String> itemTags = swingItemContainer.getItemTags(oldItem);
            // If no copy can be made, newItem stays null and addItem throws
            // IllegalArgumentException. This happens when getInstanceForClass returns null or the
            // item matches no branch.
            TSAwtActionItem newItem = null;
            if (oldItem instanceof TSSwingActionItemInterface) { //standard actionitem
                TSSwingActionItemInterface actionItem =
                        (TSSwingActionItemInterface) TSUtils.getInstanceForClass(oldItem.getClass());
                if (actionItem != null) {
                    actionItem.copyAttributes((TSSwingActionItemInterface) oldItem);
                    // A nested menu gets its own copy of its container, built by this constructor,
                    // so the whole menu tree is copied.
                    if (actionItem instanceof TSSwingMenu) {
                        //also copy item sequence
                        ((TSSwingMenu) actionItem).setItemContainer(new TSSwingItemContainer(((TSSwingMenu) oldItem)
                                .getItemContainer()));
                    }
                }

                newItem = (TSAwtActionItem) actionItem;
            } else if (oldItem instanceof TSSwingSeparatorItem) //separator
            {
                // Separators are rebuilt from a new default definition. Nothing of the old
                // separator's definition is carried over.
                newItem = new TSSwingSeparatorItem(new TSSeparatorItemDefinition());
            } else if (oldItem instanceof TSSwingFillerItem) //filler
            {
                newItem =
                        new TSSwingFillerItem(((TSSwingFillerItem) oldItem).getWidth(),
                                ((TSSwingFillerItem) oldItem).getHeight());
            } else if (oldItem instanceof TSSwingFlexibleSpaceItem) //flexible space
            {
                newItem = new TSSwingFlexibleSpaceItem();
            } else if (oldItem instanceof TSSwingSearchFieldItem) {
                TSSwingSearchFieldItem item = (TSSwingSearchFieldItem) TSUtils.getInstanceForClass(oldItem.getClass());
                if (item != null) {
                    item.getDefinition().setFixedWidth(((TSSwingSearchFieldItem) oldItem).isFixedWidth());
                    item.getDefinition().setWidth(((TSSwingSearchFieldItem) oldItem).getWidth());
                    item.getDefinition().setResultPaneWidth(((TSSwingSearchFieldItem) oldItem).getResultPaneWidth());
                    item.getDefinition().setResultPaneHeight(((TSSwingSearchFieldItem) oldItem).getResultPaneHeight());
                    item.getDefinition().setBackgroundText(((TSSwingSearchFieldItem) oldItem).getBackgroundText());
                    item.getDefinition().setTooltipText(((TSSwingSearchFieldItem) oldItem).getTooltipText());
                    item.getDefinition().setNoResultsText(((TSSwingSearchFieldItem) oldItem).getNoResultsText());
                    item.getDefinition().setSearchConfigurationName((((TSSwingSearchFieldItem) oldItem)
                            .getSearchConfigurationName()));
                    item.getDefinition().setSearchIcon(((TSSwingSearchFieldItem) oldItem).getSearchIcon());
                    item.getDefinition().setCancelIcon(((TSSwingSearchFieldItem) oldItem).getCancelIcon());
                    item.getDefinition().setSearchIconPosition(((TSSwingSearchFieldItem) oldItem).getSearchIconPosition());
                    item.getDefinition().setCancelIconPosition(((TSSwingSearchFieldItem) oldItem).getCancelIconPosition());
                }
                newItem = (TSAwtActionItem) item;

            }

            // Order matters. addItem creates the tag entry that setItemTags needs. setItemTags
            // then replaces the provisional GLOBAL_TAG with the old item's tags.
            this.addItem(newItem);
            this.setItemTags(newItem, itemTags);
        }
    }

    /**
     * Add all in the item container.
     *
     * @param item Adds an item into the item container.
     */
    public void addItem(TSAwtActionItem item) {
        // An item tagged GLOBAL_TAG is returned by getItems for any tag query.
        this.addItem(item, "GLOBAL_TAG");
    }
    
    /**
     * Add an item into the item container at particular index.
     *
     * @param item Insert the item into this item container.
     * @param index index position of insertion.
     */
    public void insertItem(TSAwtActionItem item, int index) {
        this.insertItem(item, "GLOBAL_TAG", index);
    }

    /**
     * Add the item into the item container with the given tag.
     *
     * @param item Insert the item into this item container.
     * @param tag Tag for the item to be inserted.
     */
    public void addItem(TSAwtActionItem item, String tag) {
        // Appends: size() is the one index past the end that LinkedList.add accepts.
        this.insertItem(item, tag, itemSequence.size());
        
    }

    /**
     * Add the item into the item container with the given collection 
     * of tag(s).
     *
     * @param item Insert the item into this item container.
     * @param tags A collection of tags to be inserted with the item.
     */
    public void addItem(TSAwtActionItem item, Collection<String> tags) {
        this.insertItem(item, tags, itemSequence.size());
    }
    
    /**
     * Insert an item into this item container with the given tag and
     * position.
     *
     * @param item Insert the item into this item container.
     * @param tag Tag for the item to be inserted.
     * @param index Position to insert the item into this container.
     */
    public void insertItem(TSAwtActionItem item, String tag, int index) {
        insertItem(item, Collections.singleton(tag), index);
    }

    /**
     * Insert an item into this item container with the given tags and
     * position.
     *
     * @param item Insert the item into this item container.
     * @param tags A collection of tags to be inserted with the item.
     * @param index Position to insert the item into this container.
     */
    public void insertItem(TSAwtActionItem item, Collection<String> tags, int index) {
        if (item == null) {
            throw new IllegalArgumentException("No item given to insert!");
        }

        // The tag set is created only on first insertion. Inserting an item again merges the new
        // tags into its existing ones.
        if (!itemTagsByItem.containsKey(item)) {
            itemTagsByItem.put(item, new LinkedHashSet<String>());
        }

        addItemTags(item, tags);

        // An item already present keeps its position, and index is ignored. Otherwise an index
        // below 0 or above size() throws IndexOutOfBoundsException.
        if (!itemSequence.contains(item)) {
            itemSequence.add(index, item);
        }

        // Nested menus share this container's component manager, so they can build their
        // components too.
        if (item instanceof TSSwingMenu) {
            ((TSSwingMenu) item).getItemContainer().setItemComponentManager(swingItemComponentManager);
        }
        
        if(item instanceof TSSwingActionItem)
        {
            ((TSSwingActionItem)item).setView(view);
        }
        else if(item instanceof TSSwingSearchFieldItem)
        {
            ((TSSwingSearchFieldItem)item).setView(view);
        }
    }

    /**
     * Removes the given action from the container.
     *
     * @param item Swing action item to remove.
     */
    public void deleteItem(TSAwtActionItem item) {
        itemSequence.remove(item);
        itemTagsByItem.remove(item);
    }

    /**
     * Retrieve the action object in this container using the given tags.
     *
     * @param tags A collection of tags to search in this container.
     * @return The list of action items containing the tags in this
     *         container.
     */
    public List<TSAwtActionItem> getItems(Collection<String> tags) {
        if (tags == null) {
            throw new IllegalArgumentException("No tags given!");
        }

        return getItems(createTagSetList(tags));
    }

    /**
     * Matches the tags in this container with the given tag sets.
     *
     * @param tagSets Given tags sets to match this container with.
     * @return The list of action items containing the tags in this
     *         container.
     */
    public List<TSAwtActionItem> getItems(List<Set<String>> tagSets) {
        if (tagSets == null) {
            throw new IllegalArgumentException("No tags given!");
        }

        List<TSAwtActionItem> itemsToReturn = new LinkedList<TSAwtActionItem>();

        // The result keeps sequence order. GLOBAL_TAG items always match. Any other item must
        // share at least one tag with every set in tagSets. For example, with sets [{a,b},{c}],
        // tags {b,c} match and {a} does not. If tagSets is empty, only GLOBAL_TAG items are
        // returned.
        for (TSAwtActionItem item : itemSequence) {
            Set<String> itemTags = itemTagsByItem.get(item);
            if ((null != itemTags) &&
                    itemTags.contains("GLOBAL_TAG")) {
                itemsToReturn.add(item);
            } else if (null != itemTags && tagSets.size() > 0) {
                boolean compatible = true;
                Iterator<Set<String>> tagSetIter = tagSets.iterator();
                while (tagSetIter.hasNext() && compatible) {
                    Set<String> tagSet = tagSetIter.next();
                    compatible = TSUtils.hasCommonElement(tagSet, itemTags);
                }

                if (compatible) {
                    itemsToReturn.add(item);
                }
            }
        }

        return unifySeparators(itemsToReturn);
    }

    /**
     * Ensures that no separator is the first item and that there is never
     * more than one consecutive separator.
     *
     * @param items Swing action items.
     * @return The unified separators of action items. The resulting list is
     *         guaranteed to not start with a separator and to not
     *         contain consecutive separators.
     */
    protected List<TSAwtActionItem> unifySeparators(List<TSAwtActionItem> items) {
        // previousSeparator starts true, so leading separators are dropped and runs of separators
        // collapse to one. For example, [sep, A, sep, sep, B, sep] becomes [A, sep, B, sep]. A
        // single trailing separator is kept.
        ArrayList<TSAwtActionItem> rc = new ArrayList<TSAwtActionItem>();

        // this makes sure no separator will be the first item:
        boolean previousSeparator = true;

        for (TSAwtActionItem item : items) {
            if (item instanceof TSSwingSeparatorItem) {
                if (!previousSeparator) {
                    rc.add(item);
                }

                previousSeparator = true;
            } else {
                rc.add(item);
                previousSeparator = false;
            }
        }

        return rc;
    }

    /**
     * Retrieves all action items in this container.
     *
     * @return The count of action items in this container.
     */
    public int getItemCount() {
        return itemSequence.size();
    }

    /**
     * Retrieves all action item sorted by index.
     *
     * @return The list of action items sorted by the index.
     */
    public List<TSAwtActionItem> getAllItemsSorted() {
        // Read-only live view in insertion order, not a copy. Changing this container while
        // iterating it is not allowed.
        return Collections.unmodifiableList(itemSequence);
    }

    /**
     * Retrieves the item index in this container.
     *
     * @param item Swing action item.
     * @return The index of the given action item in this container.
     * @exception IllegalArgumentException If the given item is not in
     *              container.
     */
    public int getItemIndex(TSAwtActionItem item) {
        // Matches with equals, unlike containsItem, which compares references.
        int position = itemSequence.indexOf(item);
        if (position == -1) {
            throw new IllegalArgumentException("There is no such item in this container.");
        }

        return position;
    }

    /**
     * Retrieves the action item at the specified index.
     *
     * @param position The index of the item to retrieve.
     * @return The action item at the specified index.
     * @exception IllegalArgumentException If there is no action item
     *              available on the given index position.
     */
    public TSAwtActionItem getItemAt(int position) {
        // An out-of-range position makes the list throw IndexOutOfBoundsException.
        TSAwtActionItem item = itemSequence.get(position);
        if (item == null) {
            throw new IllegalArgumentException("There is no such item in this container.");
        }

        return item;
    }

    /**
     * Sets an item at a particular index.
     *
     * @param item The action item to set.
     * @param index The specified position to have.
     */
    public void setItemIndex(TSAwtActionItem item, int index) {
        // index counts positions before the old entry is removed. For example, in [A,B,C,D],
        // moving B to 3 gives [A,C,B,D], and moving D to 1 gives [A,D,B,C]. The item must already
        // be present, or getItemIndex throws.
        int oldPosition = getItemIndex(item);
        itemSequence.add(index, item);
        //Remove the original entry, which has moved up by one if the item was inserted before it
        if (index > oldPosition) {
            itemSequence.remove(oldPosition);
        } else {
            itemSequence.remove(oldPosition + 1);
        }
    }

    /**
     * Retrieves all tags of an action item.
     *
     * @param item The action item to search tags.
     * @return The sorted list of tags of an action item.
     */
    public List<String> getItemTags(TSAwtActionItem item) {
        Collection<String> itemTags = itemTagsByItem.get(item);
        // Returns a new sorted copy. An unknown item gives an empty list.
        List<String> tagsList = new LinkedList<String>();

        if (itemTags != null) {
            tagsList.addAll(itemTags);
        }

        Collections.sort(tagsList);

        return tagsList;
    }

    /**
     * Sets the collection of given tags to the specified item.
     *
     * @param item Given action item.
     * @param tags Collection of tags to insert.
     */
    public void setItemTags(TSAwtActionItem item, Collection<String> tags) {
        // The item must already be in the container, or newTags is null and this throws
        // NullPointerException. If tags contains GLOBAL_TAG, that tag alone is kept.
        Collection<String> newTags = itemTagsByItem.get(item);
        newTags.clear();

        if (tags.contains("GLOBAL_TAG")) {
            newTags.add("GLOBAL_TAG");
        } else {
            newTags.addAll(tags);
        }
    }

    /**
     * Checks if the given action item exists inside this container.
     *
     * @param searchItem Given action item.
     * @param searchSubcontainers      <code>true</code> if this method
     *      will also search the containers of contained menus;
     *      <code>false</code> if this method will only search in this
     *      container.
     * @return <code>true</code> if action item exists; <code>false</code>
     *         otherwise.
     */
    public boolean containsItem(TSAwtActionItem searchItem, boolean searchSubcontainers) {
        // Breadth-first over this container and, if asked, the containers of nested menus. It
        // compares references and stops at the first hit. A null searchItem returns false.
        boolean found = false;

        if (searchItem != null) {
            LinkedList<TSSwingItemContainer> queue = new LinkedList<TSSwingItemContainer>();

            //queue the root container
            queue.addLast(this);

            while (queue.size() > 0 && !found) {
                TSSwingItemContainer containerSwing = queue.removeFirst();
                Iterator<TSAwtActionItem> itemIter =
                        containerSwing.getAllItemsSorted().iterator();

                while (itemIter.hasNext() && !found) {
                    TSAwtActionItem item = itemIter.next();
                    if (item == searchItem) {
                        found = true;
                    }

                    if (searchSubcontainers && item instanceof TSSwingMenu) {
                        queue.addLast(((TSSwingMenu) item).getItemContainer());
                    }
                }
            }
        }

        return found;
    }

    /**
     * Adds the given collection of tag(s) to the item.
     *
     * @param item Item to which tags will be added.
     * @param tags A collection of tags to be inserted with the item.
     */
    public void addItemTags(TSAwtActionItem item, Collection<String> tags) {
        // Null tags are ignored. Each tag goes through addItemTag, so the GLOBAL_TAG rules apply.
        if (tags != null) {
            Iterator<String> tagsIterator = tags.iterator();

            while (tagsIterator.hasNext()) {
                addItemTag(item, tagsIterator.next());
            }
        }
    }

    /**
     * Adds the given tag to the item.
     *
     * @param item Item to which tag will be added.
     * @param tag Tag to be associated with the item.
     */
    public void addItemTag(TSAwtActionItem item, String tag) {
        // The item must be registered, or tags is null. GLOBAL_TAG removes every other tag, and
        // once it is set, further tags are ignored. For example, {a,b} plus GLOBAL_TAG gives
        // {GLOBAL_TAG}, and adding c then changes nothing.
        Collection<String> tags = itemTagsByItem.get(item);

        if ("GLOBAL_TAG".equals(tag)) {
            tags.clear();
        }

        if (!tags.contains("GLOBAL_TAG")) {
            tags.add(tag);
        }
    }

    /**
     * Removes the given tag from the item.
     *
     * @param item Item from which the tag will be removed.
     * @param tag Tag to be removed from the given item.
     * @return <code>true</code> if the tag is removed.
     */
    public boolean removeItemTag(TSAwtActionItem item, String tag) {
        // The item must be registered, or this throws NullPointerException.
        Collection<String> tags = itemTagsByItem.get(item);
        return tags.remove(tag);
    }

    /**
     * Create list of tag sets.
     *
     * @param tags A collection of tags assigned to an action item.
     * @return The list of tag sets.
     */
    public static List<Set<String>> createTagSetList(Collection<String> tags) {
        Set<String> tagSet;
        // A Set argument is used as-is, not copied. The single-set list means an item matches if
        // it shares any one of these tags.
        if (tags instanceof Set) {
            tagSet = (Set<String>) tags;
        } else {
            tagSet = new HashSet<String>(tags);
        }

        List<Set<String>> tagSetList = new LinkedList<Set<String>>();
        tagSetList.add(tagSet);

        return tagSetList;
    }

    /**
     * Sets the item component manager.
     *
     * @param swingItemComponentManager item component manager.
     * @see TSSwingItemComponentManager
     */
    public void setItemComponentManager(TSSwingItemComponentManager swingItemComponentManager) {
        this.swingItemComponentManager = swingItemComponentManager;

        // Pushes the manager down to nested menus. Items added later receive it in insertItem.
        Iterator<TSAwtActionItem> itemIter = itemSequence.iterator();
        while (itemIter.hasNext()) {
            TSAwtActionItem item = itemIter.next();
            if (item instanceof TSSwingMenu) {
                ((TSSwingMenu) item).getItemContainer().setItemComponentManager(this.swingItemComponentManager);
            }
        }
    }

    /**
     * Retrieves the item component manager.
     *
     * @return The item component manager.
     * @see TSSwingItemComponentManager
     */
    public TSSwingItemComponentManager getItemComponentManager() {
        return swingItemComponentManager;
    }
    
    /**
     * Sets the view to the actionitems contained in this container.
     *
     * @param view The view.
     */
    public void setView(TSAbstractModelView view) {
        this.view = view;

        // Only existing items are updated here; items added later get the view in insertItem.
        // Nested menus forward it to their own containers through TSSwingMenu.setView.
        Iterator<TSAwtActionItem> itemIter = itemSequence.iterator();
        while (itemIter.hasNext()) {
            TSAwtActionItem item = itemIter.next();
            if (item instanceof TSSwingActionItem) {
                ((TSSwingActionItem) item).setView(this.view);
            } else if (item instanceof TSSwingSearchFieldItem) {
                ((TSSwingSearchFieldItem) item).setView(this.view);
            }
        }
    }

    /**
     * Retrieves the view.
     *
     * @return The view.
     */
    public TSAbstractModelView getView() {
        return view;
    }
}
