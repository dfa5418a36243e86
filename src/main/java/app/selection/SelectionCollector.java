package app.selection;

import java.util.Set;

import adapter.AdapterBase;
import adapter.SelectableItem;
import filter.ItemFilter;

/**
 * Visitor that adds every selected item object (not its id) to the set. It always returns false,
 * so the visit runs over all items.
 */
public class SelectionCollector implements ItemFilter<SelectableItem> {
    public final Set selections;

    public SelectionCollector(SelectExtension extension, Set selections) {
        this.selections = selections;
    }

    @Override
    public boolean apply(AdapterBase<SelectableItem> adapter, int position, SelectableItem item, int relativePosition) {
        if (item.isSelected()) {
            selections.add(item);
        }
        return false;
    }
}
