package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.GameCanvasHolder;
import unnamed.TimelineManager;

/**
 * Active game view.
 */


final class GameView2 extends GameCanvas implements Runnable {
    volatile boolean running;
    private EMidlet midlet;
    volatile boolean paused;

    public GameView2(EMidlet midlet) {
        super(false);

        this.midlet = midlet;
        this.running = true;
        this.paused = false;
        setFullScreenMode(true);
    }

    /**
     * Hiding the canvas also pauses the game engine. Showing it resumes painting only, and the
     * engine stays paused.
     */
    protected final void hideNotify() {
        this.paused = true;
        if(this.midlet.gameEngine != null) {
            this.midlet.gameEngine.setPaused(true);
        }
    }

    protected final void showNotify() {
        this.paused = false;
    }

    protected final void keyPressed(int keyCode) {
        int key = GameCanvasHolder.getInstance().translateKey(keyCode);


        switch (key){
            // The pause keys pause the engine and the midlet, then run the shown actions of
            // the "pause" screen if it is a ComponentContainer.
            case -202:
            case 211:
                this.midlet.gameEngine.setPaused(true);
                this.midlet.pause();
                this.midlet.gameScreen.paused = false;

                try {
                    ComponentContainer pauseScreen = (ComponentContainer)ScreenRegistry.getInstance().find("pause");

                    if (pauseScreen.actions != null)
                        pauseScreen.actions.runShown();
                }
         catch (ClassCastException e) {

         }
           break;
        default:
            // While the engine is paused, keys go to the pause screen. Otherwise they are
            // delivered to the user canvas.
            if (this.midlet.gameEngine.isPaused())
                ScreenRegistry.getInstance().find("pause").handleKey(key);
            else
                this.midlet.userCanvas.handleKey(key);

        }
    }

    protected final void keyRepeated(int keyCode) {
        if(!this.midlet.gameEngine.isPaused())
            GameCanvasHolder.getInstance().translateKey(keyCode);
    }


    protected final void keyReleased(int keyCode) {
        if(!this.midlet.gameEngine.isPaused())
            GameCanvasHolder.getInstance().translateKey(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        /* while paused, pointer presses go to the pause screen */
        if (this.midlet.gameEngine.isPaused())
            ScreenRegistry.getInstance().find("pause").handlePointer(x, y);
    }

    protected final void pointerDragged(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
    }

    public final void paint(Graphics g) {
       // Paint swallows NullPointerException, for example when no "pause" screen is registered.
       try {
          this.midlet.userCanvas.paint(g);
          if(this.midlet.gameEngine.isPaused())
            ScreenRegistry.getInstance().find("pause").paint(g);

           AdManager.getInstance().paintDemoTimer(g, 0, 0);
       }
       catch(NullPointerException e) {
       }
    }

    public final void run() {
        while(this.running) {
            long currentTime = System.currentTimeMillis();

            /*
             * While the game engine is paused, the timeline is advanced
             * by 50 ms per frame here.
             */

            if(!this.paused) {
                // While the engine is paused, the timeline is still advanced by 50 ms per frame so
                // the pause screen can animate.
                if(this.midlet.gameEngine.isPaused()) {
                    int time = TimelineManager.getInstance().getLastTime() + 50;
                    TimelineManager.getInstance().update(time);
                }
                //paint the game canvas
                repaint();
            }
try
    {
        // Frame pacing uses the canvas holdTime minus the time spent on this frame, with a minimum
        // of 1 ms.
        Thread.sleep(Math.max(1, midlet.userCanvas.holdTime-System.currentTimeMillis()+currentTime));
    }

  catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
 }
}
