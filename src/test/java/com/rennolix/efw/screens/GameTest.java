package com.rennolix.efw.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Before;
import org.junit.Test;

import RenreTix.GameCanvas2;
import RenreTix.Plot;
import unnamed.CountdownDisplay;
import unnamed.GameSettings;
import unnamed.HighScore;
import unnamed.KeyValuePair;
import unnamed.LevelManager;
import unnamed.MapData;

/**
 * Drives the real game through Host in mode 2, the full version, so no level is locked.
 */
public class GameTest {

    @Before
    public void mainMenu() throws Exception {
        Host.start();
        // Mode 2 again, in case a demo test left another mode.
        AdManager.getInstance().mode = 2;
        if (EMidlet.getInstance().gameLoop != null) {
            // A game left running by an earlier test is taken back to the menu first.
            new ActionRunner(null, "OPENMENU", "mainmenuscreen").execute();
        }
        Host.await("the menu", () -> !EMidlet.getInstance().gameScreen.loading);
        Host.show("mainmenuscreen");
    }

    /** START shows the level list (level 0) on the game canvas. */
    static GameCanvas2 levelList() throws Exception {
        new ActionRunner(null, "START", null).execute();
        Host.await("the level list", () -> EMidlet.getInstance().gameLoop != null && !EMidlet.getInstance().gameScreen.loading);
        // Level 0 of LevelManager is the list; 1 means a level is being played.
        assertEquals(0, LevelManager.getInstance().getCurrentLevel());
        return (GameCanvas2) EMidlet.getInstance().getUserCanvas();
    }

    /** Puts a setting in a running game and leaves it for the main menu, which stores it. */
    static void store(String key, String value) throws Exception {
        levelList();
        EMidlet.getInstance().getSettings().putEntry(new KeyValuePair(key, value));
        // Leaving for the main menu is what writes the settings to the record store.
        new ActionRunner(null, "OPENMENU", "mainmenuscreen").execute();
        Host.await("the menu", () -> !EMidlet.getInstance().gameScreen.loading);
    }

    /** Picks a level in the list with fire and waits until it is built and running. */
    static GameCanvas2 play(int level) throws Exception {
        GameCanvas2 game = levelList();
        // selectedLevel counts from 0, so level n is row n - 1.
        Host.set(game, "selectedLevel", new Integer(level - 1));
        EMidlet.getInstance().gameLoop.keyPressed(-5);
        // Running means built, not paused, and the start delay down to 0, so input from here on
        // reaches the vessels.
        Host.await("level " + level, () -> LevelManager.getInstance().getCurrentLevel() == 1
                && Boolean.TRUE.equals(Host.get(game, "levelStarted")) && !EMidlet.getInstance().gameEngine.isPaused()
                && new Integer(0).equals(Host.get(game, "startDelay")));
        return game;
    }

    static Sprite sprite(GameCanvas2 game, String name) throws Exception {
        return (Sprite) Host.get(game, name);
    }

    /**
     * Puts the vessel of the given kind (0 ship, 1 boat) on the first cell of its net, so that it
     * covers several of its cells, a key held, and waits until the level is cleared and stored.
     */
    static void reachNet(GameCanvas2 game, int kind) throws Exception {
        Vector plots = (Vector) Host.get(game, "plots");
        Plot net = null;
        for (int i = 0; i < plots.size() && net == null; i++) {
            if (((Plot) plots.elementAt(i)).getKind() == kind) {
                net = (Plot) plots.elementAt(i);
            }
        }
        // Removed so the wait below sees the value written by this clear, not an older one.
        EMidlet.getInstance().settings.map.remove("lastlevel");
        Host.hold(GameCanvas.UP, true);
        sprite(game, kind == 0 ? "shipSprite" : "boatSprite").setPosition(net.getX(), net.getY());
        Host.await("the level to be cleared", () -> (Boolean.TRUE.equals(Host.get(game, "levelComplete"))
                || Boolean.TRUE.equals(Host.get(game, "gameWon"))) && EMidlet.getInstance().getSettings().lookup("lastlevel") != null);
        Host.hold(GameCanvas.UP, false);
    }

