/*
 * Gives IndexedAccessor its element lookup by reading a backing array through a fixed offset, so a
 * list iterator can walk part of an array that it holds by reference.
 */
package util.collect;

/**
 * Indexed access to a slice of an array starting at {@code offset}.
 */
public final class ArrayIterator<T> extends IndexedAccessor<T> {

    /**
     * Shared instance over nothing: with size 0 and position 0, both hasNext and hasPrevious are
     * false.
     */
    public static final IndexedAccessor EMPTY = new ArrayIterator<>(
            new Object[0], 0, 0, 0);

    public final T[] elements;
    public final int offset;

    /**
     * Example: with an array of length 5, offset 2, index 0 and size 3, next returns elements[2]
     * to elements[4] in turn.
     */
    public ArrayIterator(T[] elements, int offset, int index, int size) {
        super(index, size);
        this.elements = elements;
        this.offset = offset;
    }

    @Override
    public T get(int index) {
        // Index is relative to offset. Only the array's own bounds are checked here, not size.
        return elements[offset + index];
    }
}
