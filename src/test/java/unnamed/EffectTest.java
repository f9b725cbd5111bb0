/*
 * Checks Effect's frame stepping, its end hook and its loop delay against a sprite from the
 * running game's resources. Also checks that XteaCipher round-trips data of any length and blends
 * colours.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.rennolix.efw.screens.Host;

public class EffectTest {

    /** An effect steps its sprite's frames inside its interval and calls its hook once at the end. */
    @Test
    public void effectStepsFramesInsideIntervalThenActivates() throws Exception {
        Host.start();
        Drawable star = new Drawable("/pictures/star.png", 16, 16, 0, 0, true);
        // A one-element array, so the anonymous subclass can count calls to activate.
        final int[] ended = new int[1];
        Effect effect = new Effect("star", star, 100, new int[] {2, 3, 1}) {
            public void activate() {
                ended[0]++;
            }
        };
        effect.setInterval(1000, 1500);
        effect.update(500);
        assertEquals(0, star.getFrame());
        int[] seen = new int[5];
        // Each 100 ms step inside the interval moves on one frame. For t = 1000 to 1400 the steps
        // are 0 to 4, which cycle through {2, 3, 1} as 2, 3, 1, 2, 3.
        for (int t = 1000; t < 1500; t += 100) {
            effect.update(t);
            seen[(t - 1000) / 100] = star.getFrame();
        }
        assertArrayEquals(new int[] {2, 3, 1, 2, 3}, seen);
        effect.update(1500);
        effect.update(1550);
        // Reaching the end at 1500 and going past it at 1550 still calls the hook only once.
        assertEquals(1, ended[0]);
        effect.setEnabled(false);
        effect.update(1200);
        effect.update(1600);
        assertEquals(1, ended[0]);
        // a loop delay holds the last frame of each pass before the next one
        Effect looped = new Effect("star", star, 100, new int[] {2, 3});
        looped.setLoopDelay(200);
        looped.setLoopCount(2);
        int[] frames = new int[8];
        for (int t = 0; t < 800; t += 100) {
            looped.update(t);
            frames[t / 100] = star.getFrame();
        }
        // At 0 and 100 ms the frames are 2 and 3. The 200 ms delay then holds 3 at 200 and 300 ms,
        // and the second pass repeats this from 400 ms.
        assertArrayEquals(new int[] {2, 3, 3, 3, 2, 3, 3, 3}, frames);
    }

    @Test
    public void cipherRoundTripsAnyLength() {
        XteaCipher cipher = new XteaCipher("SCORE_KEY_PLACEHOLDER".getBytes());
        // Lengths 0 to 17 cover empty input, part blocks, exactly 8 and 16 bytes, and sizes past
        // two blocks. Output is always whole 8-byte blocks, and decrypt gives back the exact
        // length.
        for (int n = 0; n <= 17; n++) {
            byte[] plain = new byte[n];
            for (int i = 0; i < n; i++) {
                plain[i] = (byte) (i * 37);
            }
            byte[] secret = cipher.encrypt(plain);
            assertEquals(0, secret.length % 8);
            assertArrayEquals(plain, cipher.decrypt(secret));
        }
        // A weight of 1 in 2 gives half of each channel: 255 / 2 = 127, or 0x7F.
        assertEquals(0x7F7F7F, XteaCipher.blendColor(0x000000, 0xFFFFFF, 1, 2));
    }
}
