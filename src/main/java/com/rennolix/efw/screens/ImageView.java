/*
 * Draws a sprite at the widget's position, clipped to the widget's size, which is taken from the
 * sprite.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;

public final class ImageView extends Widget {

    private Sprite image = null;

    public ImageView(String id, Sprite image) {
        super(id);
        this.x = 0;
        this.y = 0;
        if (image != null)
            setImage(image);
    }

    /**
     * The size follows the sprite, so a null sprite throws here, and the constructor skips the
     * call for null.
     */
    public final void setImage(Sprite image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public final void paint(Graphics g) {
        if (!visible) return;
        saveGraphicsState(g);
        g.translate(x, y);
        g.setClip(0, 0, width, height);
        image.draw(g, 0, 0, bgColor == -1);
        g.translate(-x, -y);
        restoreGraphicsState(g);
    }
}
