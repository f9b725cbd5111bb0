/*
 * Loads realized 3GPP players by resource name and shows one at a time on the canvas through
 * direct video. play() stores that video's VideoControl in a shared field, which the size,
 * location and full-screen calls then act on; closing or a failed play clears it. The player's
 * END_OF_MEDIA event and any failure in play() both reach the same videoEnded() call, so
 * setCompletionListener and setCanvas must be called before play().
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

/**
 * Plays the videos of the menu XML on a canvas. The end of a video, or a video the host cannot
 * play, is reported to the completion listener.
 */
public final class VideoManager implements PlayerListener {
    private static final VideoManager instance = new VideoManager();

    /**
     * Resource name to realized, not prefetched, Player; a video that failed to load is absent.
     */
    private final Hashtable players = new Hashtable();
    private Positionable completionListener;
    private Canvas canvas;
    /**
     * VideoControl of the video last started, or null when none is showing.
     */
    private VideoControl control;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return instance;
    }

    public final void loadVideos(String[] names) {
        for (int i = 0; i < names.length; i++) {
            try {
                Player player = Manager.createPlayer(getClass().getResourceAsStream(names[i]), "video/3gpp");
                player.realize();
                players.put(names[i], player);
            } catch (Exception e) {
                System.out.println("Video not loaded: " + names[i] + " (" + e + ")");
            }
        }
    }

    public final void setCompletionListener(Positionable listener) {
        completionListener = listener;
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Control is cleared first, so after a failure the size calls report 0 rather than the
     * previous video's size.
     */
    public final void play(String name) {
        Player player = (Player) players.get(name);
        control = null;
        try {
            // An unknown name gives a null player, and the exception that follows is caught like
            // any other failure.
            control = (VideoControl) player.getControl("VideoControl");
            control.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
            control.setVisible(true);
            player.addPlayerListener(this);
            player.start();
        } catch (Exception e) {
            System.out.println("Video not played: " + name + " (" + e + ")");
            control = null;
            // A failed video is reported as ended, so the caller moves on as if it had finished.
            completionListener.videoEnded();
        }
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // Only the end of the media is passed on; start, stop and error events are ignored.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            completionListener.videoEnded();
        }
    }

    /**
     * The name is not looked at: the size is that of the video last started, 0 before any play,
     * after a failure or after closing.
     */
    public final int getVideoWidth(String name) {
        return control == null ? 0 : control.getSourceWidth();
    }

    public final int getVideoHeight(String name) {
        return control == null ? 0 : control.getSourceHeight();
    }

    public final void setLocation(int x, int y) {
        // Without a current video this does nothing.
        if (control != null) {
            control.setDisplayLocation(x, y);
        }
    }

    public final void setFullScreen(boolean fullScreen) {
        try {
            if (control != null) {
                control.setDisplayFullScreen(fullScreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop(String name) {
        Player player = (Player) players.get(name);
        try {
            if (player != null) {
                // The player stays in the table, so the same name can be played again.
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void closeVideo(String name) {
        Player player = (Player) players.get(name);
        if (player != null) {
            player.close();
            players.remove(name);
        }
        // Cleared even when the name is unknown or another video was current.
        control = null;
    }

    public final void closeAll() {
        Enumeration e = players.elements();
        while (e.hasMoreElements()) {
            ((Player) e.nextElement()).close();
        }
        players.clear();
        control = null;
    }
}
