// Stand-in backend part: QR code images for GetQRCode (byte mode, error correction level L, mask 0), written as PNG with the JDK.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class QrCode {
    static final int[] ECC_L = {-1, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18, 20, 24, 26, 30, 22, 24, 28, 30, 28, 28, 28, 28, 30, 30, 26, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
    static final int[] BLOCKS_L = {-1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 4, 6, 6, 6, 6, 7, 8, 8, 9, 9, 10, 12, 12, 12, 13, 14, 15, 16, 17, 18, 19, 19, 20, 21, 22, 24, 25};

    final int version, size;
    final boolean[][] dark, fixed;

    static byte[] png(String text) throws Exception {
        QrCode q = new QrCode(text.getBytes(StandardCharsets.UTF_8));
        int scale = 8, border = 4, n = (q.size + 2 * border) * scale;
        BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < n; y++)
            for (int x = 0; x < n; x++) {
                int mx = x / scale - border, my = y / scale - border;
                boolean d = mx >= 0 && my >= 0 && mx < q.size && my < q.size && q.dark[my][mx];
                img.setRGB(x, y, d ? 0x000000 : 0xFFFFFF);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    QrCode(byte[] data) {
        // Only byte mode is tried when sizing, so the version is the smallest that fits the text
        // as raw bytes. A full QR encoder can also use numeric, alphanumeric or kanji segments,
        // which fit digit-only or upper-case text into a smaller version.
        int v = 1;
        while (v < 40 && dataCodewords(v) * 8 < 4 + (v < 10 ? 8 : 16) + data.length * 8) v++;
        if (dataCodewords(v) * 8 < 4 + 16 + data.length * 8) throw new IllegalArgumentException("too long for a QR code");
        version = v;
        size = v * 4 + 17;
        dark = new boolean[size][size];
        fixed = new boolean[size][size];
        drawFunctionPatterns();
        drawCodewords(interleave(encode(data)));
        // Mask 0 is XORed onto every module outside the function patterns and is never replaced. A
        // full encoder tries all eight masks and keeps the one with the lowest penalty score, so
        // these images can hold long runs or blocks that a chosen mask would break up.
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) if (!fixed[y][x] && (x + y) % 2 == 0) dark[y][x] = !dark[y][x];
        drawFormatBits();
    }

    static int rawModules(int v) {
        int r = (16 * v + 128) * v + 64;
        if (v >= 2) { int a = v / 7 + 2; r -= (25 * a - 10) * a - 55; if (v >= 7) r -= 36; }
        return r;
    }

    static int dataCodewords(int v) { return rawModules(v) / 8 - ECC_L[v] * BLOCKS_L[v]; }

    byte[] encode(byte[] data) {
        int cap = dataCodewords(version) * 8;
        StringBuilder bits = new StringBuilder("0100");
        append(bits, data.length, version < 10 ? 8 : 16);
        for (byte b : data) append(bits, b & 0xFF, 8);
        append(bits, 0, Math.min(4, cap - bits.length()));
        append(bits, 0, (8 - bits.length() % 8) % 8);
        for (int pad = 0xEC; bits.length() < cap; pad ^= 0xEC ^ 0x11) append(bits, pad, 8);
        byte[] r = new byte[cap / 8];
        for (int i = 0; i < bits.length(); i++) if (bits.charAt(i) == '1') r[i >> 3] |= 1 << (7 - (i & 7));
        return r;
    }

    static void append(StringBuilder sb, int val, int len) {
        for (int i = len - 1; i >= 0; i--) sb.append(((val >>> i) & 1) == 1 ? '1' : '0');
    }

    byte[] interleave(byte[] data) {
        int nb = BLOCKS_L[version], ecl = ECC_L[version], raw = rawModules(version) / 8;
        int shortBlocks = nb - raw % nb, shortLen = raw / nb;
        byte[][] blocks = new byte[nb][];
        byte[] div = divisor(ecl);
        for (int i = 0, k = 0; i < nb; i++) {
            int dl = shortLen - ecl + (i < shortBlocks ? 0 : 1);
            byte[] dat = java.util.Arrays.copyOfRange(data, k, k + dl);
            k += dl;
            byte[] block = new byte[shortLen + 1];
            System.arraycopy(dat, 0, block, 0, dl);
            byte[] ecc = remainder(dat, div);
            System.arraycopy(ecc, 0, block, block.length - ecl, ecl);
            blocks[i] = block;
        }
        byte[] out = new byte[raw];
        int n = 0;
        for (int i = 0; i < blocks[0].length; i++)
            for (int j = 0; j < nb; j++)
                if (i != shortLen - ecl || j >= shortBlocks) out[n++] = blocks[j][i];
        return out;
    }

    static byte[] divisor(int degree) {
        byte[] r = new byte[degree];
        r[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < r.length; j++) {
                r[j] = (byte) mul(r[j] & 0xFF, root);
                if (j + 1 < r.length) r[j] ^= r[j + 1];
            }
            root = mul(root, 0x02);
        }
        return r;
    }

    static byte[] remainder(byte[] data, byte[] div) {
        byte[] r = new byte[div.length];
        for (byte b : data) {
            int f = (b ^ r[0]) & 0xFF;
            System.arraycopy(r, 1, r, 0, r.length - 1);
            r[r.length - 1] = 0;
            for (int i = 0; i < r.length; i++) r[i] ^= mul(div[i] & 0xFF, f);
        }
        return r;
    }

    static int mul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    void set(int x, int y, boolean d) { dark[y][x] = d; fixed[y][x] = true; }

    void drawFunctionPatterns() {
        for (int i = 0; i < size; i++) { set(6, i, i % 2 == 0); set(i, 6, i % 2 == 0); }
        finder(3, 3); finder(size - 4, 3); finder(3, size - 4);
        int[] al = alignmentPositions();
        for (int i = 0; i < al.length; i++)
            for (int j = 0; j < al.length; j++)
                if (!(i == 0 && j == 0 || i == 0 && j == al.length - 1 || i == al.length - 1 && j == 0))
                    for (int dy = -2; dy <= 2; dy++)
                        for (int dx = -2; dx <= 2; dx++) set(al[i] + dx, al[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        drawFormatBits();
        if (version >= 7) {
            int rem = version;
            for (int i = 0; i < 12; i++) rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean b = ((bits >>> i) & 1) != 0;
                int a = size - 11 + i % 3, c = i / 3;
                set(a, c, b);
                set(c, a, b);
            }
        }
    }

    void finder(int x, int y) {
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy)), xx = x + dx, yy = y + dy;
                if (xx >= 0 && xx < size && yy >= 0 && yy < size) set(xx, yy, d != 2 && d != 4);
            }
    }

    int[] alignmentPositions() {
        if (version == 1) return new int[0];
        int n = version / 7 + 2;
        int step = version == 32 ? 26 : (version * 4 + n * 2 + 1) / (n * 2 - 2) * 2;
        int[] r = new int[n];
        r[0] = 6;
        for (int i = n - 1, pos = size - 7; i >= 1; i--, pos -= step) r[i] = pos;
        return r;
    }

    /** Format bits for level L (01) and mask 0. */
    void drawFormatBits() {
        int data = 1 << 3, rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
        set(8, size - 8, true);
    }

    static boolean bit(int x, int i) { return ((x >>> i) & 1) != 0; }

    void drawCodewords(byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!fixed[y][x] && i < data.length * 8) {
                        dark[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
        }
    }
}
