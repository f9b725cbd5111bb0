/*
 * Sprite for a level's net, carrying a kind code: GameCanvas2 uses 0 for the ship's net and 1 for
 * the boat's.
 */
package RenreTix;

import unnamed.AnimatedSprite;

public final class Plot extends AnimatedSprite{
       
    private int kind;
    
    public Plot(String fileName, int frameWidth, int frameHeight) {
        super(fileName, frameWidth, frameHeight); // Bir kadrin ölçüleri
    }
    
    public final void setKind(int kind){
        this.kind = kind;
    }
    
    public final int getKind(){
        return this.kind;
    }
}
