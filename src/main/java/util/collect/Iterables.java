package util.collect;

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
        SetHelpers.SetView view = (SetHelpers.DerivedView) iterable;
        LazyIterator<Object> iterator = new DerivedViewIterator(view);
        return iterator.hasNext() ? (T) iterator.next() : defaultValue;
    }
}
