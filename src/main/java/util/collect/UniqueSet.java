package util.collect;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import com.google.j2objc.annotations.RetainedWith;

import common.Constants;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class UniqueSet<E> extends FrozenCollection<E> implements Set<E> {
    public static final int ZERO = 0;
    @NullableDecl
    @RetainedWith
    public transient ImmutableList<E> asListCache;

    /**
     * Returns a power of two that is at least double the highest one-bit of setSize-1, and doubles
     * further until 0.7 of it reaches setSize. For example, 3 gives 8, 5 gives 8 and 6 gives 16;
     * inputs below 2 are treated as 2, which gives 4.
     */
    public static int chooseTableSize(int setSize) {
        setSize = Math.max(setSize, 2);

        // Below this threshold the loop is used; at or above it the table is capped at 1 << 30,
        // and sizes of 1 << 30 or more fail with IllegalArgumentException.
        if (setSize < 751619276) {
            int tableSize = Integer.highestOneBit(setSize - 1);
            do {
                tableSize <<= 1;
            } while (tableSize * 0.7 < setSize);
            return tableSize;
        }

        Preconditions.checkArgument(setSize < (1 << 30), "collection too large");
        return 1 << 30;
    }

    @SuppressWarnings("unchecked")
    public static <E> UniqueSet<E> fromArray(int n, Object... elements) {
        switch (n) {
            case 0:
                return (UniqueSet<E>) HashedUniqueSet.EMPTY;
            case 1:
                // collection had only Es in it
                E onlyElement = (E) elements[0];
                return new SingleElementSet<>(onlyElement);
            default:
                int tableSize = chooseTableSize(n);
                Object[] table = new Object[tableSize];
                int mask = tableSize - 1;
                int hashCode = 0;
                int uniques = 0;
                for (int i = 0; i < n; i++) {
                    Object element = elements[i];
                    Constants.checkElementNotNull(element, i);
                    int hash = element.hashCode();
                    // Linear probing starts at the mixed hash and steps one slot at a time,
                    // wrapped by the mask. The table always has more slots than n, so an empty
                    // slot or an equal element is always reached.
                    for (int j = HashMixer.mix(hash); ; j++) {
                        int index = j & mask;
                        Object value = table[index];
                        if (value == null) {
                            // Came to an empty slot. Put the element here.
                            elements[uniques] = element;
                            table[index] = element;
                            // Only first occurrences add their hash, so the sum equals the Set
                            // hash of the distinct elements.
                            hashCode += hash;
                            uniques++;
                            break;
                        } else if (value.equals(element)) {
                            break;
                        }
                    }
                }
                // Clears the tail left by duplicates, so dropped references are not held. For
                // example, with ten inputs holding two distinct values, the table has 16 slots,
                // chooseTableSize(2) is 4 and 4 < 8, so the set is rebuilt with a 4-slot table.
                Arrays.fill(elements, uniques, n, null);
                if (uniques == 1) {
                    // There is only one element or elements are all duplicates
                    return new SingleElementSet<>((E) elements[0], hashCode);
                } else if (chooseTableSize(uniques) < tableSize / 2) {
                    // Resize the table when the array includes too many duplicates.
                    return fromArray(uniques, elements);
                } else {
                    // Trims the array when fewer than three quarters of it is used. With length 8,
                    // the limit is 4 + 2 = 6: five uniques give a copy of length 5, while six keep
                    // the original array with its null tail.
                    Object[] uniqElemArray =
                            uniques < (elements.length >> 1) + (elements.length >> 2)
                                    ? Arrays.copyOf(elements, uniques)
                                    : elements;
                    return new HashedUniqueSet<>(uniqElemArray, hashCode, table, mask, uniques);
                }
        }
    }

    /**
     * The three arguments become a fresh varargs array; equal ones collapse, so of(a, a, b) has
     * two elements.
     */
    public static <E> UniqueSet<E> of(E e1, E e2, E e3) {
        return fromArray(3, e1, e2, e3);
    }

    /**
     * Builds the list on first use and reuses the cached copy on later calls.
     */
    @Override
    public ImmutableList<E> asList() {
        ImmutableList<E> result = asListCache;
        return (result == null) ? (asListCache = createAsList()) : result;
    }

    @Override
    public int hashCode() {
        return SetHelpers.hashCodeOf(this);
    }

    @Override
    public Iterator iterator() {
        return elementIterator();
    }

    @SuppressWarnings("unchecked")
    public ImmutableList<E> createAsList() {
        return ImmutableList.copyOf((E[]) toArray());
    }

    /**
     * True only for HashedUniqueSet, the one subtype here that is given a hash sum at
     * construction.
     */
    public boolean isHashCodeFast() {
        return this instanceof HashedUniqueSet;
    }

    @Override
    public boolean equals(@NullableDecl Object object) {
        if (object == this) {
            return true;
        }

        // When both sets are hashed, different hash codes prove the sets are unequal without
        // comparing contents.
        if (object instanceof UniqueSet && isHashCodeFast()
                && ((UniqueSet<?>) object).isHashCodeFast() && hashCode() != object.hashCode()) {
            return false;
        }

        if (object instanceof Set) {
            Set<?> set = (Set<?>) object;
            // Equal sizes plus containsAll prove equality; a NullPointerException or
            // ClassCastException raised by the other set's elements counts as not equal.
            try {
                return size() == set.size() && containsAll(set);
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }
}
