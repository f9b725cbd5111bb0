/*
 * Tests the online parts against the local server that Host's proxy points at. The tests cover
 * reading an ad feed, the fallback when the server cannot be reached, score submission and
 * storage, the top-score list with its mirrors, how long each ad stays in the panel, and replies
 * that have no panel. Before each test the ad manager's list is emptied in place, and its loading
 * flag is set so the panel does not refill the list on its own.
 */
package com.rennolix.efw.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.KeyValuePair;
import unnamed.LevelManager;
import unnamed.SaveStore;

public class OnlineTest {

    /**
     * The AdManager's own list, read by reflection, so changes made here are changes to the
     * manager's ads.
     */
    private Vector ads;

    @Before
    public void emptyAds() throws Exception {
        Host.start();
        ads = (Vector) Host.get(AdManager.getInstance(), "ads");
        ads.removeAllElements();
        AdManager.getInstance().loadingAds = true; // the ad panel fetches nothing while the tests fill the list
    }

    /**
     * Returns the first ad of the given type, or null when there is none. The tests use 0 for text
     * ads and 1 for image ads.
     */
    static TimedContent ad(Vector ads, int type) {
        for (int i = 0; i < ads.size(); i++) {
            if (((TimedContent) ads.elementAt(i)).getType() == type) {
                return (TimedContent) ads.elementAt(i);
            }
        }
        return null;
    }

    /** A feed gives a text ad and an image ad whose picture comes from the server. */
    @Test
    public void feedGivesTextAndImageAds() throws Exception {
        AdParser.getInstance().load("<ads><text_ad><alive_time>30</alive_time><text_ad_text>Hello there</text_ad_text>"
                + "<text_ad_link>gamestudio.example/a</text_ad_link></text_ad><image_ad><alive_time>40</alive_time>"
                + "<image_ad_src>http://ad.gamestudio.example/adimage.png</image_ad_src>"
                + "<image_ad_link>http://gamestudio.example/b</image_ad_link></image_ad></ads>");
        // The parser adds to the same list that was emptied before the test, so a size of two
        // means one ad per feed entry.
        assertEquals(2, ads.size());
        TimedContent text = ad(ads, 0);
        assertEquals("Hello there", text.getContent());
        assertEquals("http://gamestudio.example/a", text.getUrl());
        assertEquals(30, text.getDuration());
        TimedContent image = ad(ads, 1);
        assertEquals("http://gamestudio.example/b", image.getUrl());
        // The picture arrives after parsing, so the content becomes an Image only later.
        Host.await("the ad picture", () -> image.getContent() instanceof Image);
        assertEquals(120, ((Image) image.getContent()).getWidth());
    }

    @Test
    public void unreachableServerGivesMoreGamesAd() throws Exception {
        // Points the proxy at port 1 instead of the server's port, and the test then expects the
        // fallback ad.
        Host.proxy(1);
        try {
            // Cleared so that nextAd starts a load. The flag turning false again marks the end of
            // that load.
            AdManager.getInstance().loadingAds = false;
            AdManager.getInstance().nextAd();
            Host.await("the fallback ad", () -> !AdManager.getInstance().isLoadingAds());
        } finally {
            // Restored in finally even when the wait fails, so later tests can still reach the
            // server.
            Host.proxy(Host.server.getAddress().getPort());
        }
        // Read again in case the manager holds a different list after loading.
        ads = (Vector) Host.get(AdManager.getInstance(), "ads");
        assertEquals("More Games", ad(ads, 0).getContent());
        assertEquals(1, ads.size());
    }

