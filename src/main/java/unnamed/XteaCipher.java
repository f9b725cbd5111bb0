package unnamed;

/**
 * XTEA block cipher (64 rounds, 8-byte blocks) over the first 16 bytes of the key. The input is
 * padded to whole blocks with n bytes of value n (1 to 8), which decrypt removes again.
 */
public final class XteaCipher {

    /**
     * Decrypt starts sum at DELTA * 32, which wraps in int exactly as the encrypt sum does.
     */
    private static final int DELTA = 0x9E3779B9;

    private final int[] key = new int[4];

    public XteaCipher(byte[] keyBytes) {
        for (int i = 0; i < 16 && i < keyBytes.length; i++) {
            // Big-endian: bytes 0 to 3 make key[0], with byte 0 in the top 8 bits. Words past a
            // shorter key stay zero.
            key[i >> 2] |= (keyBytes[i] & 0xff) << (24 - ((i & 3) << 3));
        }
    }

    public final byte[] encrypt(byte[] data) {
        // Always pads. 13 bytes get three bytes of 3; 16 bytes get a whole block of eight 8s.
        int pad = 8 - data.length % 8;
        byte[] out = new byte[data.length + pad];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int i = data.length; i < out.length; i++) {
            out[i] = (byte) pad;
        }
        for (int i = 0; i < out.length; i += 8) {
            int v0 = readInt(out, i), v1 = readInt(out, i + 4), sum = 0;
            // 32 cycles of two half-rounds each make the 64 rounds.
            for (int r = 0; r < 32; r++) {
                v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
                sum += DELTA;
                v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
            }
            writeInt(out, i, v0);
            writeInt(out, i + 4, v1);
        }
        return out;
    }

    /**
     * Returns an empty array for data that is not whole blocks or whose padding does not check.
     */
    public final byte[] decrypt(byte[] data) {
        if (data.length == 0 || data.length % 8 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i += 8) {
            // Starts from the sum encrypt ends with and runs the half-rounds in reverse order.
            int v0 = readInt(data, i), v1 = readInt(data, i + 4), sum = DELTA * 32;
            for (int r = 0; r < 32; r++) {
                v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
                sum -= DELTA;
                v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
            }
            writeInt(out, i, v0);
            writeInt(out, i + 4, v1);
        }
        // Only the last byte is read as the pad length.
        int pad = out[out.length - 1];
        if (pad < 1 || pad > 8) {
            return new byte[0];
        }
        byte[] plain = new byte[out.length - pad];
        System.arraycopy(out, 0, plain, 0, plain.length);
        return plain;
    }

    /**
     * Each RGB channel moves from c1 towards c2 by n/d of the way.
     */
    public static int blendColor(int c1, int c2, int n, int d) {
        // Blue, green and red sit at shifts 0, 8 and 16; alpha is dropped. c1 0x000000, c2
        // 0x0000FF, n 1, d 2 gives 0x00007F. d of 0 throws.
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (c1 >> shift) & 0xff;
            int b = (c2 >> shift) & 0xff;
            result |= ((a + (b - a) * n / d) & 0xff) << shift;
        }
        return result;
    }

    private static int readInt(byte[] b, int off) {
        // The first byte needs no mask, because the shift by 24 pushes its sign bits out.
        return (b[off] << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }
}
