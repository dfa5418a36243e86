/*
 * Both orders use case-sensitive String.compareTo on the bare name, so "B.mp4" sorts before
 * "a.mp4" when ascending.
 */
package sorting;

import java.io.File;
import java.util.Comparator;

/**
 * File orders by name: NAME_DESCENDING newest first, NAME_ASCENDING oldest first.
 */
public final class FileOrder {
    public static final Comparator<File> NAME_DESCENDING = (f1, f2) -> f2.getName().compareTo(f1.getName());
    public static final Comparator<File> NAME_ASCENDING = (f1, f2) -> f1.getName().compareTo(f2.getName());
}