    @Test
    public void blankNameSubmitsNothingAndNameIsListed() throws Exception {
        ComponentContainer entry = Host.screen("scoreentry");
        TextInputPanel name = (TextInputPanel) entry.getComponent("name");
        TextPanel result = (TextPanel) entry.getComponent("result");
        // A name made only of spaces. Half a second after submitting it, the result text must be
        // unchanged.
        name.setText("   ");
        String before = result.getText();
        new ActionRunner(null, "SUBMITSCORE", "scoreentry|name|result").execute();
        Thread.sleep(500);
        assertEquals(before, result.getText());

        name.setText("ZED");
        Host.set(name, "cursorIndex", new Integer(38)); // OK, the first key: the set name stays
        name.handleKey(225);
        new ActionRunner(null, "SUBMITSCORE", "scoreentry|name|result").execute();
        Host.await("the answer", () -> result.getText().startsWith("Score"));
        assertTrue(result.getText(), result.getText().indexOf("ZED") > 0);
        // The stored high score is the name, a colon, and the level manager's total best score,
        // read straight from the record store.
        String kept = "ZED:" + LevelManager.getInstance().getTotalBestScore();
        // The store is opened only for this lookup and closed again right after.
        SaveStore.getInstance().openStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair stored = SaveStore.getInstance().findEntry("HighScore");
        SaveStore.getInstance().closeStore();
        assertEquals(kept, stored.getValue());
        TextPanel list = (TextPanel) Host.screen("highscores").getComponent("scorelist");
        new ActionRunner(null, "GETTOPSCORES", "highscores|scorelist").execute();
        Host.await("the list", () -> list.getText().indexOf("ZED") > 0);
    }

    /** Each ad in the panel stays its own duration from when it is shown, not from the feed's load. */
    @Test
    public void adStaysItsDurationFromWhenShown() throws Exception {
        AdSlot slot = new AdSlot("slot");
        AdParser.getInstance().lastLoadTime = System.currentTimeMillis();
        ads.addElement(textAd("first", 1));
        // The first paint shows the first ad, and its one second counts from this moment.
        slot.paint(Host.graphics());
        Thread.sleep(1100);
        TimedContent second = textAd("second", 2);
        ads.addElement(second);
        // About 1.1 s after the first ad was shown, its one second is over, so this paint moves on
        // to the second ad.
        slot.paint(Host.graphics()); // the first has had its second
        slot.paint(Host.graphics());
        assertSame(second, Host.get(slot, "content"));
        // The second ad was shown about 1.2 s ago, under its 2 s, so it must still be there.
        // Counted from the feed's load time, about 2.3 s would already have passed.
        Thread.sleep(1200);
        slot.paint(Host.graphics());
        assertSame(second, Host.get(slot, "content"));
    }

    static TimedContent textAd(String text, int seconds) {
        TimedContent ad = new TimedContent();
        ad.setContent(text);
        ad.setDuration(seconds);
        return ad;
    }

    /** A reply with no panel to show it in is dropped: an empty one, and a list without "1.". */
    @Test
    public void replyWithoutPanelIsDropped() {
        // Neither reply has a panel. The test passes as long as handling them throws nothing.
        new ResponseHandler(null, new String[0], 0, null, 13).onTextLoaded("");
        new ResponseHandler(null, new String[0], 0, null, 14).onTextLoaded("no scores");
    }

    /** A mirror that does not answer passes the request on to the next; the list gets one entry a line. */
    @Test
    public void topScoresMoveOnToNextMirrorAndFormatTheList() throws Exception {
        ComponentContainer entry = Host.screen("scoreentry");
        TextPanel result = (TextPanel) entry.getComponent("result");
        // Submitting two names makes sure the list has at least a first and a second entry.
        for (String player : new String[] {"AMY", "BOB"}) {
            ((TextInputPanel) entry.getComponent("name")).setText(player);
            new ActionRunner(null, "SUBMITSCORE", "scoreentry|name|result").execute();
            Host.await("the answer", () -> result.getText().indexOf(player) > 0);
        }
        String live = "http://127.0.0.1:" + Host.server.getAddress().getPort() + "/topScore.jsp";
        TextPanel panel = new TextPanel("list", "loading");
        // The first mirror goes through port 1 and the second to the live server. Starting at
        // index 0, the handler is expected to move on to index 1.
        String[] mirrors = {"http://127.0.0.1:1/topScore.jsp", live};
        new ResponseHandler(new ActionRunner(null, "GETTOPSCORES", null), mirrors, 0, panel, 14).loadAsync(mirrors[0]);
        Host.await("the list", () -> panel.getText().startsWith("1."));
        // Entries are joined by a space, a newline and a space before the next number. No '@' is
        // left, and the text does not end in a newline.
        assertTrue(panel.getText(), panel.getText().indexOf(" \n 2. ") > 0);
        assertTrue(panel.getText(), panel.getText().indexOf('@') < 0 && !panel.getText().endsWith("\n"));
    }
}
