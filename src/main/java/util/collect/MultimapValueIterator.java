/*
 * Iterates every value of a KeyedMultimap by walking the map's value collections one after
 * another. Values therefore come grouped by key, in the order of the map's values view.
 */
package util.collect;

import com.google.common.collect.UnmodifiableIterator;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Walks every key's value collection in turn.
 */
public final class MultimapValueIterator<V> extends UnmodifiableIterator<V> {
    public final Iterator<? extends Collection<V>> collections;
    /**
     * Starts empty so that the first call to next pulls in the first collection.
     */
    public Iterator<V> values = Collections.emptyIterator();

    public MultimapValueIterator(KeyedMultimap<?, V> multimap) {
        this.collections = multimap.map.values().iterator();
    }

    @Override
    public boolean hasNext() {
        return values.hasNext() || collections.hasNext();
    }

    @Override
    public V next() {
        // Moves to the next collection only once the current one is used up, then takes that
        // collection's first value. hasNext counts any remaining collection as a value still to
        // come, which holds when no collection is empty.
        if (!values.hasNext()) {
            values = collections.next().iterator();
        }
        return values.next();
    }
}
