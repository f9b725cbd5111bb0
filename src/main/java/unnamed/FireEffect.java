package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fire: heat rises from a random bottom row and cools on the way up; each step of the
 * animation loop moves it on, and draw paints the heat as colours from black over red to white.
 */
public final class FireEffect extends Sprite implements Runnable {
    private final int width;
    private final int height;
    private final int[] heat;
    private final int[] rgb;
    private final Random random = new Random();

    public FireEffect(int width, int height) {
        this.width = width;
        this.height = height;
        // One row more than is shown: the bottom row holds the random heat source and is never
        // drawn.
        heat = new int[width * (height + 1)];
        rgb = new int[width * height];
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final synchronized void run() {
        for (int x = 0; x < width; x++) {
            heat[height * width + x] = random.nextInt(256);
        }
        // Rows run top down, so each reads the row below before that row is updated in this step.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int below = (y + 1) * width + x;
                // The cell below counts twice and its neighbours once, with the cell below itself
                // standing in at the edges; the sum / 4 - 3 cools it: 200, 100, 100 give 147.
                int sum = heat[below] * 2 + heat[below - (x > 0 ? 1 : 0)] + heat[below + (x < width - 1 ? 1 : 0)];
                heat[y * width + x] = Math.max(0, sum / 4 - 3);
            }
        }
    }

    public final synchronized void draw(Graphics g, int x, int y, boolean transparent) {
        for (int i = 0; i < rgb.length; i++) {
            // Heat times 3 fills red first, then green, then blue: heat 100 gives red 255, green
            // 45, blue 0.
            int v = heat[i] * 3;
            int color = (Math.min(255, v) << 16) | (Math.max(0, Math.min(255, v - 255)) << 8) | Math.max(0, Math.min(255, v - 510));
            // Cold cells turn fully transparent only when transparent is set.
            rgb[i] = (heat[i] == 0 && transparent) ? 0 : 0xff000000 | color;
        }
        g.drawImage(Image.createRGBImage(rgb, width, height, transparent), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
