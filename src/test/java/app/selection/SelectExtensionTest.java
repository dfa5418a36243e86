/*
 * Drives SelectExtension through a FastAdapter that holds three rows, two of them selectable. The
 * tests check the rows' selection flags after programmatic selection, clicks, long clicks, save
 * and restore. The listener added in setUp records each item the adapter reports as clicked, which
 * shows which selection calls fire it.
 */
package app.selection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectExtensionTest {

    /**
     * Minimal item with a fixed type and no layout; only its identifier and selectable flag matter
     * to the tests.
     */
    public static class Row extends AbstractItem<Row, RecyclerView.ViewHolder> {
        Row(long id, boolean selectable) {
            withIdentifier(id);
            withSelectable(selectable);
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getLayoutRes() {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    /**
     * Identifiers 5, 7 and 9. The middle row is not selectable, so attempts to select it must
     * leave it unselected.
     */
    private final Row[] rows = {new Row(5, true), new Row(7, false), new Row(9, true)};
    private final List<Row> clicked = new ArrayList<>();
    private final SelectExtension<Row> extension = new SelectExtension<>();
    private FastAdapter<Row> fastAdapter;

    @Before
    public void setUp() {
        ItemAdapter<Row> itemAdapter = new ItemAdapter<>();
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.addExtension(extension);
        fastAdapter.withOnClickListener((v, adapter, item, position) -> clicked.add(item));
        itemAdapter.add(rows);
    }

    private boolean[] selected() {
        return new boolean[] {rows[0].isSelected(), rows[1].isSelected(), rows[2].isSelected()};
    }

    @Test
    public void selectDeselectAndRestoreOnAFastAdapter() {
        // Only this call passes true as its second argument, and only rows[0] ends up in clicked.
        // Row 1 stays unselected, in line with its selectable flag.
        extension.selectByPosition(0, true, true);
        extension.selectByPosition(1, false, true);
        extension.selectByPosition(2, false, true);
        assertArrayEquals(new boolean[] {true, false, true}, selected());
        assertEquals(List.of(rows[0]), clicked);

        Bundle state = new Bundle();
        extension.saveInstanceState(state, "_p");
        // The selected rows' identifiers, 5 and 9, are saved under the key bundle_selections
        // followed by the given suffix.
        assertArrayEquals(new long[] {5, 9}, state.getLongArray("bundle_selections_p"));

        extension.deselectAll();
        assertArrayEquals(new boolean[3], selected());

        // Restoring with the same suffix selects the rows again by identifier, and clicked keeps
        // one entry, so restoring does not fire the click listener.
        extension.withSavedInstanceState(state, "_p");
        assertArrayEquals(new boolean[] {true, false, true}, selected());
        assertEquals(1, clicked.size());
    }

    @Test
    public void clicksToggleOnlyWhenSelectableAndSingleSelectKeepsOne() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The extension starts out not selectable, so this click changes nothing.
        extension.onClick(view, 0, fastAdapter, rows[0]);
        assertFalse(rows[0].isSelected());

        extension.selectable = true;
        extension.onClick(view, 0, fastAdapter, rows[0]);
        // Single select: clicking row 2 after row 0 clears row 0, and the clicked view itself is
        // marked selected.
        extension.onClick(view, 2, fastAdapter, rows[2]);
        assertArrayEquals(new boolean[] {false, false, true}, selected());
        assertTrue(view.isSelected());
        // Row 1 is not selectable, so this click leaves it unselected.
        extension.onClick(view, 1, fastAdapter, rows[1]);
        assertFalse(rows[1].isSelected());

        // Clicking the selected row again deselects it, so nothing is left selected.
        extension.onClick(view, 2, fastAdapter, rows[2]);
        assertArrayEquals(new boolean[3], selected());

        extension.multiSelect = true;
        extension.selectOnLongPress = true;
        // With selectOnLongPress, a plain click does not select; the long clicks below do, and
        // multiSelect keeps both rows selected.
        extension.onClick(view, 0, fastAdapter, rows[0]);
        assertFalse(rows[0].isSelected());
        extension.onLongClick(view, 0, fastAdapter, rows[0]);
        extension.onLongClick(view, 2, fastAdapter, rows[2]);
        assertArrayEquals(new boolean[] {true, false, true}, selected());
    }

    @Test
    public void withoutAViewSingleSelectClearsEverythingFirst() {
        extension.selectByPosition(0, false, true);
        // With a null view, handleSelection in single select clears row 0 before it selects row 2.
        extension.handleSelection(null, rows[2], 2);
        assertArrayEquals(new boolean[] {false, false, true}, selected());
        // Handling the row that is already selected toggles it off.
        extension.handleSelection(null, rows[2], 2);
        assertArrayEquals(new boolean[3], selected());
    }
}
