/*
 * Runs a level-select menu and a two-sprite maze game on one canvas, choosing between them by
 * whether LevelManager's current level is 0. In the menu, handleKey moves selectedLevel and paint
 * draws a scrolling list of 16 rows with stored scores. In play, onLevelLoaded(1) builds the
 * sprites and calls initLevel, which lays out water, obstacle and net layers for levelNumber.
 * paint draws the level and then calls updateGame to read keys, move ship and boat in opposite
 * directions and detect nets or crashes, while update advances water, explosions, nets and the
 * countdown. Best scores persist in the midlet settings.
 */
package RenreTix;

import com.rennolix.efw.screens.ActionRunner;
import com.rennolix.efw.screens.AdManager;
import com.rennolix.efw.screens.EMidlet;
import com.rennolix.efw.screens.InputScreen;
import com.rennolix.efw.screens.ResourceMap;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.AnimatedSprite;
import unnamed.CountdownDisplay;
import unnamed.DisplayManager;
import unnamed.DisplayState;
import unnamed.Effect;
import unnamed.FrameIndexes;
import unnamed.GameSettings;
import unnamed.GridMath;
import unnamed.ImageCache;
import unnamed.KeyValuePair;
import unnamed.LevelBank;
import unnamed.LevelManager;
import unnamed.LevelPack;
import unnamed.MapData;

public final class GameCanvas2 extends InputScreen {
       
    private TiledLayer waterLayer;
    private TiledLayer objectLayer;
    private TiledLayer digitLayer;
    private LayerManager staticLayers;
    private LayerManager overlayLayers;
    
    private int[][] levelMap;
    private int[][] waterMap;
    
    private int[] levelDigits;
    
    /**
     * Highest level number cleared; being static, it is shared by every instance. It starts at
     * levelCount - 1, and the settings entry "lastlevel" is written as bestLevel + 1, which
     * PMMidlet reads back as levelCount.
     */
    private static int bestLevel = 0;
    
    private int[] directionOrder = {1, 0, 2, 3};
    private int[] directionCounts = {2, 2, 2, 2};
    
