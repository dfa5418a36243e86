/*
 * Checks read-only collection helpers: a KeyedMultimap over a map of UniqueSets,
 * Iterables.firstOrDefault over Guava set views, and ArrayIterator and SingletonIterator.
 */
package util.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.junit.Test;

public class KeyedMultimapTest {

    @Test
    public void valuesAreIteratedKeyByKeyAndAsMapIsTheMap() {
        ImmutableMap<String, UniqueSet<String>> map = ImmutableMap.of(
                "k1", UniqueSet.of("a", "b", "c"), "k2", UniqueSet.fromArray(1, "d"));
        // Subclassed anonymously and given 4, the total across both sets, which size() reports
        // below.
        KeyedMultimap<String, String> multimap = new KeyedMultimap<String, String>(map, 4) {
        };

        // Values come key by key in the map's insertion order, so k1's three values precede d.
        assertEquals(ImmutableList.of("a", "b", "c", "d"), ImmutableList.copyOf(multimap.valueIterator()));
        assertEquals(4, multimap.size());
        assertTrue(multimap.containsValue("d"));
        // Neither an absent value nor null is found, and clear() is refused.
        assertFalse(multimap.containsValue("z") || multimap.containsValue(null));
        assertThrows(UnsupportedOperationException.class, multimap::clear);
    }

    @Test
    public void firstOrDefaultReadsASetView() {
        HashSet<String> left = new HashSet<>(Arrays.asList("a", "b"));
        // The intersection view yields its only element b; the empty difference yields the
        // default.
        assertEquals("b", Iterables.firstOrDefault(Sets.intersection(left, ImmutableSet.of("b", "c")), "none"));
        assertEquals("none", Iterables.firstOrDefault(Sets.difference(left, left), "none"));
    }

    @Test
    public void iteratorsAreReadOnly() {
        // With these arguments the first next() returns b; after b and c hasNext is false,
        // previous() steps back to c and previousIndex() is then 1.
        ListIterator<String> slice = new ArrayIterator<>(new String[] {"x", "a", "b", "c"}, 1, 1, 3);
        assertEquals("b", slice.next());
        assertEquals("c", slice.next());
        assertFalse(slice.hasNext());
        assertEquals("c", slice.previous());
        assertEquals(1, slice.previousIndex());
        assertThrows(UnsupportedOperationException.class, () -> slice.set("z"));

        SingletonIterator single = new SingletonIterator("only");
        assertEquals("only", single.next());
        assertThrows(NoSuchElementException.class, single::next);
        assertThrows(UnsupportedOperationException.class, single::remove);
    }
}
