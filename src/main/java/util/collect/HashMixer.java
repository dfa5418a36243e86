/*
 * Holds the hash spreading step that HashedUniqueSet uses to pick its first probe slot.
 */
package util.collect;

public final class HashMixer {

    /**
     * Spreads the bits of a hash code so that nearby values land in different table slots.
     */
    public static int mix(int hashCode) {
        // Multiply, rotate left by 15 bits, multiply again; overflow wraps, and an input of 0
        // always gives 0.
        return 0x1b873593 * Integer.rotateLeft(hashCode * 0xcc9e2d51, 15);
    }
}
