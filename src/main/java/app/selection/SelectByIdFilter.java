/*
 * Selects the one adapter item whose identifier equals itemId during a FastAdapter walk.
 * SelectExtension.withSavedInstanceState creates one of these for each saved id, with the listener
 * off and selectability required.
 */
package app.selection;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.utils.AdapterPredicate;

public class SelectByIdFilter implements AdapterPredicate<IItem> {
    public final SelectExtension owner;
    public final long itemId;
    public final boolean notifyListener;
    public final boolean requireSelectable;

    public SelectByIdFilter(SelectExtension owner, long itemId, boolean notifyListener, boolean requireSelectable) {
        this.owner = owner;
        this.itemId = itemId;
        this.notifyListener = notifyListener;
        this.requireSelectable = requireSelectable;
    }

    @Override
    public boolean apply(IAdapter<IItem> adapter, int position, IItem item, int relativePosition) {
        if (item.getIdentifier() == itemId) {
            owner.select(adapter, item, relativePosition, notifyListener, requireSelectable);
            // Returning true marks a match. withSavedInstanceState passes true to recursive, so
            // the walk ends at the first item that carries this id.
            return true;
        }
        return false;
    }
}
