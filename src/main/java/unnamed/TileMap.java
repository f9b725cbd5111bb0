package unnamed;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * A tiled layer over a tile set already in the image cache.
 */
public final class TileMap extends TiledLayer {
    public TileMap(int columns, int rows, String path, int tileWidth, int tileHeight) {
        super(columns, rows, ImageCache.getInstance().getImage(path), tileWidth, tileHeight);
    }
}
