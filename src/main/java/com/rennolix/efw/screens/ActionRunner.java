/*
 * Runs one named action for the screen framework. The action name is mapped to an integer code
 * through a static table, and execute switches on that code. Actions change screens, load levels,
 * toggle sound, edit widget text and settings, submit or fetch scores over HTTP, or leave the
 * application. Most actions read their arguments from param, split on "|" into a screen name, a
 * widget name and further values, and find widgets through ScreenRegistry. Level and menu loads
 * hand the rest of the work to an ImageListener that ImageCache calls when its images are loaded,
 * so execute returns before loading finishes. Network actions go through fetchFromMirror, which
 * starts a ResponseHandler on one URL of a mirror list.
 */
package com.rennolix.efw.screens;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;

import unnamed.AnimationLoop;
import unnamed.DisplayManager;
import unnamed.Effect;
import unnamed.GameCanvasHolder;
import unnamed.HighScore;
import unnamed.ImageCache;
import unnamed.ImageListener;
import unnamed.KeyValuePair;
import unnamed.LevelManager;
import unnamed.Localizer;
import unnamed.SaveStore;
import unnamed.SoundPlayer;
import unnamed.TaskLauncher;
import unnamed.TimelineManager;
import unnamed.XteaCipher;

public final class ActionRunner {
    /**
     * The object that fired the action, such as a CyclingLabel or an Effect. Some actions read its
     * state, and others ignore it.
     */
    private Object target;
    /**
     * Raw argument string. It is package-visible because ScreenReturnCallback reads it after
     * OPENMENU may have replaced an empty value with the default screen name.
     */
    String param;
    private String action;
    /**
     * Maps action names to switch codes. Codes 15, 16 and 18 have no entry. A name missing from
     * the table makes get return null, so the unboxing in execute throws a NullPointerException,
     * which leaves through rethrow.
     */
    private static final Hashtable actionCodes;

    public ActionRunner(Object target, String action, String param) {
        this.target = target;
        this.action = action;
        this.param = param;
    }

