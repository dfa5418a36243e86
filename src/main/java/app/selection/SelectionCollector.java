/*
 * Adds every selected item reached by an adapter walk to the caller's set. SelectExtension uses
 * that set to save selected ids and, in single-select mode, to deselect the other items.
 */
package app.selection;

import java.util.Set;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.utils.AdapterPredicate;

public class SelectionCollector implements AdapterPredicate<IItem> {
    public final Set selections;

    public SelectionCollector(SelectExtension extension, Set selections) {
        this.selections = selections;
    }

    @Override
    public boolean apply(IAdapter<IItem> adapter, int position, IItem item, int relativePosition) {
        if (item.isSelected()) {
            selections.add(item);
        }
        // Always false, so no item counts as a match and selection is checked on every item.
        return false;
    }
}
