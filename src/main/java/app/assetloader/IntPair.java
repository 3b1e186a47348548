/*
 * Immutable pair of ints; getWidth returns the same value as getFirst.
 */
package app.assetloader;

public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getWidth() {
        return first;
    }
}
