package unnamed;

import javax.microedition.lcdui.game.Sprite;

import com.rennolix.efw.screens.Widget;

/**
 * One animation on the timeline. Inside its interval it steps every frameTime ms to the next
 * value of its frames: a sprite target shows that frame, a widget target is shown for a non-zero
 * value and hidden for 0, and a Graphics target only keeps time. When the interval or its loops
 * are over it calls activate() once, until the timeline runs back again.
 */
public class Effect {
    private final String name;
    private final Object target;
    private final int frameTime;
    private final int[] frames;
    private int start;
    private int end = Integer.MAX_VALUE;
    private int loopCount;
    private int repeatMode;
    private int loopDelay;
    private boolean enabled = true;
    private boolean finished;
    private int lastTime;

    public Effect(String name, Object target, int frameTime, int[] frames) {
        this.name = name;
        this.target = target;
        this.frameTime = frameTime;
        this.frames = frames;
    }

    final String getName() {
        return name;
    }

    public final void setInterval(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The number of passes over the frames; 0 repeats them for the whole interval.
     */
    public final void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * The ms each pass over the frames holds its last frame before the next pass.
     */
    public final void setLoopDelay(int loopDelay) {
        this.loopDelay = loopDelay;
    }

    /**
     * A non-zero mode runs the frames forward and back instead of starting over.
     */
    public final void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Runs when the animation has ended; the action-bearing animations override it.
     */
    public void activate() {
    }

    public static boolean directionChanged(int newDirection, int lastDirection) {
        return newDirection != lastDirection;
    }

    final void update(int time) {
        // An earlier time than the last means the timeline ran back, so activate may fire again.
        if (time < lastTime) {
            finished = false;
        }
        // Updated even when disabled or not yet started, so a rewind is still noticed.
        lastTime = time;
        // A disabled or not yet started effect does nothing, not even activate.
        if (!enabled || time < start) {
            return;
        }
        // One pass lasts all frames plus the delay: 4 frames of 100 ms with a 200 ms delay make
        // 600 ms.
        int pass = frames.length * frameTime + loopDelay;
        // Passes done times the frame count, plus the frame within this pass, held at the last
        // frame during the delay: at 550 ms from start the step is 3.
        int step = (time - start) / pass * frames.length
                + Math.min((time - start) % pass / frameTime, frames.length - 1);
        // With a loop count the effect also ends when its passes are done, even inside the
        // interval.
        if (time >= end || (loopCount > 0 && step >= loopCount * frames.length)) {
            if (!finished) {
                finished = true;
                activate();
            }
            return;
        }
        int index = step % frames.length;
        if (repeatMode != 0 && frames.length > 1) {
            // Forward and back over 2n - 2 steps so the end frames are not shown twice: 0 1 2 1 0
            // 1 2 for three frames.
            index = step % (2 * frames.length - 2);
            if (index >= frames.length) {
                index = 2 * frames.length - 2 - index;
            }
        }
        // Any other target, such as a Graphics, only keeps time.
        if (target instanceof Sprite) {
            ((Sprite) target).setFrame(frames[index]);
        } else if (target instanceof Widget) {
            ((Widget) target).setVisible(frames[index] != 0);
        }
    }
}
