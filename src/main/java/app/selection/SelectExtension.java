package app.selection;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import androidx.collection.ArraySet;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IAdapterExtension;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.utils.AdapterPredicate;

/**
 * Selection state is kept only on the items through withSetSelected. Nothing here holds a separate
 * record of selected items.
 */
public class SelectExtension<Item extends IItem> implements IAdapterExtension<Item> {

    public FastAdapter<Item> fastAdapter;
    public boolean multiSelect = false;
    public boolean selectOnLongPress = false;

    public boolean deselectable = true;
    /**
     * Off by default, so clicks and long clicks change nothing until this is enabled.
     */
    public boolean selectable = false;


    /**
     * Save the selected states to an output {@link Bundle}.
     *
     * <pre>{@code
     *      selectExtension.saveInstanceState(outState, prefix);
     * }</pre>
     *
     * @param outState the output {@link Bundle}
     */
    @Override
    public void saveInstanceState(@Nullable Bundle outState, String prefix) {
        if (outState == null) {
            return;
        }

        // Collects from the adapter's registered extension, which need not be this instance.
        SelectExtension<Item> selectExtension = fastAdapter.getExtension(SelectExtension.class);
        Objects.requireNonNull(selectExtension);
        ArraySet<IItem> selections = new ArraySet<>(0);
        selectExtension.fastAdapter.recursive((AdapterPredicate<Item>) (AdapterPredicate) new SelectionCollector(selectExtension, selections), 0, false);

        // Identifiers are stored in visit order. For example, selected items with ids 5 and 9 give
        // {5, 9}. The prefix keeps several adapters apart in one Bundle.
        long[] items = new long[selections.size()];
        int i = 0;
        for (IItem selection : selections) {
            items[i] = selection.getIdentifier();
            i++;
        }

        outState.putLongArray("bundle_selections" + prefix, items);
    }


    /**
     * Restores the selected states from a saved {@link Bundle}.
     *
     * <pre>{@code
     *      selectExtension.withSavedInstanceState(savedInstanceState, prefix);
     * }</pre>
     *
     * @param savedInstanceState the saved {@link Bundle}
     */
    @Override
    public void withSavedInstanceState(@Nullable Bundle savedInstanceState, String prefix) {
        if (savedInstanceState == null) {
            return;
        }

        long[] selections = savedInstanceState.getLongArray("bundle_selections" + prefix);
        if (selections != null) {
            for (long selection : selections) {
                // One full visit runs per saved id. Restoring fires no listener and leaves
                // non-selectable items unselected.
                fastAdapter.recursive((AdapterPredicate<Item>) (AdapterPredicate) new SelectByIdFilter(this, selection, false, true), true);
            }
        }
    }


    @Override
    public void notifyAdapterDataSetChanged() {
    }

    @Override
    public void notifyAdapterItemRangeChanged(int position, int count, @Nullable Object payload) {
    }


    /**
     * deselect all items
     */
    public void deselectAll() {
        fastAdapter.recursive(new AdapterPredicate<Item>() {
            @Override
            public boolean apply(IAdapter<Item> adapter, int position, Item item, int relativePosition) {
                // Position -1 suppresses per-item notifications. The single notifyChanged below
                // redraws everything once.
                deselect(item, -1, null);
                return false;
            }

        }, 0, false);


        //Inform the view
        fastAdapter.notifyDataSetChanged();
    }

    /**
     * internal method to not trigger to onClick events here
     *
     * @param item the item to deselect
     * @param pos  the global position
     */
    public void deselect(Item item, int pos, @Nullable Iterator<Integer> iterator) {
        item.withSetSelected(false);
        // Lets a caller iterating a selection collection drop the current entry while deselecting.
        if (iterator != null) iterator.remove();

        //we inform the view our selects changed
        if (pos >= 0) {
            fastAdapter.notifyItemRangeChanged(pos, 1, null);
        }
    }


