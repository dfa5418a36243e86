/*
 * Base for multimaps that show each key's values as one collection through asMap. Subclasses
 * supply the map, the key set, the value iterator, size and clear, and containsValue is built on
 * asMap.
 */
package util.collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class BaseMultimap<K, V> {

    /**
     * Scans each key's collection in turn and stops at the first match; an empty map gives false.
     */
    public boolean containsValue(Object value) {
        for (Collection<V> collection : asMap().values()) {
            if (collection.contains(value)) {
                return true;
            }
        }
        return false;
    }

    public abstract Map<K, Collection<V>> createAsMap();

    public abstract Set<K> createKeySet();

    public abstract Iterator<V> valueIterator();

    public abstract int size();

    public abstract void clear();

    public abstract Map<K, Collection<V>> asMap();
}
