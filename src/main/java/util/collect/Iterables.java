package util.collect;

import com.google.common.collect.Sets;

import java.util.Iterator;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class Iterables {

    /**
     * Returns the first element of the given view, or {@code defaultValue} if it is empty.
     */
    @NullableDecl
    @SuppressWarnings("unchecked")
    public static <T> T firstOrDefault(Iterable<? extends T> iterable, @NullableDecl T defaultValue) {
        // The argument must be a derived set view; any other Iterable fails this cast with
        // ClassCastException.
        Sets.SetView view = (Sets.SetView) iterable;
        Iterator<Object> iterator = view.iterator();
        return iterator.hasNext() ? (T) iterator.next() : defaultValue;
    }
}