    /**
     * Ship sequences on the 24-frame strip: each image is listed three times, so it stays on
     * screen for three nextFrame calls; the boat uses the matching second set, frames 12 to 23.
     */
    private int[] leftFrames = new int[] {6, 6, 6, 7, 7, 7, 8, 8, 8}; 
    private int[] rightFrames = new int[] {9, 9, 9, 10, 10, 10, 11, 11, 11};    
    private int[] upFrames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2};
    private int[] downFrames = new int[] {3, 3, 3, 4, 4, 4, 5, 5, 5};
    
    /**
     * Boat sequences, set together with the ship's set for the same key, so each sprite shows its
     * own frames for its own, opposite, motion.
     */
    private int [] secondRightFrames = new int[] {18, 18, 18, 19, 19, 19, 20, 20, 20};
    private int [] secondLeftFrames = new int[] {21, 21, 21, 22, 22, 22, 23, 23, 23};
    private int [] secondDownFrames = new int[] {12, 12, 12, 13, 13, 13, 14, 14, 14};
    private int [] secondUpFrames = new int[] {15, 15, 15, 16, 16, 16, 17, 17, 17};
    
    /**
     * Water animation: tiles 1 to 4 are each held for four update ticks, so one full cycle takes
     * 16 ticks; pathIndex walks it and pathLength is its length.
     */
    private int[] pathFrames = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4};
    private int[] currentPath;
    
    private int pathIndex;
    private int pathLength;
    private int waterTile;
    /**
     * Zero-based menu row; levelNumber is one-based, so level n is row n - 1.
     */
    private int selectedLevel;
    /**
     * False while onLevelLoaded builds the level, so update leaves the layers and sprites alone
     * until they exist.
     */
    private boolean levelStarted;
    private int[][] frameTable;
    private int mapWidth, mapHeight;
    private int tileSize;
    private int shipStartX,  shipStartY;
    private int boatStartX,  boatStartY;
    private AnimatedSprite shipSprite;
    private AnimatedSprite boatSprite;
    private AnimatedSprite explosionSprite;
    private AnimatedSprite explosionSprite2;
    /**
     * Pixels each sprite moves per frame while a direction key is held: 2 normally, 0 while an
     * explosion plays, so keys cannot move the hidden sprites.
     */
    private int moveStep;
    private int shipDx,  shipDy;
    private int boatDx,  boatDy;
    private int levelNumber;
    
    /**
     * levelComplete is set when a sprite meets its net and cleared by FIRE, which loads the next
     * level; pendingGameOver is set by FIRE on the game-over screen and consumed once by update.
     */
    private boolean levelComplete;
    private boolean pendingGameOver;
    
    /**
     * Net sprites of the current level; the same objects are also in staticLayers, so both must be
     * emptied together, as FIRE after a win does.
     */
    private Vector plots;
    
    /**
     * Countdown of the current level; it is kept across the reload FIRE triggers, so initLevel can
     * score the level just left from it.
     */
    private CountdownDisplay timer;
    private int timeLimit;
    /**
     * Direction code of the current frame sequences: 0 down, 1 up, 2 left, 3 right, or -1 after a
     * level start.
     */
    private int lastDirection;
    
    /**
     * collisionEnabled goes false when a crash starts, so one crash starts only one explosion, and
     * true again when update ends it.
     */
    private boolean explosionActive;
    private boolean collisionEnabled;
    
    private int mapColumns,  mapRows;
    private boolean gameOver;
    /**
     * Vertical offset of the menu list in pixels; it moves only in steps of 7 from 0, so it
     * returns exactly to 0 and never goes positive.
     */
    private int menuScrollY;
    
    private Image backgroundImage;
    private boolean gameWon;
    
    /**
     * Number of paints after a level start during which updateGame ignores all input.
     */
    private int startDelay;
    
    public GameCanvas2() {
        // Reads the midlet's levelCount, so PMMidlet.start must set it before building the canvas,
        // as it does.
        bestLevel = ((PMMidlet) PMMidlet.getInstance()).levelCount - 1;
        plots = new Vector();
        
        int start = 0;
        frameTable = new int[][] {pathFrames};
        // Build frame indices for each direction
        int[][] rawIndexTable = new int[directionOrder.length][];
        int[][] reorderedIndexTable = new int[directionOrder.length][];
        for (int dir = 0; dir < directionOrder.length; dir++) {
            rawIndexTable[dir] = new int[directionCounts[dir]];
            for (int i = 0; i < directionCounts[dir]; i++) {
                rawIndexTable[dir][i] = start++;
            }
        }
        for (int dir = 0; dir < directionOrder.length; ++dir) {
            reorderedIndexTable[dir] = rawIndexTable[directionOrder[dir]];
        }
    }

    /**
     * Only level 1 resets state and builds the sprites; every call, whatever the level, is passed
     * on to the superclass afterwards. levelNumber comes from selectedLevel, so the row chosen in
     * the menu decides which map initLevel builds.
     */
    public final void onLevelLoaded(int level) {        
        // start the selected level
        if (level == 1) {
            this.lastDirection = -1;
            this.levelStarted = false;
            GameSettings.soundOn = false;
            explosionActive = false;
            // A level picked again on this canvas drops what the earlier one left: its nets, its
            // countdown (so initLevel scores nothing for it) and its end flags.
            plots.removeAllElements();
            timer = null;
            gameWon = levelComplete = gameOver = false;
            moveStep = 2;
            levelNumber = selectedLevel + 1;
            currentPath = pathFrames;
            pathIndex = 0;
            startDelay = 10;
            pathLength = currentPath.length;
            new AppDefaults();
            // Ship and boat share one strip cut into 24 frames of equal width; the ship shows
            // frame 0 and the boat frame 13 until a direction key sets their sequences.
            shipSprite = new AnimatedSprite("/pictures/Ship_Sprite.png", ImageCache.getInstance().getImage("/pictures/Ship_Sprite.png").getWidth() / 24, ImageCache.getInstance().getImage("/pictures/Ship_Sprite.png").getHeight());
            shipSprite.setFrame(0);
            boatSprite = new AnimatedSprite("/pictures/Ship_Sprite.png", ImageCache.getInstance().getImage("/pictures/Ship_Sprite.png").getWidth() / 24, ImageCache.getInstance().getImage("/pictures/Ship_Sprite.png").getHeight());
            boatSprite.setFrame(13);
            // The explosion strip is cut into 8 frames; the 12-step sequence shows frames 0 to 5
            // twice each, and each sprite gets its own explosion so both can be placed separately.
            explosionSprite = new AnimatedSprite("/pictures/Explosion.png", ImageCache.getInstance().getImage("/pictures/Explosion.png").getWidth() / 8, ImageCache.getInstance().getImage("/pictures/Explosion.png").getHeight());
            explosionSprite.setFrameSequence(new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5});
            explosionSprite2 = new AnimatedSprite("/pictures/Explosion.png", ImageCache.getInstance().getImage("/pictures/Explosion.png").getWidth() / 8, ImageCache.getInstance().getImage("/pictures/Explosion.png").getHeight());
            explosionSprite2.setFrameSequence(new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5});
            // initLevel needs the sprites built above, since it moves shipSprite and boatSprite to
            // the level's start points.
            this.initLevel();
            this.levelStarted = true;
        }
        super.onLevelLoaded(level);
    }

    /**
     * Rebuilds both layer managers and every layer for levelNumber, places the sprites and starts
     * a fresh paused countdown. It runs on a level pick and again on FIRE after a win, when
     * levelNumber already names the next level.
     */
    private void initLevel() {                
        this.collisionEnabled = true;
        // Clears the shared pause flag, which PMMidlet.pause sets, so a new level starts running.
        GameSettings.paused = false;
        try {
            if (timer != null) {
                // Scores the level just left: 1000 per cleared level minus 10 per remaining
                // countdown unit, e.g. leaving level 3 with 20 left gives 2*1000-20*10=1800.
                // Skipped when a level is picked, which clears the timer, so only a won level scores.
                GameSettings.score = (levelNumber - 1) * 1000 - timer.getCountdown() * 10;
                saveLevelScore(levelNumber - 1, GameSettings.score);
            }
        } catch (Exception e) {
        }
        
        // The water grid, and so the water layer's size, is the same for every level.
        waterMap = FrameIndexes.toGrid(MapData.water);
        mapColumns = this.waterMap[0].length;
        mapRows = this.waterMap.length;
        staticLayers = new LayerManager();

        overlayLayers = new LayerManager();
        // Water uses 18-pixel tiles, while obstacles and nets use the 10-pixel tileSize.
        waterLayer = new TiledLayer(mapColumns, this.mapRows, ImageCache.getInstance().getImage("/pictures/Sprite-Water18pix.png"), 18, 18);
        tileSize = 10;
        // The digit strip holds ten equal glyphs, so one glyph is the image width / 10; the layer
        // has room for four digits of the level number.
        digitLayer = new TiledLayer(4, 1, ImageCache.getInstance().getImage("/pictures/cifri240x320.png"), ImageCache.getInstance().getImage("/pictures/cifri240x320.png").getWidth() / 10, ImageCache.getInstance().getImage("/pictures/cifri240x320.png").getHeight());
        // objectLayer is sized from level1's grid, so every level's grid must fit within those
        // dimensions, or setCell in the loop below goes out of range.
        this.levelMap = FrameIndexes.toGrid(MapData.level1);
        mapWidth = this.levelMap[0].length;
        mapHeight = this.levelMap.length;
        int i;
        
        // The obstacle tile set is chosen by range: 1-7 object.png, 8-10 object2.png, 11-12
        // object3.png, 13-16 Ice_layer.png; a levelNumber outside 1 to 16 matches none and keeps
        // the previous layer.
        if(levelNumber <= 7){
            objectLayer = new TiledLayer(mapWidth, mapHeight, ImageCache.getInstance().getImage("/pictures/object.png"), tileSize, tileSize);
        }
        
        if(levelNumber <= 10 && levelNumber >= 8){
            objectLayer = new TiledLayer(mapWidth, mapHeight, ImageCache.getInstance().getImage("/pictures/object2.png"), tileSize, tileSize);
        }
        
        if(levelNumber <= 12 && levelNumber >= 11){
            objectLayer = new TiledLayer(mapWidth, mapHeight, ImageCache.getInstance().getImage("/pictures/object3.png"), tileSize, tileSize);
        }
        
        if(levelNumber >= 13 && levelNumber <= 16){
            objectLayer = new TiledLayer(mapWidth, mapHeight, ImageCache.getInstance().getImage("/pictures/Ice_layer.png"), tileSize, tileSize);
        }
                
        this.levelDigits = FrameIndexes.toDigits(this.levelNumber);
        digitLayer.setPosition(GameSettings.levelDigitsX, GameSettings.levelDigitsY);
        GridMath.showDigits(digitLayer, levelDigits);
        // createAnimatedTile returns a negative index whose shown tile starts as 1; update changes
        // what that index shows.
        waterTile = waterLayer.createAnimatedTile(1);
        for (int rowIndex = 0; rowIndex < this.waterMap.length; ++rowIndex) {
            int[] row = waterMap[rowIndex];
            for (int colIndex = 0; colIndex < row.length; ++colIndex) {
                waterLayer.setCell(colIndex, rowIndex, row[colIndex]);
            }
        }
                
        // This pass overwrites every cell with the animated tile, so the single setAnimatedTile
        // call in update animates all the water at once.
        for (int row = 0; row < waterMap.length; row++) {
            for (int col = 0; col < this.waterMap[row].length; col++) {
                waterLayer.setCell(col, row, waterTile);
            }
        }
        
        // Each level sets its countdown length, its map grid and the pixel start points of ship
        // and boat; a levelNumber without a case keeps the previous values.
        switch (this.levelNumber) {
            case 1:
                this.timeLimit = 10;
                this.levelMap = FrameIndexes.toGrid(MapData.level1);
                shipStartX = 110;
                shipStartY = 70;
                boatStartX = 112;
                boatStartY = 212;
                break;
            case 2:
                this.timeLimit = 10;
                this.levelMap = FrameIndexes.toGrid(MapData.level2);
                shipStartX = 111;
                shipStartY = 132;
                boatStartX = 111;
                boatStartY = 150;
                break;
            case 3:
                this.timeLimit = 30;
                this.levelMap = FrameIndexes.toGrid(MapData.level3);
                shipStartX = 10;
                shipStartY = 10;
                boatStartX = 212;
                boatStartY = 272;
                break;
            case 4:
                this.timeLimit = 80;
                this.levelMap = FrameIndexes.toGrid(MapData.level4);
                shipStartX = 10;
                shipStartY = 10;
                boatStartX = 212;
                boatStartY = 272;
                
                break;
            case 5:
                this.timeLimit = 50;
                this.levelMap = FrameIndexes.toGrid(MapData.level5);                
                shipStartX = 10;
                shipStartY = 10;
                boatStartX = 212;
                boatStartY = 272;
                break;
                
            case 6:
                this.timeLimit = 70;
                this.levelMap = FrameIndexes.toGrid(LevelPack.level6);
                shipStartX = 212;
                shipStartY = 132;
                boatStartX = 10;
                boatStartY = 150;
                break;
                
            case 7:
                this.timeLimit = 70;
                this.levelMap = FrameIndexes.toGrid(LevelPack.level7);
                shipStartX = 212;
                shipStartY = 132;
                boatStartX = 10;
                boatStartY = 150;                
                break;
            
            case 8:
                this.timeLimit = 50;
                this.levelMap = FrameIndexes.toGrid(LevelPack.level8);
                shipStartX = 40;
                shipStartY = 70;
                boatStartX = 182;
                boatStartY = 212;
                break;
                
            case 9:
                this.timeLimit = 70;
                this.levelMap = FrameIndexes.toGrid(LevelPack.level9);
                shipStartX = 10;
                shipStartY = 10;
                boatStartX = 212;
                boatStartY = 272;
                break;
                
            case 10:
                this.timeLimit = 120;
                this.levelMap = FrameIndexes.toGrid(LevelPack.level10);
                shipStartX = 10;
                shipStartY = 10;
                boatStartX = 212;
                boatStartY = 272;                
                break;
                
            case 11:
                this.timeLimit = 100;
                this.levelMap = FrameIndexes.toGrid(LevelPack.level11);
                shipStartX = 10;
                shipStartY = 10;
                boatStartX = 212;
                boatStartY = 272;
                
                break;
                
            case 12:
                this.timeLimit = 80;
                this.levelMap = FrameIndexes.toGrid(LevelBank.level12);
                shipStartX = 111;
                shipStartY = 150;
                boatStartX = 111;
                boatStartY = 132;
                 
                break;
                
            case 13:
                this.timeLimit = 50;
                this.levelMap = FrameIndexes.toGrid(LevelBank.level13);
                shipStartX = 120;
                shipStartY = 141;
                boatStartX = 102;
                boatStartY = 141;
                break;
                
            case 14:
                this.timeLimit = 100;
                this.levelMap = FrameIndexes.toGrid(LevelBank.level14);
                shipStartX = 212;
                shipStartY = 10;
                boatStartX = 10;
                boatStartY = 272;
                break;
                
            case 15:
                this.timeLimit = 100;
                this.levelMap = FrameIndexes.toGrid(LevelBank.level15);
                shipStartX = 10;
                shipStartY = 122;
                boatStartX = 212;
                boatStartY = 160;
                break;
                
            case 16:
                this.timeLimit = 60;
                this.levelMap = FrameIndexes.toGrid(LevelBank.level16);
                shipStartX = 10;
                shipStartY = 10;
                boatStartX = 212;
                boatStartY = 272;
                break;
        }

        shipSprite.setPosition(this.shipStartX, this.shipStartY);
        boatSprite.setPosition(this.boatStartX, this.boatStartY);
        // The countdown uses the same glyph size as the level digits and stays paused until the
        // first key press in updateGame.
        timer = new CountdownDisplay(10, 1, ImageCache.getInstance().getImage("/pictures/cifri240x320.png").getWidth() / 10, ImageCache.getInstance().getImage("/pictures/cifri240x320.png").getHeight(), this.timeLimit);
        timer.setPaused(true);
        
        // Copies the level grid into objectLayer and turns net marker tiles into Plot sprites:
        // tiles 29 and 30 below level 13, tiles 22 and 23 from level 13 on.
        for (i = 0; i < this.levelMap.length; i++) {
            for (int col = 0; col < this.levelMap[i].length; col++) {
                objectLayer.setCell(col, i, this.levelMap[i][col]);
                if(levelNumber < 13){
                    // Tile 29 makes a kind 0 net showing plot frames 10 to 19, which wins only for
                    // the ship; tile 30 makes a kind 1 net, frames 0 to 9, which wins only for the
                    // boat. Each frame is held three ticks.
                    if (this.levelMap[i][col] == 29 || this.levelMap[i][col] == 30) {
                        final Plot netPlot = new Plot("/pictures/animac_plot_sloi.png", ImageCache.getInstance().getImage("/pictures/animac_plot_sloi.png").getWidth() / 20, ImageCache.getInstance().getImage("/pictures/animac_plot_sloi.png").getHeight());
                        plots.addElement(netPlot);
                        int[] screenPosition = GridMath.cellToPixel(i, col, tileSize, tileSize);
                        if (this.levelMap[i][col] == 29) {
                            netPlot.setKind(0);
                            netPlot.setPosition(screenPosition[0], screenPosition[1]);
                            netPlot.setFrameSequence(new int[] {10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 14, 14, 14, 15, 15, 15, 16, 16, 16, 17, 17, 17, 18, 18, 18, 19, 19, 19});
                        } else {
                            netPlot.setKind(1);
                            netPlot.setPosition(screenPosition[0], screenPosition[1]);
                            netPlot.setFrameSequence(new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9});
                        }
                        // The marker cell is cleared to empty tile 0, so the net is drawn only by
                        // its sprite and a sprite entering it is not taken for a crash against
                        // objectLayer.
                        this.levelMap[i][col] = 0;
                        objectLayer.setCell(col, i, this.levelMap[i][col]);
                        // LayerManager removes a layer already present before inserting it, so
                        // after append and insert the net sits at index 0, drawn above everything
                        // else in staticLayers.
                        staticLayers.append(netPlot);
                        staticLayers.insert(netPlot, 0);
                    }
                }else if(levelNumber > 12){
                    // Same conversion for levels 13 to 16, where tile 22 gives the ship's net and
                    // 23 the boat's.
                    if (this.levelMap[i][col] == 22 || this.levelMap[i][col] == 23){
                        final Plot netPlot = new Plot("/pictures/animac_plot_sloi.png", ImageCache.getInstance().getImage("/pictures/animac_plot_sloi.png").getWidth() / 20, ImageCache.getInstance().getImage("/pictures/animac_plot_sloi.png").getHeight());
                        plots.addElement(netPlot);
                        int[] screenPosition = GridMath.cellToPixel(i, col, tileSize, tileSize);
                        if (this.levelMap[i][col] == 22) {
                            netPlot.setKind(0);
                            netPlot.setPosition(screenPosition[0], screenPosition[1]);
                            netPlot.setFrameSequence(new int[] {10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 14, 14, 14, 15, 15, 15, 16, 16, 16, 17, 17, 17, 18, 18, 18, 19, 19, 19});
                        } else {
                            netPlot.setKind(1);
                            netPlot.setPosition(screenPosition[0], screenPosition[1]);
                            netPlot.setFrameSequence(new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9});
                        }
                        this.levelMap[i][col] = 0;
                        objectLayer.setCell(col, i, this.levelMap[i][col]);
                        staticLayers.append(netPlot);
                        staticLayers.insert(netPlot, 0);
                    }
                }
            }
        }
        overlayLayers.append(timer.getDisplay());
        overlayLayers.append(digitLayer);        
        // Appended after the nets, so objectLayer is drawn below them, and waterLayer, appended
        // last, lies below everything.
        staticLayers.append(objectLayer);
        staticLayers.append(waterLayer);        
    }

    /**
     * Menu-only key handler; it returns at once while a level is played. Moving past either end of
     * the unlocked rows wraps to the other end and returns early: with levelCount 4, next on row 3
     * gives 4, which is over 3, so the row becomes 0.
     */
    public final void handleKey(int keyCode) {
        
        if(LevelManager.getInstance().getCurrentLevel() != 0){
            return;
        }
        
        switch (keyCode) {
            case 222:
            case 208: // next level in the list
            
                selectedLevel = (selectedLevel + 1);
                
                if (selectedLevel > ((PMMidlet) PMMidlet.getInstance()).levelCount - 1) {
                    selectedLevel = 0;
                    return;
                }               
                
                break;
                
            case 221:
            case 202: // previous level in the list
            
                selectedLevel = (selectedLevel - 1);
                
                if (selectedLevel < 0) {
                    selectedLevel = ((PMMidlet) PMMidlet.getInstance()).levelCount - 1;
                    return;
                }
                
                break;
                
            case 225:
            case 205:
            case -203: // start the selected level
            
                lastDirection = -1;
                // Rows 3 and up (level 4 on) cannot start while AdManager mode is 0; the
                // activation screen is shown instead.
                if(selectedLevel > 2 && AdManager.getInstance().getMode() == 0) {
                    AdManager.getInstance().showActivationScreen();
                    return;
                }else{
                    // Otherwise the start is handed to the framework's SETCURRENTLEVEL action.
                    final ActionRunner runner = new ActionRunner(this, "SETCURRENTLEVEL", "next");
                    runner.execute();                                        
                }
                break;
        }
    }

    /**
     * Called from paint after drawing, so it may draw the well-done image on the same Graphics. It
     * does nothing in the menu or during startDelay.
     */
    private void updateGame(Graphics graphics) {
        
        if(LevelManager.getInstance().getCurrentLevel() == 0){
            return;
        }
        
        int keyState = this.getKeyStates();
        
        if (startDelay > 0) {
            --startDelay;
            return;
        }
        
        // While GameSettings.paused is set, no win check, movement or FIRE is handled.
        if (!GameSettings.paused) {
            if (keyState != 0) {
                if(levelComplete == false){
                    // Win check, run only on frames with a key held: the ship must touch a kind 0
                    // net or the boat a kind 1 net, by pixel collision. The levelComplete term
                    // stops a second net in the same loop from counting the win again.
                    for (int i = 0; i < this.plots.size(); i++) {
                        final Plot plot = (Plot) (this.plots).elementAt(i);
                        boolean collisionDetected = ( shipSprite.collidesWith(plot, true) && plot.getKind() == 0 || boatSprite.collidesWith(plot, true) && plot.getKind() == 1) && levelComplete == false;
                        if (collisionDetected) {
                            this.levelComplete = true;
                            // bestLevel only grows. Clearing level 3 for the first time makes
                            // bestLevel 3 and stores "lastlevel" as 4, so on the next launch rows
                            // 0 to 3 (levels 1 to 4) are open.
                            if(bestLevel < levelNumber) { bestLevel = levelNumber; }                            
                            levelNumber++;
                            EMidlet.getInstance().getSettings().putEntry(new KeyValuePair("lastlevel", Integer.toString(bestLevel+1) ));                                           
                            // Clearing level 16 moves levelNumber to 17, which marks the whole
                            // game won; paint then scores it and leaves for the end screen.
                            if(levelNumber == 17){
                                this.gameWon = true;
                                break;
                            }
                            // In mode 0, clearing level 3 or later shows the activation screen in
                            // place of the well-done image.
                            if (levelNumber > 3 && AdManager.getInstance().getMode() == 0) {
                                AdManager.getInstance().showActivationScreen();                                
                                break;                            
                            }                            
                            if(gameWon == false){
                                graphics.drawImage(ImageCache.getInstance().getImage("/pictures/wellDone240x320.jpg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    
                    }

                }
            }
            if (!this.levelComplete) {
                if (keyState != 0) {
                    // Sprite animation and the countdown advance only on frames with a key held;
                    // the first press unpauses the countdown.
                    shipSprite.nextFrame();
                    boatSprite.nextFrame();
                    timer.startTicking();
                    timer.setPaused(false);
                }
                // A crash is ship or boat touching a solid obstacle tile, or the two touching each
                // other. It stops movement, hides both and puts an explosion 5 pixels up and left
                // of each; collisionEnabled false keeps it from firing again until update ends the
                // explosion.
                if ((shipSprite.collidesWith(objectLayer, true) || boatSprite.collidesWith(objectLayer, true) || shipSprite.collidesWith(boatSprite, true)) & collisionEnabled != false) {
                    this.moveStep = 0;
                    explosionActive = true;
                    shipSprite.setVisible(false);
                    boatSprite.setVisible(false);
                    explosionSprite.setPosition(shipSprite.getX() - 5, shipSprite.getY() - 5);
                    explosionSprite2.setPosition(boatSprite.getX() - 5, boatSprite.getY() - 5);
                    collisionEnabled = false;
                }
                // Only one direction is taken per frame, in the order left, right, up, down. The
                // boat always moves opposite to the ship on the same axis: left moves the ship by
                // -2 and the boat by +2 pixels.
                if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {
                    this.shipDx = -moveStep;
                    this.shipDy = 0;
                    this.boatDx = moveStep;
                    this.boatDy = 0;
                    shipSprite.move(this.shipDx, this.shipDy);
                    boatSprite.move(this.boatDx, this.boatDy);
                    // Frame sequences are swapped only when Effect.directionChanged reports a
                    // change, and lastDirection then records the new code.
                    if (Effect.directionChanged(2, this.lastDirection)) {
                        shipSprite.setFrameSequence(this.leftFrames);
                        boatSprite.setFrameSequence(secondLeftFrames);
                        this.lastDirection = 2;
                    }
                } else if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
                    this.shipDx = this.moveStep;
                    this.shipDy = 0;
                    this.boatDx = -moveStep;
                    this.boatDy = 0;
                    shipSprite.move(this.shipDx, this.shipDy);
                    boatSprite.move(this.boatDx, this.boatDy);
                    if (Effect.directionChanged(3, this.lastDirection)) {
                        shipSprite.setFrameSequence(this.rightFrames);
                        boatSprite.setFrameSequence(secondRightFrames);
                        this.lastDirection = 3;
                    }
                } else if ((keyState & GameCanvas.UP_PRESSED) != 0) {
                    this.shipDx = 0;
                    this.shipDy = -this.moveStep;
                    this.boatDx = 0;
                    this.boatDy = this.moveStep;
                    shipSprite.move(this.shipDx, this.shipDy);
                    boatSprite.move(this.boatDx, this.boatDy);
                    if (Effect.directionChanged(1, this.lastDirection)) {
                        shipSprite.setFrameSequence(this.upFrames);
                        boatSprite.setFrameSequence(secondUpFrames);
                        this.lastDirection = 1;
                    }
                } else if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
                    this.shipDx = 0;
                    this.shipDy = this.moveStep;
                    this.boatDx = 0;
                    this.boatDy = -moveStep;
                    shipSprite.move(this.shipDx, this.shipDy);
                    boatSprite.move(this.boatDx, this.boatDy);
                    if (Effect.directionChanged(0, this.lastDirection)) {
                        shipSprite.setFrameSequence(this.downFrames);
                        boatSprite.setFrameSequence(this.secondDownFrames);
                        this.lastDirection = 0;
                    }
                }
            }
            // FIRE is read even after a win, since paint keeps calling updateGame while
            // levelComplete is set. On the game-over screen it hands over to update through
            // pendingGameOver.
            if((keyState & GameCanvas.FIRE_PRESSED) != 0) {
                if(gameOver != false) {
                    gameOver = false;
                    pendingGameOver = true;                    
                }                
                // After a win, FIRE drops the old level's layers and nets and builds the next
                // level; initLevel scores the cleared level from the countdown still held in
                // timer.
                if (levelComplete) {
                    GameSettings.soundOn = false;
                    levelComplete = false;
                    staticLayers.remove(waterLayer);
                    staticLayers.remove(objectLayer);
                    for (int i = 0; i < plots.size(); i++) {
                        final AnimatedSprite plotSprite = (AnimatedSprite) plots.elementAt(i);
                        staticLayers.remove(plotSprite);
                    }
                    plots.removeAllElements();                    
                    // RESTARTLEVEL builds selectedLevel again, so it follows the level played.
                    selectedLevel = levelNumber - 1;
                    initLevel();                    
                }
            }
        }
    }                              

    /**
     * Draws the menu when the current level is 0 and the game otherwise; in play it also drives
     * input through updateGame, once per paint.
     */
    public final void paint(Graphics graphics) {
        
        if(LevelManager.getInstance().getCurrentLevel() == 0){
            
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, DisplayState.getInstance().getWidth(), DisplayState.getInstance().getHeight());
            
            int rowOffset = 0;
            int fontId;
            
            DisplayManager.getInstance().setFont(0);
            
            backgroundImage = ImageCache.getInstance().getImage("/pictures/background.png");
            
            // Rows are centred using 1.png's width, and the scroll maths assumes every row is as
            // tall as 1.png plus a 1-pixel gap.
            int rowX = (DisplayState.getInstance().getWidth() - ImageCache.getInstance().getImage("/pictures/1.png").getWidth()) / 2;
            int rowHeight = ImageCache.getInstance().getImage("/pictures/1.png").getHeight() + 1;                        
            
            // rows are drawn at the offset from before this frame's scroll step
            int scrollTop = this.menuScrollY;
            // Scrolls 7 pixels per paint to keep the selected row near mid-screen: up while its
            // top is more than 7 below the middle and the 16-row list still runs past the bottom,
            // down while it is more than 7 above the middle and the offset is not 0. With a
            // 320-pixel screen and 30-pixel rows, row 6 at offset 0 sits at 180 > 167, so the
            // offset goes to -7, then -14, where 166 stops it.
            if((scrollTop + selectedLevel * rowHeight > DisplayState.getInstance().getHeight() / 2 + 7) && (scrollTop + (rowHeight * 16) > DisplayState.getInstance().getHeight())){
                this.menuScrollY -=7;
            }else if(menuScrollY != 0 && scrollTop + selectedLevel * rowHeight < DisplayState.getInstance().getHeight() / 2 - 7){
                this.menuScrollY +=7;
            }
            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            
            for (int i = 0; i < 16; i++) {
                StringBuffer levelIndexBuffer = new StringBuffer("Level ").append(i + 1);
                // Rows from level 4 on read BUY while AdManager mode is 0; the others show the
                // stored best score, 0 when none.
                if(AdManager.getInstance().getMode() == 0 && i > 2) {
                    levelIndexBuffer.append(" - ").append("BUY");
                }else{
                    levelIndexBuffer.append(" - ").append(levelScore(i + 1));
                }
                
                Image frame;
                
                // Rows at or past levelCount are drawn locked in grey, the selected row in yellow
                // and the rest in white.
                if(i >= ((PMMidlet) PMMidlet.getInstance()).levelCount) {
                    frame = ImageCache.getInstance().getImage("/pictures/1.png");
                    fontId = DisplayManager.getInstance().getFontId("piecesGrey");
                    DisplayManager.getInstance().setFont(fontId);
                }else if( selectedLevel == i) {
                    frame = ImageCache.getInstance().getImage("/pictures/3.png");
                    fontId = DisplayManager.getInstance().getFontId("piecesYellow");
                    DisplayManager.getInstance().setFont(fontId);
                }else {
                    frame = ImageCache.getInstance().getImage("/pictures/2.png");
                    fontId = DisplayManager.getInstance().getFontId("piecesWhite");
                    DisplayManager.getInstance().setFont(fontId);
                }
                
                graphics.drawImage(frame, rowX, scrollTop + rowOffset, 0);
                DisplayManager.getInstance().drawString(graphics, levelIndexBuffer.toString(), rowX + DisplayState.getInstance().getWidth()/4 - 15, scrollTop + rowOffset + 10);
                // Each row advances by its own image's height plus one pixel.
                rowOffset += frame.getHeight() + 1;
            }
            
            graphics.setColor(0xffffff);
            
        }else{
        
            // A won game scores level 16 from the countdown left, e.g. 60 left gives
            // 16*1000-60*10=15400, stores the sum of all level scores as the overall score and
            // opens the end-game menu.
            if(gameWon){
                
                GameSettings.score = (levelNumber - 1) * 1000 - this.timer.getCountdown() * 10;

                saveLevelScore(this.levelNumber - 1, GameSettings.score);
                
                LevelManager.getInstance().getLevel(0).setScore(totalScore());
                LevelManager.getInstance().getLevel(0).saveBestScore();
                
                final ActionRunner runner = new ActionRunner(this, "OPENMENU", "endGame");
                runner.execute();                
                // The task first runs after 2 seconds and cancels itself on that run, so the 30 ms
                // period never repeats it.
                final Timer gameOverTimer = new Timer();
                gameOverTimer.schedule(new GameOverTask(this), 2000L, 30L);
                return;
            }
            
            // The ship is drawn after the boat, so it shows on top; updateGame runs after the
            // level is drawn, so a move shows on the next paint and the well-done image can cover
            // this frame.
            if (!this.levelComplete) {
                staticLayers.paint(graphics, 0, 0);
                boatSprite.paint(graphics);
                shipSprite.paint(graphics);
                if (this.explosionActive) {
                    explosionSprite.paint(graphics);
                    explosionSprite2.paint(graphics);
                }
                // The panel is drawn at y 300, before the countdown and level digits, so they
                // appear over it.
                graphics.drawImage(ImageCache.getInstance().getImage("/pictures/panel2.png"), 0, 300, Graphics.TOP | Graphics.LEFT);
                overlayLayers.paint(graphics, 0, 0);
                updateGame(graphics);
                if (gameOver) {
                    graphics.drawImage(ImageCache.getInstance().getImage("/pictures/gameOver240x320.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
                }
            } else {
               updateGame(graphics);
            }
        }
    
    }

    /**
     * Per-tick animation and timing, skipped in the menu, before a level is built and while a won
     * level waits for FIRE.
     */
    public final void update() {                        
                
        if(LevelManager.getInstance().getCurrentLevel() == 0){
            return;
        }
                
        if(levelStarted == true){
            if (!this.levelComplete) {
                // Steps the water through pathFrames, wrapping from the last index to 0.
                ++pathIndex;
                if (this.pathIndex > this.pathLength - 1) {
                    this.pathIndex = 0;
                }
                this.waterLayer.setAnimatedTile(this.waterTile, this.currentPath[this.pathIndex]);

                if (this.explosionActive) {
                    // An explosion ends when either explosion sprite reaches sequence index 7;
                    // both sprites then return to their start points, visible, with step 2 and
                    // crash detection back on.
                    if(explosionSprite.getFrame() == 7 || explosionSprite2.getFrame() == 7){
                        this.explosionActive = false;
                        moveStep = 2;
                        shipSprite.setPosition(shipStartX, shipStartY);
                        boatSprite.setPosition(boatStartX, boatStartY);
                        shipSprite.setVisible(true);
                        boatSprite.setVisible(true);
                        this.collisionEnabled = true;
                    }
                    explosionSprite.nextFrame();
                    explosionSprite2.nextFrame();
                }
                // countdown ran out
                if (timer.getCountdown() == -1) {
                    timer.expire(-2);
                    this.gameOver = true;
                }
                
                // Runs once per FIRE on the game-over screen: it saves GameSettings.score as the
                // best score of level entry 0 and opens the game-over menu.
                if(this.pendingGameOver) {
                    LevelManager.getInstance().getLevel(0).setScore(GameSettings.score);
                    LevelManager.getInstance().getLevel(0).saveBestScore();
                    final ActionRunner runner = new ActionRunner(this, "OPENMENU", "gameoverscreen");
                    runner.execute();                   
                    this.pendingGameOver = false;
                }
                
                for (int i = 0; i < this.plots.size(); i++) {
                    final AnimatedSprite plotSprite = (AnimatedSprite) this.plots.elementAt(i);
                    plotSprite.nextFrame();
                }
            }
        
        }
    }
    
    /**
     * Keeps the best score per level under "scorelevel" plus levelId. A missing or non-numeric
     * entry counts as 0, so a score of 0 or less is never written; 1800 against a stored 2000
     * leaves 2000.
     */
    private static void saveLevelScore(final int levelId, int score) {
        
        int oldScore = 0;
        ResourceMap settings = EMidlet.getInstance().getSettings();
        final String key = new StringBuffer().append("scorelevel").append(levelId).toString();
        try {
            oldScore = Integer.parseInt(settings.lookup( key ));
        } catch(Exception e) {}                
        
        if(score > oldScore) {
            settings.putEntry(new KeyValuePair( key, Integer.toString( score )));
        }
    }
    
    /**
     * Missing or non-numeric entries add nothing to the total.
     */
    private static int totalScore() {        
        final ResourceMap settings = EMidlet.getInstance().getSettings();
        int total = 0;
        // Sums the stored scores of levels 1 to 16.
        for(int levelId = 1; levelId <= 16; levelId++) {
            try {                
                total += Integer.parseInt(settings.lookup(new StringBuffer().append("scorelevel").append(levelId).toString() ));
            } catch(Exception e) {}
        }        
        return total;
    }
    
    /**
     * Stored best score of one level for its menu row, 0 when absent or non-numeric.
     */
    private static int levelScore(int levelId) {
        final ResourceMap settings = EMidlet.getInstance().getSettings();
        int score = 0;
        try {
            score = Integer.parseInt(settings.lookup(new StringBuffer().append("scorelevel").append(levelId).toString() ));
        } catch(Exception e) {}
        return score;
    }
    
}
