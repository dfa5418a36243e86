/*
 * Stores a set twice. elements keeps the order used for iteration, and table is an open-addressed
 * hash table that only contains reads. hashCode and size are fixed at construction, so whoever
 * builds an instance must pass the Set hash code and the number of used entries of elements.
 */
package util.collect;

import java.util.Iterator;

/**
 * A set of two or more elements: elements holds them in insertion order, table at their probed
 * slots.
 */
public final class HashedUniqueSet<E> extends UniqueSet<E> {
    /**
     * A null table makes contains return false at once, and size 0 gives an iterator with nothing
     * to return.
     */
    public static final HashedUniqueSet<Object> EMPTY =
            new HashedUniqueSet<>(new Object[0], 0, null, 0, 0);

    public final transient Object[] elements;
    public final transient int hashCode;
    public final transient Object[] table;
    public final transient int mask;
    public final transient int size;

    public HashedUniqueSet(Object[] elements, int hashCode, Object[] table, int mask, int size) {
        this.elements = elements;
        this.hashCode = hashCode;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public boolean contains(Object target) {
        // Null is never looked up in the table, so a null target counts as absent without probing.
        if (target == null || table == null) {
            return false;
        }
        // Linear probing starts at the mixed hash and moves one slot at a time, masked into the
        // table. An empty slot ends the search, so the table must keep at least one null slot for
        // a missing target to end the loop.
        for (int i = HashMixer.mix(target.hashCode()); ; i++) {
            Object candidate = table[i & mask];
            if (candidate == null) {
                return false;
            } else if (candidate.equals(target)) {
                return true;
            }
        }
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<E> elementIterator() {
        // Only the first size entries of elements are visited, starting at position 0.
        return new ArrayIterator<>((E[]) elements, 0, 0, size);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
