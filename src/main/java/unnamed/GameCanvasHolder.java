package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas on screen, and the translation of its key codes into the codes the screens test:
 * digits 200-209, '*' 210, '#' 211, the game actions UP/DOWN/LEFT/RIGHT/FIRE 221-225, the left
 * soft key -203 and the right soft key -202.
 */
public final class GameCanvasHolder {
    private static final GameCanvasHolder instance = new GameCanvasHolder();

    private GameCanvas canvas;

    private GameCanvasHolder() {
    }

    public static GameCanvasHolder getInstance() {
        return instance;
    }

    public final void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final GameCanvas getCanvas() {
        return canvas;
    }

    public final int translateKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // KEY_NUM0 to KEY_NUM9 are consecutive, so key 5 gives 205.
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        if (keyCode == Canvas.KEY_STAR) {
            return 210;
        }
        if (keyCode == Canvas.KEY_POUND) {
            return 211;
        }
        // The soft keys are matched by code before getGameAction is asked.
        if (keyCode == -6) {
            return -203;
        }
        if (keyCode == -7) {
            return -202;
        }
        // Needs setCanvas first; keys with no game action come back unchanged.
        switch (canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                return 221;
            case Canvas.DOWN:
                return 222;
            case Canvas.LEFT:
                return 223;
            case Canvas.RIGHT:
                return 224;
            case Canvas.FIRE:
                return 225;
            default:
                return keyCode;
        }
    }
}
