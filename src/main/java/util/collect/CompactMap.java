package util.collect;

import java.util.LinkedHashMap;

/**
 * Insertion-ordered map the multimap builder collects into.
 */
public class CompactMap<K, V> extends LinkedHashMap<K, V> {
}