    @Test
    public void levelListLocksRowsPastLastLevel() throws Exception {
        store("lastlevel", "1");
        GameCanvas2 game = levelList();
        // levelCount follows the stored lastlevel: 1 opens one row, 5 opens five.
        assertEquals(new Integer(1), Host.get(EMidlet.getInstance(), "levelCount"));
        EMidlet.getInstance().gameLoop.keyPressed(-2); // down, past the only open row, wraps to it
        assertEquals(new Integer(0), Host.get(game, "selectedLevel"));
    }

    /** Every level starts with both vessels clear of walls, of each other and of the nets. */
    @Test
    public void everyLevelStartsClear() throws Exception {
        GameCanvas2 game = play(1);
        // Both the engine and the loop are paused, so nothing moves while each level is built and
        // checked.
        EMidlet.getInstance().gameEngine.setPaused(true);
        EMidlet.getInstance().gameLoop.paused = true;
        for (int level = 1; level <= 16; level++) {
            Host.set(game, "selectedLevel", new Integer(level - 1));
            ((Vector) Host.get(game, "plots")).removeAllElements();
            game.onLevelLoaded(1);
            Sprite ship = sprite(game, "shipSprite");
            Sprite boat = sprite(game, "boatSprite");
            TiledLayer walls = (TiledLayer) Host.get(game, "objectLayer");
            assertFalse("ship in a wall, level " + level, ship.collidesWith(walls, true));
            assertFalse("boat in a wall, level " + level, boat.collidesWith(walls, true));
            assertFalse("vessels touch, level " + level, ship.collidesWith(boat, true));
            Vector plots = (Vector) Host.get(game, "plots");
            int[] kinds = new int[2];
            for (int i = 0; i < plots.size(); i++) {
                Plot net = (Plot) plots.elementAt(i);
                // Kind 0 is the ship's net and 1 the boat's, as in reachNet.
                kinds[net.getKind()]++;
                assertFalse("vessel on a net, level " + level, ship.collidesWith(net, true) || boat.collidesWith(net, true));
            }
            assertTrue("a net for each vessel, level " + level, kinds[0] > 0 && kinds[1] > 0);
        }
    }

    @Test
    public void moveIntoWallExplodesAndResets() throws Exception {
        GameCanvas2 game = play(1);
        Host.hold(GameCanvas.LEFT, true);
        Host.await("an explosion", () -> Boolean.TRUE.equals(Host.get(game, "explosionActive")));
        Host.hold(GameCanvas.LEFT, false);
        assertFalse(sprite(game, "shipSprite").isVisible());
        Host.await("the reset", () -> Boolean.FALSE.equals(Host.get(game, "explosionActive")));
        assertEquals(110, sprite(game, "shipSprite").getX());
        // The reset moves the boat back too, not only the ship that hit the wall.
        assertEquals(112, sprite(game, "boatSprite").getX());
        assertTrue(sprite(game, "shipSprite").isVisible());
    }

    @Test
    public void reachingNetClearsLevelStoresProgressAndFireGoesOn() throws Exception {
        // A stored best of 5, above the level about to be cleared.
        store("lastlevel", "5");
        GameCanvas2 game = play(1);
        reachNet(game, 1);
        // clearing a lower level keeps the progress START read from the store
        assertEquals("5", EMidlet.getInstance().getSettings().lookup("lastlevel"));
        Host.hold(GameCanvas.FIRE, true);
        Host.await("level 2", () -> new Integer(2).equals(Host.get(game, "levelNumber"))
                && Boolean.FALSE.equals(Host.get(game, "levelComplete")));
        Host.hold(GameCanvas.FIRE, false);
        // Level 2's ship starts at 111, 132.
        assertEquals(111, sprite(game, "shipSprite").getX());
        assertEquals(132, sprite(game, "shipSprite").getY());
        // RESTARTLEVEL builds the level played, with its own nets only
        Host.await("level 2 built", () -> built(game));
        // 35 is '#', which opens the pause menu.
        EMidlet.getInstance().gameLoop.keyPressed(35);
        new ActionRunner(null, "SETSELECTED", "pause|restart").execute();
        EMidlet.getInstance().gameLoop.keyPressed(-5);
        Host.await("the restarted level", () -> !EMidlet.getInstance().gameScreen.loading && !EMidlet.getInstance().gameEngine.isPaused());
        assertEquals(new Integer(2), Host.get(game, "levelNumber"));
        // One Plot per 't' or 'u' cell of level 2. A larger count means level 1's nets were kept.
        assertEquals(nets(MapData.level2), ((Vector) Host.get(game, "plots")).size());
    }

