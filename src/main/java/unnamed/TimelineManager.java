/*
 * Holds a list of named effects and drives them all from one time value. update() reduces the time
 * modulo the period, if positive, stores it and hands it to each effect in the order added;
 * pause() makes update do nothing until resume().
 */
package unnamed;

import java.util.Vector;

/**
 * The menu animations' clock. update(t) moves every effect to time t, which wraps at the period
 * when one is set.
 */
public final class TimelineManager {
    private static final TimelineManager instance = new TimelineManager();

    private final Vector effects = new Vector();
    /**
     * Zero or less means the time passes through unwrapped.
     */
    private int period;
    private int lastTime;
    private boolean paused;

    private TimelineManager() {
    }

    public static TimelineManager getInstance() {
        return instance;
    }

    public final void addEffect(Effect effect) {
        effects.addElement(effect);
    }

    public final Effect getEffect(String name) {
        // First effect added with that name wins; null when none matches.
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect) effects.elementAt(i);
            if (effect.getName().equals(name)) {
                return effect;
            }
        }
        return null;
    }

    public final void setPeriod(int period) {
        this.period = period;
    }

    public final void setTime(int time) {
        // Sets the stored time only; the effects move at the next update, which overwrites it.
        lastTime = time;
    }

    public final void update(int time) {
        if (paused) {
            return;
        }
        // With a period of 1000, time 2350 becomes 350.
        lastTime = period > 0 ? time % period : time;
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.elementAt(i)).update(lastTime);
        }
    }

    public final int getLastTime() {
        return lastTime;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void clear() {
        effects.removeAllElements();
        // Period and the paused flag are kept.
        lastTime = 0;
    }
}
