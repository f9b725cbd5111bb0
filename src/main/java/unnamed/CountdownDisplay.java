package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * A level's countdown in seconds, shown in digits of cifri240x320.png. It starts counting at the
 * first startTicking() and goes down to -1, which means the time is up. It stands still while the
 * game is paused (GameSettings.paused, set by the MIDlet's pause() and cleared by resume()).
 */
public final class CountdownDisplay extends TimerTask {
    private static final String DIGITS = "/pictures/cifri240x320.png";

    private final TiledLayer display;
    private int countdown;
    private boolean paused;
    private Timer timer;

    public CountdownDisplay(int x, int y, int digitWidth, int digitHeight, int seconds) {
        countdown = seconds;
        // One tile per digit of the starting seconds: 120 gives three cells, and at 99 the third
        // cell is cleared.
        display = new TiledLayer(FrameIndexes.toDigits(seconds).length, 1, ImageCache.getInstance().getImage(DIGITS), digitWidth, digitHeight);
        display.setPosition(x, y);
        GridMath.showDigits(display, FrameIndexes.toDigits(seconds));
    }

    public final TiledLayer getDisplay() {
        return display;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * A TimerTask can be scheduled only once, so later calls, even after stopping, are ignored;
     * the first tick comes after one second.
     */
    public final synchronized void startTicking() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(this, 1000, 1000);
        }
    }

    public final int getCountdown() {
        return countdown;
    }

    /**
     * Sets the count and stops counting.
     */
    public final synchronized void expire(int value) {
        countdown = value;
        stop();
    }

    public final synchronized void run() {
        // Both this display's own flag and the game-wide pause hold the count.
        if (!paused && !GameSettings.paused && countdown >= 0) {
            countdown--;
            // At -1 the digits still show 0.
            GridMath.showDigits(display, FrameIndexes.toDigits(Math.max(countdown, 0)));
        }
        // Tested apart from the pause check, so reaching -1 stops the timer at once.
        if (countdown < 0) {
            stop();
        }
    }

    private void stop() {
        // Before startTicking there is no timer, so expire only cancels this task.
        cancel();
        if (timer != null) {
            timer.cancel();
        }
    }
}
