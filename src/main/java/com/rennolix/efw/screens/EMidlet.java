/*
 * Runs the application lifecycle. On first start it reads its JAD properties, filling purchase
 * texts with defaults when they are absent. It then loads the configuration through AdLoader, puts
 * the game canvas on screen in its own thread, and loads the remaining resources and levels. Later
 * starts only unpause the game view. Pausing stops the engine and the view. Destroying saves every
 * entry in the settings map to the record store named after the game id.
 */
package com.rennolix.efw.screens;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvasHolder;
import unnamed.HighScore;
import unnamed.KeyValuePair;
import unnamed.SaveStore;
import unnamed.XmlException;
import unnamed.XteaCipher;

public abstract class EMidlet extends MIDlet {

    GameView gameScreen;
    GameView2 gameLoop;
    TickThread gameEngine;
    InputScreen userCanvas;
    ResourceMap settings;
    int gameId;
    String appName;
    private String gameRecName;
    String efwVersion;
    String gameVersion;
    String payload;
    String userId;
    String platform;
    String userAgent;
    String extraFlag;
    String language;
    String operaFlag;
    String partnerId;
    String mode;
    //Buy Midlet Attributes
    String buyPhone;
    String buyMessage;
    String buyDesc;
    String buyPrice;
    String buySuccess;
    String buySuccess2;
    String buySuccess3;
    String buyFail;
    String buyOk;
    String buyContinue;
    String buyQuit;
    String buyBuyGame, buyPlayDemo;
    int buyTryCount;
    int sessionCount;
    String producer;
    boolean showDemoScreen;
    private static EMidlet instance;

