/*
 * Draws a cached image in a widget's area. The two-argument constructor sizes the widget to the
 * image, and paint centres it between optional background and foreground layers inside a border of
 * nested rectangles. The sized constructor tiles the area instead, computing each tile's offset
 * once; the clip set in paint cuts off the overhang of edge tiles.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;
import unnamed.ImageCache;

public final class TiledImageWidget extends Widget {
    private String imageName;
    private boolean tiled;
    private int rows;
    private int columns;
    private int[][] tileOffsets;

    public TiledImageWidget(String name, String imageName) {
        super(name);
        this.tiled = false;
        this.imageName = imageName;
        // The image is loaded into the cache before its size is read, since the widget's width and
        // height come from the cached image.
        ImageCache.getInstance().loadImage(imageName);
        this.width = ImageCache.getInstance().getImage(this.imageName).getWidth();
        this.height = ImageCache.getInstance().getImage(this.imageName).getHeight();
        this.x = 0;
        this.y = 0;
    }

    public TiledImageWidget(String name, String imageName, int width, int height) {
        super(name);
        this.imageName = imageName;
        this.width = width;
        this.height = height;
        this.tiled = true;
        ImageCache.getInstance().loadImage(imageName);
        int tileWidth = ImageCache.getInstance().getImage(this.imageName).getWidth();
        int tileHeight = ImageCache.getInstance().getImage(this.imageName).getHeight();
        // Counts round up so partial tiles cover the edges: a 100 by 50 area with a 32 by 32 image
        // gives 4 columns and 2 rows, eight tiles in all.
        this.columns = (this.width / tileWidth);
        if (this.width % tileWidth != 0)
            this.columns += 1;
        this.rows = (this.height / tileHeight);
        if (this.height % tileHeight != 0)
            this.rows += 1;

        // Top-left position of every tile needed to cover the area
        this.tileOffsets = new int[this.columns * this.rows][2];
        int index = 0;
        for (int column = 0; column < this.columns; column++) {
            for (int row = 0; row < this.rows; row++) {
                this.tileOffsets[index][0] = column * tileWidth;
                this.tileOffsets[index][1] = row * tileHeight;
                index++;
            }
        }
    }

    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        saveGraphicsState(g);
        g.translate(this.x, this.y);
        g.setClip(0, 0, this.width, this.height);
        if (this.tiled) {
            for (int i = 0; i < this.tileOffsets.length; i++) {
                g.drawImage(ImageCache.getInstance().getImage(this.imageName), this.tileOffsets[i][0],
                        this.tileOffsets[i][1], 0);
            }
        } else {
            if (this.background != null)
                this.background.paint(g);
            // With a 40 by 40 widget and a 20 by 10 image the image is drawn at (10, 15); an image
            // larger than the widget gets negative offsets and is clipped.
            g.drawImage(ImageCache.getInstance().getImage(this.imageName), this.width / 2 -
                            ImageCache.getInstance().getImage(this.imageName).getWidth() / 2, this.height / 2 -
                            ImageCache.getInstance().getImage(this.imageName).getHeight() / 2, 0);

            if (this.foreground != null)
                this.foreground.paint(g);
            g.setColor(this.borderColor);
            for (int i = 0; i < this.borderWidth; i++) {
                // Each pass draws a rectangle one pixel further inside; drawRect covers width plus
                // one pixels, hence the minus one so the outer ring stays within the clip.
                g.drawRect(i, i, this.width - (i << 1) - 1, this.height - (i << 1) - 1);
            }
        }

        g.translate(-this.x, -this.y);
        restoreGraphicsState(g);
    }
}
