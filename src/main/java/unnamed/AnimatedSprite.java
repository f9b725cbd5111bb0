package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite cut from a picture already in the image cache. The frames are laid out again in a
 * square grid, one more cell per side until all fit: MicroEmulator's pixel-level collision finds
 * a frame through the sheet's row count where the column count belongs, which is only right when
 * both are equal.
 */
public class AnimatedSprite extends Sprite {
    public AnimatedSprite(String path, int frameWidth, int frameHeight) {
        super(squareSheet(ImageCache.getInstance().getImage(path), frameWidth, frameHeight), frameWidth, frameHeight);
    }

    private static Image squareSheet(Image sheet, int frameWidth, int frameHeight) {
        // Only whole frames count; a partial column or row at the sheet's edge is dropped.
        int columns = sheet.getWidth() / frameWidth;
        int frames = columns * (sheet.getHeight() / frameHeight);
        // Smallest side with side * side >= frames: 5 frames give a 3 by 3 grid, 4 frames a 2 by
        // 2.
        int side = 1;
        while (side * side < frames) {
            side++;
        }
        int[] frame = new int[frameWidth * frameHeight];
        int[] square = new int[side * frameWidth * side * frameHeight];
        for (int f = 0; f < frames; f++) {
            sheet.getRGB(frame, 0, frameWidth, (f % columns) * frameWidth, (f / columns) * frameHeight, frameWidth, frameHeight);
            // Frame f goes to row f / side, column f % side of the square, so the frame order is
            // kept.
            int offset = (f / side) * frameHeight * side * frameWidth + (f % side) * frameWidth;
            for (int y = 0; y < frameHeight; y++) {
                System.arraycopy(frame, y * frameWidth, square, offset + y * side * frameWidth, frameWidth);
            }
        }
        // Alpha is processed, so unused cells, left as 0, come out fully transparent.
        return Image.createRGBImage(square, side * frameWidth, side * frameHeight, true);
    }
}
