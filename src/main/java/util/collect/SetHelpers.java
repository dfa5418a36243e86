/*
 * Holds a helper that computes a Set hash code in one pass over the set.
 */
package util.collect;

import java.util.Set;

public final class SetHelpers {

    /**
     * The Set hashCode contract: the sum of the elements' hash codes, 0 for null.
     */
    public static int hashCodeOf(Set<?> set) {
        int hashCode = 0;
        for (Object element : set) {
            // The sum wraps on overflow. For Integers {1, null, 3} the result is 1 + 0 + 3 = 4.
            hashCode += element != null ? element.hashCode() : 0;
        }
        return hashCode;
    }
}