    /**
     * Runs synchronously on the caller's thread. Any Throwable, including the checked ones from
     * Thread.sleep or platformRequest, leaves through rethrow unchanged.
     */
    public final void execute() {
        // Shared by the three loading actions, each of which fetches the loading screen's progress
        // bar and resets it to 0.
        ComponentContainer loadingScreen;
        ProgressBar loading;
        try {
            switch (((Integer)actionCodes.get(this.action)).intValue()) {
                case 0: {
                    // START: marks the game canvas as loading and registers a GameStartAction as
                    // the image listener before loadLevel(0) is called, so the listener is in
                    // place before any of the level's images are requested.
                    loading = (ProgressBar)(loadingScreen = (ComponentContainer)ScreenRegistry.getInstance().find("loading")).getComponent("loading_bar");
                    loading.setProgress(0);
                    EMidlet.getInstance().gameScreen.loading = true;
                    ImageListener starter = new GameStartAction();
                    ImageCache.getInstance().setListener(starter);
                    LevelManager.getInstance().loadLevel(0);
                    break;
                }
                case 1: {
                    // RESUME: resumes the midlet and unpauses the engine. It does not touch the
                    // loading flag or switch screens.
                    EMidlet.getInstance().resume();
                    EMidlet.getInstance().gameEngine.setPaused(false);
                    break;
                }
                case 2: {
                    // OPENMENU: an empty or missing param falls back to mainmenuscreen. The
                    // default is written into the field, so it stays set for later runs of this
                    // runner and is what ScreenReturnCallback shows.
                    if(param == null || param.equals("")) {
                        param = "mainmenuscreen";
                    }
                    // Pauses the game loop and engine, drops cached images, and clears timeline
                    // effects and animation tasks before resuming both managers, so the menu
                    // starts with empty schedules.
                    EMidlet.getInstance().gameLoop.paused = true;
                    EMidlet.getInstance().gameEngine.setPaused(true);
                    ImageCache.getInstance().clear();
                    loadingScreen = (ComponentContainer)ScreenRegistry.getInstance().find("loading");
                    loading = (ProgressBar)loadingScreen.getComponent("loading_bar");
                    loading.setProgress(0);
                    EMidlet.getInstance().gameScreen.loading = true;
                    TimelineManager.getInstance().clear();
                    TimelineManager.getInstance().resume();
                    AnimationLoop.getInstance().clearTasks();
                    AnimationLoop.getInstance().resume();
                    EMidlet.getInstance().gameScreen.paused = false;
                    // The display and GameCanvasHolder both point at the game canvas before
                    // shutdown, and the sleep follows before sounds are released and the menu
                    // sounds are preloaded.
                    Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameScreen);
                    GameCanvasHolder.getInstance().setCanvas(EMidlet.getInstance().gameScreen);
                    EMidlet.getInstance().shutdown();
                    Thread.sleep(50);
                    SoundPlayer.getInstance().releaseAll();
                    SoundPlayer.getInstance().preload(AdLoader.getSounds());
                    // The callback holds this runner so it can read param once the menu images
                    // finish loading in the background. The actual screen switch happens there,
                    // not here.
                    ScreenReturnCallback r = new ScreenReturnCallback(this);
                    ImageCache.getInstance().setListener(r);
                    ImageCache.getInstance().loadInBackground(AdLoader.getMenuImages());
                    break;
                }
                case 3: {
                    // EXIT: destroyApp(true) followed by notifyDestroyed ends the midlet.
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                    break;
                }
                case 20: {
                    // PLAYSOUND: param is the sound name. The request is ignored while any sound
                    // is already playing, so two sounds never overlap.
                    if(!SoundPlayer.getInstance().isPlaying())
                        SoundPlayer.getInstance().play(param);
                    break;
                }
                case 17: {
                    String data = param;
                    // CHANGELANGUAGE: param lists pairs of writer coding and language code, for
                    // example "hex|en|string|de". The target label's index picks a pair, so index
                    // 1 reads tokens 2 and 3, here string and de. An index past the last pair
                    // throws.
                    String[] tokens = HighScore.split(data, "|");
                    if(target instanceof CyclingLabel) {
                        int index = ((CyclingLabel)target).getIndex();
                        String coding = tokens[index<<1];
                        // An unrecognised coding leaves the writer type as it was, while the
                        // language is still set from the pair.
                        if(coding.equals("hex")) {
                            DisplayManager.getInstance().setWriterType(0);
                        }
                        else if(coding.equals("wex")) {
                            DisplayManager.getInstance().setWriterType(1);
                        }
                        else if(coding.equals("string")) {
                            DisplayManager.getInstance().setWriterType(2);
                        }
                        String language = tokens[(index<<1) + 1];
                        Localizer.language = language;
                    }
                    // Runs even when the target is not a CyclingLabel; in that case it reloads the
                    // language that is already set.
                    Localizer.load();
                    // Only registered screens that are ComponentContainers are refreshed. Passing true
                    // asks each widget to re-resolve its text through the newly loaded Localizer.
                    Enumeration enu = ScreenRegistry.getInstance().elements();
                    int i;
                    while(enu.hasMoreElements()) {
                        Object mark2 = enu.nextElement();
                        if(mark2 instanceof ComponentContainer) {
                            ComponentContainer container = (ComponentContainer)mark2;
                            for(i=0;i<container.getComponentCount();i++) {
                                Widget widget = container.getComponentAt(i);
                                if (widget instanceof CyclingLabel) {
                                    CyclingLabel label = (CyclingLabel) widget;
                                    label.setOptions(label.getRawOptions(), true);
                                    label.setTextKey(label.getKey(), true);
                                } else if (widget instanceof SelectableLabel) {
                                    SelectableLabel selectableLabel = (SelectableLabel)widget;
                                    // Labels with no text key hold literal text and are left
                                    // unchanged.
                                    if(selectableLabel.getTextKey() != null)
                                        selectableLabel.setTextKey(selectableLabel.getTextKey(), true);
                                } else if (widget instanceof TextPanel) {
                                    TextPanel textPanel = (TextPanel) widget;
                                    textPanel.setRawText(textPanel.getRawText(), true);
                                }
                            }
                        }
                    }
                    break;
                }

                case 29: {
                    String data = param;
                    // SETSELECTED: param is "screen|widget". Every Highlightable on the screen
                    // loses its outline, then the named widget is outlined and its position
                    // becomes focusIndex.
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container1 = (ComponentContainer)ScreenRegistry.getInstance().find(tokens[0]);
                    // A missing screen ends the action. A missing or non-Highlightable widget
                    // leaves every outline cleared and the focus index unchanged.
                    if (container1 == null) break;
                    int size = container1.getComponentCount();
                    int i = 0;
                    while(i < size) {
                        Widget widget = container1.getComponentAt(i);
                        if(widget != null && widget instanceof Highlightable) {
                            ((Highlightable)widget).setOutlined(false);
                        }
                        ++i;
                    }
                    Object obj = container1.getComponent(tokens[1]);

                    if(obj != null && obj instanceof Highlightable) {
                        Highlightable h = (Highlightable)obj;
                        h.setOutlined(true);
                        // If the same widget appears more than once, the last matching position
                        // becomes the focus index.
                        for(i = 0;i<size;i++) {
                            Widget widget = container1.getComponentAt(i);
                            if(widget != null && widget.equals(obj)) {
                                container1.focusIndex = i;
                            }
                        }
                        // If the widget still reports itself as not outlined after
                        // setOutlined(true), focusNext moves focus on from the index just set.
                        if(!h.isOutlined()) {
                            container1.focusNext();
                        }
                    }
                    break;
                }
                case 28: {
                    int i;
                    String data = param;
                    // ROUTEACTION: param holds six fields: screen, widget, event name, action
                    // name, new text key and action param. For example,
                    // "menu|btn|on_selected|PLAYSOUND|key_play|click" relabels btn and adds a
                    // PLAYSOUND runner under event code 2.
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container = (ComponentContainer)ScreenRegistry.getInstance()
                            .find(tokens[0]);
                    if(container != null) {
                        Widget widget = container.getComponent(tokens[1]);
                        if(widget != null) {
                            // The named widget must be a SelectableLabel; any other type fails the
                            // cast.
                            SelectableLabel label = (SelectableLabel)widget;
                            label.setTextKey(tokens[4], true);
                            if (tokens[2].equals("action_performed")) {
                                i = 1;
                            }
                            else if (tokens[2].equals("on_selected")) {
                                i = 2;
                            }
                            else if (tokens[2].equals("on_deselected")) {
                                i = 3;
                            }
                            else if (tokens[2].equals("on_value_change")) {
                                i = 4;
                            }
                            else if (tokens[2].equals("on_shown")) {
                                i = 5;
                            }
                            else if (tokens[2].equals("on_close")) {
                                i = 6;
                            }
                            else i = 0;
                            String s = tokens[3];
                            String s2 = tokens[5];
                            ActionRunner a = new ActionRunner(
                                    label,
                                    s,
                                    s2);
                            // The button's listener keeps codes 1 to 4; runners for the other codes
                            // are not kept.
                            label.listener.addListener(i, a);
                        }
                        // Both breaks leave the switch; the inner one only skips the outer one.
                        break;
                    }
                    break;
                }
                case 10: {
                    String data = param;
                    // SETLABELTEXT: param is "screen|widget|text".
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container = (ComponentContainer) ScreenRegistry
                            .getInstance().find(tokens[0]);
                    if (container != null) {
                        TextPanel text = (TextPanel) container
                                .getComponent(tokens[1]);
                        if (text != null) {
                            // When Localizer resolves the value to "???", it is stored as literal
                            // text and shown as written. Any other result stores it as a key to be
                            // localized.
                            boolean localize = !Localizer.localize(tokens[2]).equals(
                                    "???");
                            text.setRawText(tokens[2], localize);
                        }
                    }
                    break;
                }
                case 9: { //CHANGESCREENTO
                    ScreenRegistry.getInstance().show(param);
                    break;
                }
                case 11: { //SETANIMATIONENABLED
                    String[] tokens = HighScore.split(param, "|");
                    Effect effect = TimelineManager.getInstance().getEffect(tokens[0]);
                    if (effect != null) {
                        // Any value other than exactly "true", including "TRUE", disables the
                        // effect. param is "effectName|true" or "effectName|false".
                        effect.setEnabled(tokens[1].equals("true"));
                    }
                    break;
                }
                case 12: { //SETANIMATIONTIME
                    // param must parse as an int; otherwise a NumberFormatException leaves through
                    // the catch.
                    TimelineManager.getInstance().setTime(Integer.parseInt(param));
                    break;
                }
                case 21: {
                    String data = param;
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container = (ComponentContainer) ScreenRegistry
                            .getInstance().find(tokens[0]);
                    if (container != null) {
                        CyclingLabel tb = (CyclingLabel) container
                                .getComponent(tokens[1]);
                        if (tb != null) {
                            // GETSOUNDSTATE: while a sound is playing, selects the first option
                            // whose lowercase text contains "on". When nothing is playing, the
                            // loop never selects and the index stays as it was.
                            for (int i = 0; i < tb.getOptions().length; i++) {
                                if(SoundPlayer.getInstance().isPlaying() && tb.getOptions()[i].toLowerCase().indexOf("on")!=-1){
                                    tb.setIndex(i);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                case 19: {
                    // SETSOUND: a non-empty param sets sound directly, "true" enabling it and any
                    // other value disabling it. An empty or null param reads the target
                    // CyclingLabel's current raw option instead, so the target must then be a
                    // CyclingLabel.
                    if(param != null && !param.equals("")) {
                        boolean s = param.equals("true");
                        SoundPlayer.getInstance().setEnabled(s);
                        break;
                    }
                    CyclingLabel tb = (CyclingLabel) target;
                    String data = tb.getRawOptions()[tb.getIndex()];
                    // The match is case-sensitive on the raw, unlocalized option, so "sound_on"
                    // enables sound and "OFF" disables it.
                    final boolean b = data.indexOf("on")>=0;
                    SoundPlayer.getInstance().setEnabled(b);
                    break;
                }
                case 27: {
                    String data = param;
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container = (ComponentContainer) ScreenRegistry
                            .getInstance().find(tokens[0]);
                    if (container != null) {
                        TextPanel text = (TextPanel) container
                                .getComponent(tokens[1]);
                        if (text != null) {
                            // GETCURRENTSCORE: replaces the panel text with the total score,
                            // stored as literal text that is not localized.
                            text.setRawText(String.valueOf(LevelManager.getInstance().getTotalScore()), false);
                        }
                    }
                    break;
                }

                case 22: {
                    String data = param;
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container = (ComponentContainer) ScreenRegistry
                            .getInstance().find(tokens[0]);
                    if (container != null) {
                        TextPanel text = (TextPanel) container
                                .getComponent(tokens[1]);
                        // The panel's current text gets the total score appended, followed by a
                        // line with the total best score.
                        String s = " \n Best Score: "+LevelManager.getInstance().getTotalBestScore();
                        if (text != null) {
                            // getText is the displayed text. A panel reading "Score: " with total
                            // 120 and best 300 becomes "Score: 120 \n Best Score: 300".
                            text.setRawText(text.getText()+LevelManager.getInstance().getTotalScore()+s, false);
                        }
                    }
                    break;
                }
                case 23: {
                    String data = param;
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container = (ComponentContainer) ScreenRegistry
                            .getInstance().find(tokens[0]);
                    if (container != null) {
                        CyclingLabel text = (CyclingLabel) container
                                .getComponent(tokens[1]);
                        if (text != null) {
                            // SETVOLUME: index 0 sets volume 50, index 1 sets 100, and any other
                            // index sets 33.
                            if(text.getIndex() == 0) {
                                SoundPlayer.getInstance().setVolume(50);
                            }
                            else if(text.getIndex() == 1) {
                                SoundPlayer.getInstance().setVolume(100);
                            }
                            else SoundPlayer.getInstance().setVolume(33);
                        }
                    }
                    break;
                }

                case 13: {//SUBMITSCORE
                    String data = param;
                    // Mirror base URLs, tried in list order by fetchFromMirror.
                    String[] str = new String[]{
                        "http://203.0.113.1:80/",
                        "http://203.0.113.2:80/",
                        "http://203.0.113.3:80/"
                    };
                    // With three tokens, the tokens name the input screen, the name field and a
                    // result panel on that same screen. With four tokens, the result panel
                    // tokens[3] sits on a second screen, tokens[2]. Any other count does nothing.
                    String[] tokens = HighScore.split(data, "|");
                    if(tokens.length == 3) {
                        ComponentContainer container = (ComponentContainer)ScreenRegistry.getInstance()
                                .find(tokens[0]);
                        if(container != null) {
                            TextInputPanel edit = (TextInputPanel)container.getComponent(tokens[1]);
                            // A blank or whitespace-only name skips both the local save and the
                            // request.
                            if(edit != null && !edit.getText().trim().equals("")) {
                                // The payload is nine colon-separated fields, with the player name
                                // third and the total best score fourth.
                                String s = new StringBuffer()
                                .append(EMidlet.getInstance().gameId).append(":")
                                .append("10").append(":")
                                        .append(edit.getText()).append(":")
                                        .append(LevelManager.getInstance().getTotalBestScore()).append(":")
                                        .append("0").append(":")
                                        .append(EMidlet.getInstance().efwVersion).append(":")
                                        .append(1).append(":")
                                        .append(1).append(":")
                                        .append("0").toString();
                                // The score is saved locally as "name:best score" before any network
                                // request is made.
                                SaveStore.getInstance().openStore(EMidlet.getInstance().getGameRecName());
                                SaveStore.getInstance().saveEntry(
                                        new KeyValuePair("HighScore",edit.getText()+":"+LevelManager.getInstance().getTotalBestScore()));
                                SaveStore.getInstance().closeStore();
                                // Each mirror gets the same encrypted payload appended to its
                                // submit path. parr has three slots to match the three entries in
                                // str.
                                String[] parr = new String[3];
                                for(int j=0;j<str.length;j++) {
                                    parr[j] = new StringBuffer().append(str[j])
                                    .append("submit_new.jsp?en=").append(encodeParam(s)).toString();
                                }

                                Widget w = container.getComponent(tokens[2]);
                                // The result widget is cast to TextPanel; a missing widget is
                                // passed on as null.
                                fetchFromMirror(parr,0, (TextPanel)w, 13);
                            }
                        }
                    }
                    // Repeats the three-token steps, with the name field on the first screen and
                    // the result panel looked up on the second.
                    if(tokens.length == 4) {
                        ComponentContainer container = (ComponentContainer)ScreenRegistry.getInstance()
                                .find(tokens[0]);
                        ComponentContainer container2 = (ComponentContainer)ScreenRegistry.getInstance()
                                .find(tokens[2]);

                        if(container != null && container2 != null ) {
                            TextInputPanel edit = (TextInputPanel)container.getComponent(tokens[1]);
                            if(edit != null && !edit.getText().trim().equals("")) {
                                String s = new StringBuffer()
                                .append(EMidlet.getInstance().gameId).append(":")
                                .append("10").append(":")
                                        .append(edit.getText()).append(":")
                                        .append(LevelManager.getInstance().getTotalBestScore()).append(":")
                                        .append("0").append(":")
                                        .append(EMidlet.getInstance().efwVersion).append(":")
                                        .append(1).append(":")
                                        .append(1).append(":")
                                        .append("0").toString();
                                SaveStore.getInstance().openStore(EMidlet.getInstance().getGameRecName());
                                SaveStore.getInstance().saveEntry(
                                        new KeyValuePair("HighScore",edit.getText()+":"+LevelManager.getInstance().getTotalBestScore()));
                                SaveStore.getInstance().closeStore();
                                String[] parr = new String[3];
                                for(int j=0;j<str.length;j++) {
                                    parr[j] = new StringBuffer().append(str[j])
                                    .append("submit_new.jsp?en=").append(encodeParam(s)).toString();
                                }
                                Widget w = container2.getComponent(tokens[3]);
                                fetchFromMirror(parr,0, (TextPanel)w, 13);
                            }
                        }
                    }

                    break;
                }
                case 14: { //GETTOPSCORES
                    String data = param;
                    String[] str = new String[]{
                        "http://203.0.113.1:80/",
                        "http://203.0.113.2:80/",
                        "http://203.0.113.3:80/"
                    };
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container = (ComponentContainer)ScreenRegistry.getInstance()
                            .find(tokens[0]);
                    String s;
                    String[] parr;
                    String[] sq;
                    if(container != null) {
                        SaveStore.getInstance().openStore(EMidlet.getInstance().getGameRecName());
                        // The locally saved "name:score" entry supplies the query. With no entry,
                        // the name noname and score 0 are sent.
                        KeyValuePair pair = SaveStore.getInstance().findEntry("HighScore");
                        SaveStore.getInstance().closeStore();
                        sq = new String[2];
                        // A saved value with no colon yields a one-element array, and reading
                        // sq[1] then throws.
                        if(pair != null) sq = HighScore.split(pair.getValue(),":");
                        else {
                            sq[0] = "noname";
                            sq[1] = "0";
                        }
                        // The field order is game id, 10, score, name: the reverse of the saved
                        // entry. For example, a saved "ann:540" sends the game id followed by
                        // ":10:540:ann".
                        s = new StringBuffer()
                                .append(EMidlet.getInstance().gameId).append(":")
                                .append("10").append(":").append(sq[1]).append(":")
                                        .append(sq[0]).toString();
                        parr = new String[3];
                        for(int j=0;j<str.length;j++) {
                            parr[j] = new StringBuffer().append(str[j])
                            .append("topScore.jsp?high=")
                            .append(encodeParam(s)).toString();
                        }
                        Widget w = container.getComponent(tokens[1]);
                        fetchFromMirror(parr,0, (TextPanel)w, 14);
                    }
                    break;
                }
                case 30: {
                    // BUY: both the message and the phone must be set; otherwise execute returns
                    // early without launching anything.
                    if(EMidlet.getInstance().buyMessage == null ||
                            EMidlet.getInstance().buyPhone == null) return;
                    TaskLauncher t = new TaskLauncher();
                    t.setCallback(new ModeSwitchHandler());
                    t.launch(EMidlet.getInstance().buyMessage, EMidlet.getInstance().buyPhone, EMidlet.getInstance().buyTryCount);
                    break;
                }
                case 6: { //RESTARTGAME
                    EMidlet.getInstance().shutdown();
                    Thread.sleep(50);
                    Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameScreen);
                    GameCanvasHolder.getInstance().setCanvas(EMidlet.getInstance().gameScreen);
                    // RESTARTGAME: after shutdown and showing the game canvas, it runs START
                    // through a new runner with the same target, reusing the level-0 load path.
                    ActionRunner a = new ActionRunner(
                            this.target,
                            "START",
                            null);
                    a.execute();
                    break;
                }
                case 8: { //OPENURL
                    // The application is destroyed right after param is handed to the platform as
                    // a URL.
                    EMidlet.getInstance().platformRequest(param);
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                    break;
                }
                case 31: { //Share
                    // SHARE: param must exactly match one of three share service names. The game
                    // page link with the game id is appended unencoded. Any other name opens
                    // nothing but still exits the application.
                    String shareUrl = null;
                    String url = "http://games.example/showgame.jsp?id2="+EMidlet.getInstance().gameId;
                    if(param.equals("facebook")) {
                        shareUrl = "http://www.facebook.com/sharer.php?u="+url;
                    }
                    else if(param.equals("twitter")) {
                        shareUrl = "http://twitter.com/home?"+url;
                    }
                    else if(param.equals("vk")) {
                        shareUrl = "http://vkontakte.ru/share.php?url="+url;
                    }
                    if(shareUrl != null) {
                        EMidlet.getInstance().platformRequest(shareUrl);
                    }
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                    break;
                }
                case 7: { //MOREGAMES
                    StringBuffer buf = new StringBuffer();
                    // The game id is sent three times under different keys, together with version,
                    // payload, user id and producer, after whatever base getMoreGamesBase returns.
                    String url = buf.append(EMidlet.getInstance().getMoreGamesBase())
                            .append("&vj=").append(EMidlet.getInstance().gameId)
                            .append("&vg=").append(EMidlet.getInstance().gameVersion).
                                    append("&id=").append(EMidlet.getInstance().gameId).
                                    append("&gameid=").append(EMidlet.getInstance().gameId).
                                    append("&p=").append(EMidlet.getInstance().payload).
                                    append("&u=").append(EMidlet.getInstance().userId).
                                    append("&producer=").append(EMidlet.getInstance().producer).toString();
                    EMidlet.getInstance().platformRequest(url);
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                    break;
                }
                case 4: {
                    loading = (ProgressBar)(loadingScreen = (ComponentContainer)ScreenRegistry.getInstance().find("loading")).getComponent("loading_bar");
                    loading.setProgress(0);
                    EMidlet.getInstance().gameScreen.loading = true;
                    EMidlet.getInstance().gameScreen.paused = false;
                    ImageListener resumeAfterLoad = new ResumeCanvasAction();
                    ImageCache.getInstance().setListener(resumeAfterLoad);
                    // SETCURRENTLEVEL: param is "next" to advance one level, or a level number.
                    // Any other non-numeric value throws NumberFormatException after the listener
                    // is already registered.
                    if(param.equals("next")) LevelManager.getInstance().nextLevel();
                    else LevelManager.getInstance().loadLevel(Integer.parseInt(param));
                    break;
                }
                case 5: { //RESTARTLEVEL
                    loading = (ProgressBar)(loadingScreen = (ComponentContainer)ScreenRegistry.getInstance().find("loading")).getComponent("loading_bar");
                    loading.setProgress(0);
                    EMidlet.getInstance().gameScreen.loading = true;
                    // RESTARTLEVEL: unlike START, it makes the game canvas current before loading,
                    // then reloads the current level index.
                    Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameScreen);
                    ImageListener runAfterLoad = new ResumeScreenAction();
                    ImageCache.getInstance().setListener(runAfterLoad);
                    LevelManager.getInstance().loadLevel(
                            LevelManager.getInstance().getCurrentLevel());
                    break;
                }
                case 25: { //REMOVESETTING
                    // REMOVESETTING: param is the key removed from the in-memory settings map.
                    EMidlet.getInstance().settings.map.remove(param);
                    break;
                }
                case 26: {
                    String data = param;
                    String[] tokens = HighScore.split(data, "|");
                    ComponentContainer container = (ComponentContainer) ScreenRegistry
                            .getInstance().find(tokens[0]);
                    if (container != null) {
                        CyclingLabel text = (CyclingLabel) container
                                .getComponent(tokens[1]);
                        if (text != null) {
                            // GETSETTINGTO: the setting is looked up by the label's own name, not
                            // by tokens[1]. A stored value that does not parse as an int makes
                            // parseInt throw.
                            String index = EMidlet.getInstance().settings.lookup(text.name);
                            text.setIndex(Integer.parseInt(index));
                        }
                    }
                    break;
                }
                case 24: { //ADDSETTING
                    // ADDSETTING: a CyclingLabel target stores its name with its current index,
                    // for example index 2 as "2", which GETSETTINGTO later parses back. Any other
                    // target reads the key and value from "key|value" in param.
                    if(target instanceof CyclingLabel) {
                        CyclingLabel cl = (CyclingLabel)target;
                        EMidlet.getInstance().settings.putEntry(
                                new KeyValuePair(cl.name, String.valueOf(cl.getIndex()))
                        );
                    }
                    else {
                        String data = param;
                        String[] tokens = HighScore.split(data, "|");
                        EMidlet.getInstance().settings.putEntry(
                                new KeyValuePair(tokens[0], tokens[1]));
                    }
                    break;
                }
                default: break;
            }
        } catch (Throwable thrown) {
            // passes checked exceptions (sleep, platformRequest) on without declaring them
            throw rethrow(thrown);
        }
    }

    /**
     * Starts an asynchronous request to the mirror at index and returns at once. Once index passes
     * the last mirror, it returns without a request, which ends the chain. The handler receives
     * the whole list, the index, the panel and the request type.
     */
    private void fetchFromMirror(String[] mirrors, int index, TextPanel panel, int requestType) {
        if(index >= mirrors.length) return;
        ResponseHandler handler = new ResponseHandler(this, mirrors, index, panel, requestType);
        handler.loadAsync(mirrors[index]);
    }

    /**
     * Static entry point that lets other classes in the package restart a runner's private mirror
     * chain at any index.
     */
    static void retryMirror(ActionRunner runner, String[] mirrors, int index, TextPanel panel, int requestType) {
        runner.fetchFromMirror(mirrors, index, panel, requestType);
    }

    /**
     * An empty or null input is replaced by "NA" first. The XteaCipher output bytes are written as
     * signed decimals joined by colons, so bytes 12, -3 and 7 give "12:-3:7".
     */
    private static String encodeParam(String s) {
        if(s == null || s.equals("")) s = "NA";
        XteaCipher cipher = new XteaCipher("SCORE_KEY_PLACEHOLDER".getBytes());
        byte[] outputBytes = cipher.encrypt(s.getBytes());
        StringBuffer buffer = new StringBuffer();
        for(int i=0;i<outputBytes.length;i++) {
            buffer.append(outputBytes[i]);
            if(i != outputBytes.length-1)
                buffer.append(":");
        }
        return buffer.toString();
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause. The
     * method never returns normally; the RuntimeException return type exists only so callers can
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Filled once when the class loads. Names are matched case-sensitively by Hashtable.get.
        actionCodes = new Hashtable();
        actionCodes.put("START", new Integer(0));
        actionCodes.put("RESUME", new Integer(1));
        actionCodes.put("OPENMENU", new Integer(2));
        actionCodes.put("EXIT", new Integer(3));
        actionCodes.put("SETCURRENTLEVEL", new Integer(4));
        actionCodes.put("RESTARTLEVEL", new Integer(5));
        actionCodes.put("RESTARTGAME", new Integer(6));
        actionCodes.put("MOREGAMES", new Integer(7));
        actionCodes.put("OPENURL", new Integer(8));
        actionCodes.put("CHANGESCREENTO", new Integer(9));
        actionCodes.put("SETLABELTEXT", new Integer(10));
        actionCodes.put("SETANIMATIONENABLED", new Integer(11));
        actionCodes.put("SETANIMATIONTIME", new Integer(12));
        actionCodes.put("SUBMITSCORE", new Integer(13));
        actionCodes.put("GETTOPSCORES", new Integer(14));
        actionCodes.put("CHANGELANGUAGE", new Integer(17));
        actionCodes.put("SETSOUND", new Integer(19));
        actionCodes.put("PLAYSOUND", new Integer(20));
        actionCodes.put("GETSOUNDSTATE", new Integer(21));
        actionCodes.put("SETSCORETEXT", new Integer(22));
        actionCodes.put("SETVOLUME", new Integer(23));
        actionCodes.put("ADDSETTING", new Integer(24));
        actionCodes.put("REMOVESETTING", new Integer(25));
        actionCodes.put("GETSETTINGTO", new Integer(26));
        actionCodes.put("GETCURRENTSCORE", new Integer(27));
        actionCodes.put("ROUTEACTION", new Integer(28));
        actionCodes.put("SETSELECTED", new Integer(29));
        actionCodes.put("BUY", new Integer(30));
        actionCodes.put("SHARE", new Integer(31));
    }
}
