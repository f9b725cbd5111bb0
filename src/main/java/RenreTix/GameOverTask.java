/*
 * Timer task that, on its first run, reads the canvas key states, then cancels itself.
 */
package RenreTix;

import java.util.TimerTask;

final class GameOverTask extends TimerTask{
    
    private final GameCanvas2 game;
    
    GameOverTask(GameCanvas2 game){
        this.game = game;
    }
    
    public final void run() {
        game.getKeyStates();
       this.cancel(); //aktiv olan taymer dayandirilir
    }
    
    
}
