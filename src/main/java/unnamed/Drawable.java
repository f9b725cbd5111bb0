package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A picture of a widget: the cached image of the path (loaded if absent), scaled to the resize
 * size when one is given (non-zero; alpha kept when processAlpha is set), and cut into frames
 * when frame sizes are given.
 */
public final class Drawable extends Sprite {

    public Drawable(String path, int frameWidth, int frameHeight, int resizeWidth, int resizeHeight,
            boolean processAlpha) {
        super(image(path, resizeWidth, resizeHeight, processAlpha), frameWidth, frameHeight);
    }

    public Drawable(String path, int resizeWidth, int resizeHeight, boolean processAlpha) {
        super(image(path, resizeWidth, resizeHeight, processAlpha));
    }

    private static Image image(String path, int width, int height, boolean processAlpha) {
        // Loaded on first use; later Drawables of the same path share the cached image.
        if (ImageCache.getInstance().getImage(path) == null) {
            ImageCache.getInstance().loadImage(path);
        }
        Image source = ImageCache.getInstance().getImage(path);
        int w = source.getWidth();
        int h = source.getHeight();
        // Without a resize the cached image itself is used, unscaled.
        if (width == 0 && height == 0) {
            return source;
        }
        // A zero side keeps the source size: 0 by 48 on a 96 by 96 image gives 96 by 48.
        int newWidth = width == 0 ? w : width;
        int newHeight = height == 0 ? h : height;
        int[] pixels = new int[w * h];
        source.getRGB(pixels, 0, w, 0, 0, w, h);
        int[] scaled = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                // Nearest neighbour: target x takes source x * w / newWidth, so doubling the width
                // repeats each pixel twice.
                scaled[y * newWidth + x] = pixels[(y * h / newHeight) * w + x * w / newWidth];
            }
        }
        return Image.createRGBImage(scaled, newWidth, newHeight, processAlpha);
    }
}
