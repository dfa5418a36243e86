/*
 * Pins down UniqueSet's factories: of and fromArray drop repeated elements while keeping
 * first-seen order, reject null elements with their index in the message, and give a Set that
 * equals and hashes like any other Set but refuses add and remove. One distinct element yields a
 * SingleElementSet, while the hashed form is reached through a HashedUniqueSet cast so its table
 * and elements fields can be checked, alongside chooseTableSize at small counts and at its upper
 * limit. Every test builds its own sets, so none depends on another or on the order they run in.
 */
package util.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class UniqueSetTest {

    @Test
    public void duplicatesAreDroppedAndTheSetIsQueriedInInsertionOrder() {
        // In every call here the leading argument of fromArray equals the number of elements after
        // it; "b" is met first, so it leads the iteration even though "a" would sort before it.
        UniqueSet<String> set = UniqueSet.fromArray(5, "b", "a", "b", "c", "a");
        Set<String> same = new HashSet<>(Arrays.asList("a", "b", "c"));

        assertEquals(3, set.size());
        assertEquals(ImmutableList.of("b", "a", "c"), ImmutableList.copyOf(set.iterator()));
        assertTrue(set.contains("c") && set.containsAll(same));
        // A null probe answers false rather than throwing, although null elements are refused when
        // a set is built.
        assertFalse(set.contains("d") || set.contains(null));
        // Repeated asList calls give the very same list object, not a fresh list each time.
        assertSame(set.asList(), set.asList());
        assertEquals(ImmutableList.of("b", "a", "c"), set.asList());
        // Equality is checked from both sides against a HashSet, as the Set contract requires of
        // any two sets with the same members.
        assertTrue(set.equals(same) && same.equals(set));
        // Set hash codes are the sum of element hashes, so the order "b", "a", "c" does not change
        // the result.
        assertEquals(same.hashCode(), set.hashCode());
        assertFalse(set.equals(UniqueSet.of("a", "b", "d")));
        assertThrows(UnsupportedOperationException.class, () -> set.add("e"));
        assertThrows(UnsupportedOperationException.class, () -> set.remove("a"));
    }

    @Test
    public void emptyAndSingleElementSets() {
        UniqueSet<String> empty = UniqueSet.fromArray(0);
        // Three copies of one value collapse to a single distinct element, and that is the case in
        // which of returns a SingleElementSet.
        UniqueSet<String> single = UniqueSet.of("x", "x", "x");

        assertEquals(0, empty.size());
        assertFalse(empty.contains("x") || empty.iterator().hasNext());
        assertTrue(single instanceof SingleElementSet);
        assertEquals(ImmutableList.of("x"), ImmutableList.copyOf(single.iterator()));
        assertTrue(single.contains("x") && !single.contains("y"));
        // A SingleElementSet must equal a one-element set from fromArray; its hash below is the
        // element's own, being a sum over one element.
        assertEquals(UniqueSet.fromArray(1, "x"), single);
        assertEquals("x".hashCode(), single.hashCode());
    }

    @Test
    public void nullElementsAreRejectedWithTheirIndex() {
        // The message names the position of the null, 1 for the second argument.
        NullPointerException e = assertThrows(NullPointerException.class, () -> UniqueSet.of("a", null, "c"));
        assertEquals("at index 1", e.getMessage());
        // The cast makes null one varargs element; an uncast null would be taken as the whole
        // array.
        assertThrows(NullPointerException.class, () -> UniqueSet.fromArray(1, (Object) null));
    }

    @Test
    public void tableIsAPowerOfTwoAtMost70PercentFull() {
        // The sizes trace the 70% cap: 2 in 4 slots is 50% and fits, 3 in 4 is 75% so 8 is chosen,
        // 5 in 8 is 62.5% but 6 in 8 is 75% so 16; a single element still gets 4, the smallest
        // size shown.
        assertEquals(4, UniqueSet.chooseTableSize(1));
        assertEquals(4, UniqueSet.chooseTableSize(2));
        assertEquals(8, UniqueSet.chooseTableSize(3));
        assertEquals(8, UniqueSet.chooseTableSize(5));
        assertEquals(16, UniqueSet.chooseTableSize(6));
        // 751619276 lies just under 0.7 × 2^30 = 751619276.8, so a table of 2^30 still keeps it
        // within the cap.
        assertEquals(1 << 30, UniqueSet.chooseTableSize(751619276));
        // 2^30 elements would need the next power of two, 2^31, which is past the largest int.
        assertThrows(IllegalArgumentException.class, () -> UniqueSet.chooseTableSize(1 << 30));
    }

    @Test
    public void manyDuplicatesShrinkTheTableAndTrimTheArray() {
        HashedUniqueSet<String> set = (HashedUniqueSet<String>) UniqueSet.<String>fromArray(
                8, "a", "b", "a", "b", "a", "b", "a", "b");
        // The table is sized for the 2 distinct values (4 slots, as chooseTableSize(2) gives)
        // rather than for the 8 inputs, which would need 16, and the element array is cut to those
        // 2.
        assertEquals(4, set.table.length);
        assertEquals(2, set.elements.length);
        assertEquals(ImmutableList.of("a", "b"), set.asList());

        // Six distinct of eight fill three quarters, so the array is kept as it is.
        Object[] elements = {"a", "b", "c", "d", "e", "f", "a", "b"};
        // assertSame shows the caller's own array becomes the set's element array, so changing
        // that array after the call would change the set too.
        assertSame(elements, ((HashedUniqueSet<?>) UniqueSet.fromArray(8, elements)).elements);
    }
}
