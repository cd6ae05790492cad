/*
 * Stand-in for the outside cryptolib block cipher: SEED (128-bit blocks, 128-bit key), handed on to
 * BouncyCastle's SEEDEngine. The 32-int round-key table carries the key in its first four ints;
 * SEEDEngine expands it into the round keys itself.
 */
package cryptolib.cipher;

import java.util.Arrays;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public class BlockCipher {
    public void makeRoundKeys(byte[] key, int[] roundKeys) {
        clear(roundKeys);
        bytesToInts(roundKeys, key, 0, 16);
    }

    public void encryptBlock(int[] out, int[] in, int[] roundKeys) {
        process(true, out, in, roundKeys);
    }

    public void decryptBlock(int[] out, int[] in, int[] roundKeys) {
        process(false, out, in, roundKeys);
    }

    public void clear(int[] block) {
        Arrays.fill(block, 0);
    }

    // Packs length bytes from src[offset] big-endian into ints.
    public void bytesToInts(int[] dst, byte[] src, int offset, int length) {
        for (int i = 0; i < length; i++) {
            dst[i / 4] |= (src[offset + i] & 0xFF) << (24 - 8 * (i % 4));
        }
    }

    public void intsToBytes(byte[] dst, int offset, int[] src, int length) {
        for (int i = 0; i < length; i++) {
            dst[offset + i] = (byte) (src[i / 4] >>> (24 - 8 * (i % 4)));
        }
    }

    private void process(boolean encrypt, int[] out, int[] in, int[] roundKeys) {
        byte[] key = new byte[16];
        byte[] input = new byte[16];
        byte[] output = new byte[16];
        intsToBytes(key, 0, roundKeys, 16);
        intsToBytes(input, 0, in, 16);
        SEEDEngine engine = new SEEDEngine();
        engine.init(encrypt, new KeyParameter(key));
        engine.processBlock(input, 0, output, 0);
        clear(out);
        bytesToInts(out, output, 0, 16);
    }
}
