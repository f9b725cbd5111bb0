package unnamed;

import javax.microedition.lcdui.game.LayerManager;

/**
 * The game's layer stack.
 */
public final class SpriteLayer extends LayerManager {
}
