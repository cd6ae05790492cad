/*
 * Checks SaltedCipher through CipherBuffer. It runs round trips for empty, short, exactly 16-byte
 * and multi-block inputs, and checks that decrypt returns a negative code when sealed bytes are
 * altered. sealed asserts that encrypt returns 0, and changed edits a copy so the sealed output
 * stays intact. The tests treat the first 16 sealed bytes as the salt.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import app.crypto.buffer.CipherBuffer;

public class SaltedCipherTest {
    private final SaltedCipher cipher = new SaltedCipher();

    private CipherBuffer sealed(byte[] plain) {
        CipherBuffer input = new CipherBuffer();
        input.appendBytes(plain);
        CipherBuffer output = new CipherBuffer();
        assertEquals(0, cipher.encrypt(input, output));
        return output;
    }

    private static CipherBuffer changed(CipherBuffer buffer, int index, int value) {
        CipherBuffer copy = new CipherBuffer();
        copy.appendBytes(buffer.toByteArray());
        // XOR by value flips the chosen bits in place through the Segment's mutable array; for
        // example, 0x80 turns 0x41 into 0xC1.
        copy.items.get(index).data[0] ^= (byte) value;
        return copy;
    }

    @Test
    public void decryptGivesBackWhatEncryptSealed() {
        for (String text : new String[] {"", "hello", "exactly 16 bytes", "a longer text that spans several SEED blocks"}) {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            CipherBuffer sealed = sealed(plain);
            CipherBuffer opened = new CipherBuffer();

            assertEquals(0, cipher.decrypt(sealed, opened));
            assertArrayEquals(plain, opened.toByteArray());
        }
    }

    @Test
    public void changedCiphertextOrHashIsRejected() {
        CipherBuffer sealed = sealed("hello".getBytes(StandardCharsets.UTF_8));
        int size = sealed.items.size();

        // Index 16 is the first byte after the salt, and size - 1 is the last byte of the output.
        assertTrue(cipher.decrypt(changed(sealed, 16, 0x01), new CipherBuffer()) < 0);
        assertTrue(cipher.decrypt(changed(sealed, size - 1, 0x80), new CipherBuffer()) < 0);
    }

    @Test
    public void saltThatNamesNoKeyIsRejected() {
        CipherBuffer sealed = sealed("hello".getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 16; i++) {
            sealed.items.get(i).data[0] = (byte) 0xFF;
        }

        assertTrue(cipher.decrypt(sealed, new CipherBuffer()) < 0);
    }
}
