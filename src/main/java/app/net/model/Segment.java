/*
 * Pairs a label with an integer length, both set once in the constructor.
 */
package app.net.model;

import app.text.bytes.ByteXorDecoder;

public class Segment {
    public String label;
    public int length;

    public Segment(String label, int length) {
        this.label = label;
        this.length = length;
    }

    @Override
    public String toString() {
        // Length is appended as a bare number with no quote after it.
        return ByteXorDecoder.decode(new byte[]{}, 14) + label + '\'' +
                ByteXorDecoder.decode(new byte[]{}, 186) + length +
                '}';
    }
}
