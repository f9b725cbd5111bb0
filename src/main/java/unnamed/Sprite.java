package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A picture drawn by code (not an lcdui Sprite).
 */
public abstract class Sprite {
    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Subclasses paint with Graphics calls rather than from an Image.
     */
    public abstract void draw(Graphics g, int x, int y, boolean transparent);
}
