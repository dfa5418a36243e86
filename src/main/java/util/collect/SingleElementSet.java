/*
 * A one-element set that keeps its element and hash code, so size, contains and hashCode need no
 * table and no loop.
 */
package util.collect;

import com.google.common.base.Preconditions;

import java.util.Iterator;

public final class SingleElementSet<E> extends UniqueSet<E> {
    public final transient E element;
    public final transient int hashCode;

    public SingleElementSet(E element) {
        // checkNotNull runs as an argument before element.hashCode(), so null is rejected by
        // Preconditions; otherwise the element's own hash code is stored.
        this(Preconditions.checkNotNull(element), element.hashCode());
    }

    /**
     * The hash code is taken as given, so callers must pass element.hashCode() for this set to
     * meet the Set hashCode contract.
     */
    public SingleElementSet(E element, int hashCode) {
        this.element = element;
        this.hashCode = hashCode;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean contains(Object target) {
        return element.equals(target);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<E> elementIterator() {
        return (Iterator<E>) new SingletonIterator(element);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
