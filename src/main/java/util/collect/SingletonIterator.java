/*
 * Iterator over exactly one element: hasNext stays true until next has been called once, and any
 * later next throws NoSuchElementException. A null element is returned like any other value.
 */
package util.collect;

import com.google.common.collect.UnmodifiableIterator;

import java.util.NoSuchElementException;

public final class SingletonIterator extends UnmodifiableIterator<Object> {
    public final Object element;
    public boolean consumed;

    public SingletonIterator(Object element) {
        this.element = element;
    }

    @Override
    public boolean hasNext() {
        return !consumed;
    }

    @Override
    public Object next() {
        if (consumed) {
            throw new NoSuchElementException();
        } else {
            consumed = true;
            return element;
        }
    }
}
