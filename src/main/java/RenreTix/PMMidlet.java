/*
 * Application entry that reads the stored "lastlevel" count, builds the single GameCanvas2 with 50
 * ms key repeat and hold, and maps pause and resume onto GameSettings.paused.
 */
package RenreTix;

import com.rennolix.efw.screens.EMidlet;

import unnamed.GameSettings;

public class PMMidlet extends EMidlet {
    
    /**
     * Number of unlocked menu rows; GameCanvas2 reads it when built.
     */
    int levelCount = 1;
    private GameCanvas2 canvas;
    
    public PMMidlet() {}
    
    public void start() {
        
        String m =getSettings().lookup("lastlevel");
        try {
            // A missing or non-numeric entry sets levelCount to 1, so only the first level is
            // selectable.
            levelCount = Integer.parseInt(m);
        } catch(Exception e) {
            levelCount = 1;
        }
        
        canvas = new GameCanvas2();
        
        canvas.resetRepeatInterval(50);
        canvas.resetHoldTime(50);
        
        setUserCanvas(canvas);
    }
    
    public void pause() {
        GameSettings.paused=true;
    }
    
    public void resume() {
        GameSettings.paused=false;
    }
    
    public void destroy() {
    }
}