    final public void startApp() {

        // Called again after pauseApp: the game is kept; its view paints again, with the engine
        // still paused behind the pause menu.
        if (instance == this) {
            if (gameLoop != null) {
                gameLoop.paused = false;
            }
            return;
        }

        // Set before loading so that getInstance returns this midlet for the rest of startup, even
        // when configuration loading fails.
        instance = this;

        appName = getAppProperty("MIDlet-Name");
        mode = getAppProperty("mode");
        payload = getAppProperty("p");
        userId = getAppProperty("u");
        platform = getAppProperty("platform");
        userAgent = getAppProperty("ua");
        extraFlag = getAppProperty("xxx");
        language = getAppProperty("lang");
        operaFlag = getAppProperty("isopera");
        partnerId = getAppProperty("partner");

        buyPhone = getAppProperty("buy-phone");
        if (buyPhone != null) {
            // the number comes as encrypted bytes separated by '|'
            String temp[] = HighScore.split(buyPhone, "|");
            byte buf[] = new byte[temp.length];
            // Each '|'-separated field is parsed as a signed byte, so every value must lie in
            // -128..127 or parseByte throws.
            for (int i = 0; i < buf.length; i++) {
                buf[i] = Byte.parseByte(temp[i]);
            }
            // The decrypted bytes become the phone number text in the platform's default encoding.
            byte phone[] = new XteaCipher("CIPHER_KEY_PLACEHOLDER".getBytes()).decrypt(buf);
            buyPhone = new String(phone);
        }

        buyMessage = getAppProperty("buy-message");

        showDemoScreen = "false".equals(getAppProperty("buy-showdemoscreen"));

        buyBuyGame = getAppProperty("buy-buygame");
        if (buyBuyGame == null) {
            buyBuyGame = "Buy Game";
        }
        buyPlayDemo = getAppProperty("buy-playdemo");
        if (buyPlayDemo == null) {
            buyPlayDemo = "Play Game";
        }
        buyDesc = getAppProperty("buy-desc");
        if (buyDesc == null) {
            buyDesc = "Press continue for instant activation.";
        }

        buyPrice = getAppProperty("buy-price");
        if (buyPrice == null) {
            buyPrice = " ";
        }
        buySuccess = getAppProperty("buy-success");
        if (buySuccess == null) {
            buySuccess = "Congratulations!";
        }
        buySuccess2 = getAppProperty("buy-success2");
        if (buySuccess2 == null) {
            buySuccess2 = "Full version is activated.";
        }
        buySuccess3 = getAppProperty("buy-success3");
        if (buySuccess3 == null) {
            buySuccess3 = "Have Fun!";
        }

        buyFail = getAppProperty("buy-fail");
        if (buyFail == null) {
            buyFail = "Message delivery failed. Please try again later.";
        }
        buyOk = getAppProperty("buy-ok");
        if (buyOk == null) {
            buyOk = "OK";
        }
        buyContinue = getAppProperty("buy-continue");
        if (buyContinue == null) {
            buyContinue = "Continue";
        }
        buyQuit = getAppProperty("buy-quit");
        if (buyQuit == null) {
            buyQuit = "Quit";
        }
        String temp = getAppProperty("buy-trycount");
        if (temp == null) {
            temp = "1";
        }
        // A missing try count means 1, and a non-numeric value throws NumberFormatException out of
        // startApp.
        buyTryCount = Integer.parseInt(temp);

        // Both spellings of the producer property are tried, and the fallback keeps producer
        // non-null for getMoreGamesBase.
        producer = getAppProperty("producer");
        if (producer == null) {
            producer = getAppProperty("Producer");
            if (producer == null) {
                producer = "studio";
            }
        }

        AdLoader adloader = new AdLoader();
        try {
            adloader.loadConfig(this);
            // The record name is set only when loadConfig returns normally; a game id of 7 gives
            // "JB7". On any caught failure it stays null.
            gameRecName = new StringBuffer("JB").append(gameId).toString();
        } catch (XmlException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A null pointer here is taken to mean the configuration file is absent from /res.
            e.printStackTrace();
        } catch (NullPointerException e) {
            System.out.println("******CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY******");
            e.printStackTrace();
        }

        // The view runs in its own thread and is registered with GameCanvasHolder before the rest
        // of the resources load.
        gameScreen = new GameView();
        Display.getDisplay(this).setCurrent(gameScreen);
        new Thread(gameScreen).start();
        GameCanvasHolder.getInstance().setCanvas(gameScreen);


        try {
            // Resources and levels load after the screen is showing, on the thread that called
            // startApp.
            adloader.loadAll();
            adloader.loadLevels();
        } catch (XmlException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final public void pauseApp() {
        // Before a game is started (or after it is left) there is no engine or game view.
        if (gameEngine != null) {
            gameEngine.setPaused(true);
        }
        if (gameLoop != null) {
            gameLoop.paused = true;
        }
        pause();
    }

    final public void destroyApp(boolean unconditional) {
        shutdown();
    }

    public static EMidlet getInstance() {
        return instance;
    }

    public String getGameRecName() {
        return gameRecName;
    }

    public String getMoreGamesBase() {
        // Picks the more-games address by producer: the default "studio" gets its own link, and
        // any other producer gets the partner portal.
        if (producer.equals("studio")) {
            return "http://studio.example/?linksource=moregames";
        } else {
            return "http://portal.example/game/?partner=JRB";
        }
    }

    public void pauseGame(boolean pause) {
        // Unlike pauseApp, this assumes a game engine exists.
        gameEngine.setPaused(pause);
    }

    public ResourceMap getSettings() {
        return settings;
    }

    public InputScreen getUserCanvas() {
        return userCanvas;
    }

    public void setUserCanvas(InputScreen userCanvas) {
        this.userCanvas = userCanvas;
    }

    public abstract void pause();

    abstract public void start();

    abstract public void resume();

    abstract public void destroy();

/**
 * Stops the game and saves the settings when the midlet is left.
 */
    final void shutdown() {
        // The view is stopped first. Then, only if an engine exists, the engine is stopped, the
        // subclass's destroy runs and the settings are written.
        if (gameLoop != null) {
            gameLoop.paused = true;
            gameLoop.running = false;
        }
        if (gameEngine != null) {
            gameEngine.setPaused(true);
            gameEngine.stop();
            destroy();
            ResourceMap userParams = settings;
            SaveStore.getInstance().openStore(getInstance().getGameRecName());
            // Every settings entry is copied into a key-value array and saved in one call. An
            // empty map saves nothing, but the store is still opened and closed.
            if (userParams.map.size() > 0) {
                KeyValuePair[] buffer = new KeyValuePair[userParams.map.size()];
                Enumeration e = userParams.map.keys();
                int i = 0;
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    buffer[i++] = new KeyValuePair(key, (String) userParams.map.get(key));
                }
                SaveStore.getInstance().saveEntries(buffer);
            }
            SaveStore.getInstance().closeStore();
        }
        // Clearing both references makes a second shutdown, and pauseApp, skip the engine work.
        gameLoop = null;
        gameEngine = null;
    }
}
