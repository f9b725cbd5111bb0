/*
 * Drives game logic on its own thread: unless paused, each pass advances the TimelineManager clock
 * by the canvas's repeatInterval, calls update, then sleeps for the rest of that interval. running
 * and paused are volatile, so stop and setPaused take effect on the next pass.
 */
package com.rennolix.efw.screens;

import unnamed.TimelineManager;

final class TickThread implements Runnable {
    private EMidlet midlet;
    private volatile boolean running;
    private volatile boolean paused;

    public TickThread(EMidlet midlet) {
        this.midlet = midlet;
        this.running = true;
        this.paused = false;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void stop() {
        this.running = false;
    }

    public final void run() {
        while(this.running) {
            long currentMillis = System.currentTimeMillis();

            int time;
            if(!this.paused) {
                // The clock moves by a fixed step, not by measured time, so a slow pass slows game
                // time instead of skipping ahead.
                time = TimelineManager.getInstance().getLastTime() + midlet.userCanvas.repeatInterval;
                TimelineManager.getInstance().update(time);
                midlet.userCanvas.update();
            }

            try {
                // An interval of 40 with a 15 ms pass sleeps 25 ms; a 50 ms pass gets the 1 ms
                // floor.
                Thread.sleep(Math.max(1L, midlet.userCanvas.repeatInterval-System.currentTimeMillis()+currentMillis));
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