    /**
     * Select items based on position. Handles multi/single select.
     *
     * @param v        the view on which the select is handled
     * @param item     the item which is selected
     * @param position the global position of the item
     */
    public final void handleSelection(@Nullable View v, Item item, int position) {
        // Non-selectable items are ignored. A selected item stays selected when deselectable is
        // false.
        if (!item.isSelectable() || (item.isSelected() && !deselectable)) return;


        // Selectability was already checked above, so selectByPosition need not check it again.
        boolean considerSelectabilityLocal = false;
        // Captured before any deselection, so the branches below toggle the state the item had on
        // entry.
        boolean wasSelected = item.isSelected();

        //in single selection case, we need to be able to deselect the current item
        if (v == null) {
            // With no view, single-select mode clears every item first. A previously selected item
            // then stays cleared, and any other item becomes the only selection.
            if (!multiSelect) {
                deselectAll();
            }

            if (wasSelected) {
                Item selectedItem = fastAdapter.getItem(position);
                if (selectedItem != null) deselect(selectedItem, position, null);
            } else {
                selectByPosition(position, false, considerSelectabilityLocal);
            }
        } else {
            // Single-select with a view: deselect every other selected item but leave the clicked
            // one for the toggle below.
            if (!multiSelect) {
                ArraySet<Item> selectedSet = new ArraySet<>(0);
                fastAdapter.recursive((AdapterPredicate<Item>) (AdapterPredicate) new SelectionCollector(this, selectedSet), 0, false);

                //don't deselect the current item
                selectedSet.remove(item);

                fastAdapter.recursive((AdapterPredicate<Item>) (AdapterPredicate) new DeselectItemsFilter(this, selectedSet), 0, false);
            }

            final boolean select = !wasSelected;
            // Toggles the item and its view directly, without an adapter notification for this
            // row.
            item.withSetSelected(select);
            v.setSelected(select);
        }
    }


    /**
     * select a specific item
     *
     * @param adapter               the adapter containing the item
     * @param item                  the item which should be selected
     * @param pos                   the global position of the item
     * @param notifyListener        if true this event is fired to the list
     * @param considerSelectability if true an item that is not selectable is left unchanged
     */
    public void select(IAdapter<Item> adapter, Item item, int pos, boolean notifyListener, boolean considerSelectability) {
        // When considerSelectability is false, even non-selectable items get selected.
        if (considerSelectability && !item.isSelectable()) return;

        item.withSetSelected(true);

        //Inform the view
        fastAdapter.notifyItemRangeChanged(pos, 1, null);

        // Fires only when requested and a listener is set.
        if (fastAdapter.getOnClickListener() != null && notifyListener) {
            fastAdapter.getOnClickListener().onClick(null, adapter, item, pos);
        }
    }


    /**
     * just initialize the selectExtension don't set it to the fastAdapter
     *
     * @param fastAdapter the fastAdapter instance to initialize the selectExtension with
     */
    @Override
    public IAdapterExtension<Item> init(FastAdapter<Item> fastAdapter) {
        this.fastAdapter = fastAdapter;
        return null;
    }

    @Override
    public void performFiltering(CharSequence constraint) {
    }

    @Override
    public void notifyAdapterItemRangeInserted(int position, int itemCount) {
    }

    @Override
    public void notifyAdapterItemRangeRemoved(int position, int itemCount) {
    }

    @Override
    public void set(List<Item> itemSet, boolean noRemove) {
    }

    @Override
    public void notifyAdapterItemMoved(int fromPosition, int toPosition) {
    }

    @Override
    public boolean onClick(View view, int position, FastAdapter<Item> fastAdapter, Item item) {
        // Plain clicks select only when long-press selection is off. Both click handlers always
        // return false.
        if (!selectOnLongPress && selectable) {
            handleSelection(view, item, position);
        }

        return false;
    }

    @Override
    public boolean onLongClick(View view, int pos, FastAdapter<Item> fastAdapter, Item item) {
        // Long clicks select only when selectOnLongPress and selectable are both true.
        if (selectOnLongPress && selectable) {
            handleSelection(view, item, pos);
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, int position, FastAdapter<Item> fastAdapter, Item item) {
        return false;
    }

    /**
     * Select items based on position
     *
     * @param pos                   the global position
     * @param fireEvent             true if the selection should trigger the onClick listener
     * @param considerSelectability if true an item that is not selectable is left unchanged
     */
    public void selectByPosition(int pos, boolean fireEvent, boolean considerSelectability) {
        FastAdapter.RelativeInfo<Item> relativeInfo = fastAdapter.getRelativeInfo(pos);
        Item item = relativeInfo.item;
        // Positions that resolve to no item are ignored.
        if (item == null) {
            return;
        }
        select(relativeInfo.adapter, item, pos, fireEvent, considerSelectability);
    }


}
