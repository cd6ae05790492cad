/*
 * Stores bytes one per Segment in a growable list, appends them singly or from a slice of an
 * array, and reads back single bytes, ranges or the whole contents. Each Segment's data array
 * stays mutable, so a caller holding the list can change a stored byte in place.
 */
package app.crypto.buffer;

import java.util.ArrayList;

/**
 * Growable byte store for SaltedCipher: one segment a byte. items and segments name the same list.
 */
public class CipherBuffer {
    public static class Segment {
        public final byte[] data = new byte[1];

        public Segment(byte value) {
            data[0] = value;
        }

        public byte getValue() {
            return data[0];
        }
    }

    public final ArrayList<Segment> items = new ArrayList<>();
    /**
     * This is the same list object as items, not a copy, so anything added through either field is
     * seen by both.
     */
    public final ArrayList<Segment> segments = items;

    public void appendByte(byte value) {
        items.add(new Segment(value));
    }

    public void appendBytes(byte[] values) {
        write(values, 0, values.length);
    }

    public void write(byte[] values, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            appendByte(values[i]);
        }
    }

    public byte byteAt(int index) {
        return items.get(index).getValue();
    }

    // Throws IndexOutOfBoundsException when the range passes the end.
    public byte[] getBytes(int offset, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = byteAt(offset + i);
        }
        return result;
    }

    public byte[] toByteArray() {
        return getBytes(0, items.size());
    }
}