    /** initLevel has run to its end, where the water layer goes in last. */
    static boolean built(GameCanvas2 game) throws Exception {
        LayerManager layers = (LayerManager) Host.get(game, "staticLayers");
        // The water layer is last only once initLevel has finished.
        return layers.getSize() > 0 && layers.getLayerAt(layers.getSize() - 1) == Host.get(game, "waterLayer");
    }

    /**
     * Counts the net cells of a map, one per 't' or 'u'.
     */
    static int nets(String[] map) {
        int n = 0;
        for (int row = 0; row < map.length; row++) {
            for (int col = 0; col < map[row].length(); col++) {
                n += map[row].charAt(col) == 't' || map[row].charAt(col) == 'u' ? 1 : 0;
            }
        }
        return n;
    }

    /** A level picked from the list the pause menu opens has its own nets only. */
    @Test
    public void levelPickedFromThePauseMenuListStartsClean() throws Exception {
        GameCanvas2 game = play(1);
        EMidlet.getInstance().gameLoop.keyPressed(35);
        new ActionRunner(null, "SETSELECTED", "pause|levels").execute();
        EMidlet.getInstance().gameLoop.keyPressed(-5);
        Host.await("the level list", () -> LevelManager.getInstance().getCurrentLevel() == 0
                && !EMidlet.getInstance().gameScreen.loading && !EMidlet.getInstance().gameEngine.isPaused());
        // Row 2 is level 3.
        Host.set(game, "selectedLevel", new Integer(2));
        EMidlet.getInstance().gameLoop.keyPressed(-5);
        Host.await("level 3", () -> LevelManager.getInstance().getCurrentLevel() == 1 && !EMidlet.getInstance().gameScreen.loading);
        assertEquals(new Integer(3), Host.get(game, "levelNumber"));
        assertEquals(nets(MapData.level3), ((Vector) Host.get(game, "plots")).size());
    }

    /** The platform pausing and resuming the MIDlet keeps the game, behind the pause menu. */
    @Test
    public void platformPauseAndResumeKeepTheGame() throws Exception {
        play(1);
        GameView view = EMidlet.getInstance().gameScreen;
        EMidlet.getInstance().pauseApp();
        EMidlet.getInstance().startApp();
        assertSame(view, EMidlet.getInstance().gameScreen);
        assertFalse(EMidlet.getInstance().gameLoop.paused);
        // The loop runs again, but the game stays paused until RESUME is picked.
        assertTrue(EMidlet.getInstance().gameEngine.isPaused());
        new ActionRunner(null, "SETSELECTED", "pause|resume").execute();
        EMidlet.getInstance().gameLoop.keyPressed(-5);
        assertFalse(EMidlet.getInstance().gameEngine.isPaused());
    }

    /** A vessel over several cells of its net clears the level once. */
    @Test
    public void netOfSeveralCellsCountsTheLevelOnce() throws Exception {
        GameCanvas2 game = play(2);
        // Clearing level 2 stores 3, the next level, since bestLevel 1 is below it.
        Host.set(game, "bestLevel", new Integer(1));
        reachNet(game, 0);
        // Gives a second count of the same net time to move on to level 4.
        Thread.sleep(100);
        assertEquals(new Integer(3), Host.get(game, "levelNumber"));
        assertEquals("3", EMidlet.getInstance().getSettings().lookup("lastlevel"));
    }

