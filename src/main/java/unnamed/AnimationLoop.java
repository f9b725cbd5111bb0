/*
 * Runs the added Runnable tasks in order on one background thread, then sleeps 50 ms and repeats,
 * so each tick lasts 50 ms plus the tasks' own time. While paused, ticks skip the tasks but keep
 * sleeping. setRunning(true) starts the thread, and nothing shown ever ends it.
 */
package unnamed;

import java.util.Vector;

/**
 * A thread that steps its tasks every 50 ms while it is not paused.
 */
public final class AnimationLoop implements Runnable {
    private static final AnimationLoop instance = new AnimationLoop();

    private final Vector tasks = new Vector();
    private Thread thread;
    private boolean paused;

    private AnimationLoop() {
    }

    public static AnimationLoop getInstance() {
        return instance;
    }

    public final void addTask(Runnable task) {
        tasks.addElement(task);
    }

    /**
     * true starts the thread the first time.
     */
    public final synchronized void setRunning(boolean running) {
        // Only the first true creates a thread; later calls and false do nothing.
        if (running && thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void clearTasks() {
        tasks.removeAllElements();
    }

    public final void run() {
        while (true) {
            if (!paused) {
                // The size is read again on each pass, so a task added during a tick also runs in
                // that tick.
                for (int i = 0; i < tasks.size(); i++) {
                    ((Runnable) tasks.elementAt(i)).run();
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
