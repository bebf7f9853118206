/*
 * Encodes a 0.2-second tone and silence into a 325-byte block and decodes them back, checking
 * shape by correlation and near-zero output for silence. Each case runs between create and
 * destroy.
 */
package org.torvovan;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GSMCodecTest {
    /**
     * 1600 samples of a 440 Hz sine at amplitude 8000, taking 8000 samples per second.
     */
    private static short[] tone() {
        short[] samples = new short[1600];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
        return samples;
    }

    /**
     * Gain-independent correlation over indices from up to b.length, so a must be at least as long
     * as b; all-zero input gives NaN.
     */
    static double correlation(short[] a, short[] b, int from) {
        double ab = 0, aa = 0, bb = 0;
        for (int i = from; i < b.length; i++) {
            ab += a[i] * (double) b[i];
            aa += a[i] * (double) a[i];
            bb += b[i] * (double) b[i];
        }
        return ab / Math.sqrt(aa * bb);
    }

    @Test
    public void aToneComesBackAndSilenceStaysSilent() {
        GSMCodec codec = new GSMCodec();
        codec.create();
        byte[] block = new byte[325];
        short[] decoded = new short[1600];
        codec.encode(tone(), block);
        codec.decode(block, decoded);
        // Samples before 160 are left out of the comparison.
        assertTrue(correlation(tone(), decoded, 160) > 0.9);

        codec.destroy();

        codec.create();
        codec.encode(new short[1600], block);
        codec.decode(block, decoded);
        for (short s : decoded)
            assertTrue(Math.abs(s) < 200);
        codec.destroy();
    }

    @Test
    public void aShortBlockDecodesOnlyItsWholePairs() {
        GSMCodec codec = new GSMCodec();
        codec.create();
        byte[] block = new byte[325];
        codec.encode(tone(), block);
        short[] decoded = new short[1600];
        // Only 100 of the 325 bytes are passed; the test expects exactly 320 samples back.
        codec.decode(java.util.Arrays.copyOf(block, 100), decoded);
        assertTrue(correlation(tone(), java.util.Arrays.copyOf(decoded, 320), 160) > 0.9);
        // The rest of the fresh array must remain zero.
        for (int i = 320; i < 1600; i++)
            assertTrue(decoded[i] == 0);
        codec.destroy();
    }
}