    /**
     * The game-over menu comes once the countdown has run out; a lower score there leaves the
     * higher best in the record store, though nothing read it since the start (a restart).
     */
    @Test
    public void countdownRunOutEndsGameAndKeepsHigherBest() throws Exception {
        HighScore scores = LevelManager.getInstance().getLevel(0);
        // Stores a best 1000 above the current one, then zeroes the cached bestScore as a restart
        // would.
        int higher = scores.readBestScore() + 1000;
        scores.setScore(higher);
        scores.saveBestScore();
        Host.set(scores, "bestScore", new Integer(0));
        GameCanvas2 game = play(2);
        // Ten below the stored best, so the game-over save has to keep the higher value.
        GameSettings.score = higher - 10;
        // A tap of UP starts the countdown.
        Host.hold(GameCanvas.UP, true);
        Host.hold(GameCanvas.UP, false);
        Object timer = Host.get(game, "timer");
        Host.await("the countdown to start", () -> Host.get(timer, "timer") != null);
        // Makes the countdown run out at once.
        Host.set(timer, "countdown", new Integer(0));
        Host.await("game over", () -> Boolean.TRUE.equals(Host.get(game, "gameOver")));
        Host.hold(GameCanvas.FIRE, true);
        Host.await("the game-over menu", () -> "gameoverscreen".equals(Host.current()) && !EMidlet.getInstance().gameScreen.loading);
        Host.hold(GameCanvas.FIRE, false);
        // Going to the game-over menu ends the game loop.
        assertEquals(null, EMidlet.getInstance().gameLoop);
        assertEquals(higher, scores.readBestScore());
    }

    @Test
    public void clearingLevel16OpensEndGame() throws Exception {
        // Level 16 is the last level.
        GameCanvas2 game = play(16);
        reachNet(game, 0);
        Host.await("endGame", () -> "endGame".equals(Host.current()) && !EMidlet.getInstance().gameScreen.loading);
    }

    /** '#' pauses and stops the countdown, RESUME goes on, RESTARTLEVEL builds the level again. */
    @Test
    public void pauseResumeAndRestart() throws Exception {
        GameCanvas2 game = play(1);
        Object timer = Host.get(game, "timer");
        Host.hold(GameCanvas.UP, true);
        Host.hold(GameCanvas.UP, false);
        Host.await("the countdown to start", () -> Host.get(timer, "timer") != null);
        EMidlet.getInstance().gameLoop.keyPressed(35); // '#'
        assertTrue(EMidlet.getInstance().gameEngine.isPaused());
        int left = ((CountdownDisplay) timer).getCountdown();
        // 1.5 seconds in the pause menu must leave the countdown unchanged.
        Thread.sleep(1500);
        assertEquals(left, ((CountdownDisplay) timer).getCountdown());
        new ActionRunner(null, "SETSELECTED", "pause|resume").execute();
        EMidlet.getInstance().gameLoop.keyPressed(-5);
        assertFalse(EMidlet.getInstance().gameEngine.isPaused());
        Host.await("the countdown to go on", () -> ((CountdownDisplay) timer).getCountdown() < left);
        EMidlet.getInstance().gameLoop.keyPressed(35);
        new ActionRunner(null, "SETSELECTED", "pause|restart").execute();
        EMidlet.getInstance().gameLoop.keyPressed(-5);
        // A new timer object shows the level was built again.
        Host.await("the restarted level", () -> !EMidlet.getInstance().gameScreen.loading && !EMidlet.getInstance().gameEngine.isPaused()
                && Host.get(game, "timer") != timer);
    }

    /**
     * Settings go to the record store when the game is left and come back at START; a
     * setting removed (Reset progress) is gone from it.
     */
    @Test
    public void settingsSavedOnShutdownAreReadBackAtStart() throws Exception {
        // a second setting, as shutdown writes nothing once the last one is removed
        store("scorelevel1", "990");
        store("lastlevel", "5");
        levelList();
        assertEquals("5", EMidlet.getInstance().getSettings().lookup("lastlevel"));
        assertEquals(new Integer(5), Host.get(EMidlet.getInstance(), "levelCount"));
        // Removing the setting and then leaving for the menu has to delete it from the store as
        // well.
        new ActionRunner(null, "REMOVESETTING", "lastlevel").execute();
        new ActionRunner(null, "OPENMENU", "mainmenuscreen").execute();
        Host.await("the menu", () -> !EMidlet.getInstance().gameScreen.loading);
        levelList();
        assertEquals(null, EMidlet.getInstance().getSettings().lookup("lastlevel"));
        // With no lastlevel stored, only one row is open.
        assertEquals(new Integer(1), Host.get(EMidlet.getInstance(), "levelCount"));
    }
}
