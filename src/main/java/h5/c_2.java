package h5;

import java.io.File;
import java.util.Comparator;

/**
 * File orders by name: f newest first (descending), g oldest first (ascending).
 */
public final class c_2 {
    public static final Comparator<File> f = (f1, f2) -> f2.getName().compareTo(f1.getName());
    public static final Comparator<File> g = (f1, f2) -> f1.getName().compareTo(f2.getName());
}
