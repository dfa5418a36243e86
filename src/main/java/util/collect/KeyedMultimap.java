/*
 * Multimap base that holds an ImmutableMap from each key to a FrozenCollection of values, along
 * with a total value count given at construction. size() returns that stored count instead of
 * summing, asMap() returns the map itself, and values are walked by MultimapValueIterator. clear
 * throws UnsupportedOperationException, and createAsMap and createKeySet throw AssertionError.
 */
package util.collect;

import com.google.common.collect.ImmutableMap;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class KeyedMultimap<K, V> extends BaseMultimap<K, V> implements Serializable {

    public final transient ImmutableMap<K, ? extends FrozenCollection<V>> map;
    // Expected to match the sum of the collection sizes in map; the constructor takes it as given
    // and does not check it.
    public final transient int totalSize;

    public KeyedMultimap(ImmutableMap<K, ? extends FrozenCollection<V>> map, int size) {
        this.map = map;
        this.totalSize = size;
    }

    @Override
    public boolean containsValue(@NullableDecl Object value) {
        // A null value returns false without running the superclass search.
        return value != null && super.containsValue(value);
    }

    @Override
    public Map<K, Collection<V>> createAsMap() {
        throw new AssertionError("should never be called");
    }

    @Override
    public Set<K> createKeySet() {
        // unreachable
        throw new AssertionError("unreachable");
    }

    @Override
    public Iterator valueIterator() {
        return new MultimapValueIterator(this);
    }

    @Override
    public int size() {
        return totalSize;
    }

    @Override
    @Deprecated
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map asMap() {
        return map;
    }

    // Holds only a mutable CompactMap from each key to its collection of values.
    public static class Builder<K, V> {

        public Map<K, Collection<V>> map = new CompactMap<>();
    }
}
