/*
 * A predicate for FastAdapter's walk over items that clears the selection of the given items
 * through the owner's deselect method.
 */
package app.selection;

import java.util.Set;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.utils.AdapterPredicate;

/**
 * Deselects every visited item that is itself contained in the set. Membership is tested on item
 * objects, not identifiers. It returns false to visit all items.
 */
public class DeselectItemsFilter implements AdapterPredicate<IItem> {
    public final SelectExtension owner;
    /**
     * This is a raw Set, and contains relies on the items' equals, so distinct item objects that
     * are equal also match.
     */
    public final Set items;

    public DeselectItemsFilter(SelectExtension owner, Set items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public boolean apply(IAdapter<IItem> adapter, int position, IItem item, int relativePosition) {
        if (items.contains(item)) {
            // A null iterator leaves the set untouched. A non-negative position triggers a redraw
            // of that row.
            owner.deselect(item, relativePosition, null);
        }
        // Returning true would stop the walk at the first match and leave later matches selected.
        return false;
    }
}
