package math.geom.util;

/**
 * Accumulates a hash code the way java.util.Arrays.hashCode does: start at 1, then
 * 31 * hash + each value's hash. Equal sequences of values give equal hashes.
 */
public class HashCodeCalculator {
    public int hash = 1;

    public HashCodeCalculator append(double value) {
        long bits = Double.doubleToLongBits(value);
        // Folds the bits the same way as Double.hashCode. Overflow wraps, and 0.0 and -0.0 hash
        // differently.
        hash = 31 * hash + (int) (bits ^ (bits >>> 32));
        return this;
    }
}
