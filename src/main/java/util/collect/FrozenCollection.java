/*
 * Base for read-only collections. Subclasses supply an element iterator and a list view, and the
 * inherited single-element mutators are sealed off here.
 */
package util.collect;

import com.google.common.collect.ImmutableList;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * A collection whose contents never change; add and remove always throw.
 */
public abstract class FrozenCollection<E> extends AbstractCollection<E> {

    public abstract Iterator<E> elementIterator();

    public abstract ImmutableList<E> asList();

    /**
     * Final, so no subclass can turn mutation back on; AbstractCollection.addAll calls add, so it
     * also throws when given a non-empty argument.
     */
    @Override
    @Deprecated
    public final boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }
}
