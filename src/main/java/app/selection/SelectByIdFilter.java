package app.selection;

import adapter.AdapterBase;
import adapter.SelectableItem;
import filter.ItemFilter;

/**
 * Visitor that selects the first item whose identifier equals itemId. Returning true stops the
 * visit, so later items with the same id stay unchanged.
 */
public class SelectByIdFilter implements ItemFilter<SelectableItem> {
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
    public boolean apply(AdapterBase<SelectableItem> adapter, int position, SelectableItem item, int relativePosition) {
        if (item.getIdentifier() == itemId) {
            // relativePosition is what select receives as pos and uses for the change
            // notification.
            owner.select(adapter, item, relativePosition, notifyListener, requireSelectable);
            return true;
        }
        return false;
    }
}
