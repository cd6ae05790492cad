/*
 * Stand-in for the outside cryptolib digest: a 32-byte SHA-256 digest, handed on to BouncyCastle.
 */
package cryptolib.digest;

import org.bouncycastle.crypto.digests.SHA256Digest;

public class Digest {
    private final SHA256Digest sha256 = new SHA256Digest();

    public void update(byte[] input, int offset, int length) {
        sha256.update(input, offset, length);
    }

    // Returns the digest of all bytes given since the last call, and starts over.
    public byte[] doFinal() {
        byte[] hash = new byte[sha256.getDigestSize()];
        sha256.doFinal(hash, 0);
        return hash;
    }
}
