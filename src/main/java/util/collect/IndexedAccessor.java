/*
 * Base list iterator whose subclasses only say how to read an index. It keeps a cursor between 0
 * and size, moves it for next and previous, and throws when a move would leave that range.
 */
package util.collect;

import com.google.common.collect.UnmodifiableListIterator;

import java.util.NoSuchElementException;

/**
 * A read-only list iterator over positions 0 to size, starting at index; get reads a position.
 */
public abstract class IndexedAccessor<T> extends UnmodifiableListIterator<T> {
    public final int size;
    public int position;

    public IndexedAccessor(int index, int size) {
        this.position = index;
        this.size = size;
    }

    public abstract T get(int index);

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads at the cursor, then advances it. With index 1 and size 3, next returns get(1) and
        // leaves position at 2.
        return get(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final T previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Steps back before reading, so calling previous right after next returns the same element
        // again.
        return get(--position);
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }
}
