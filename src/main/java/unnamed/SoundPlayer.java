/*
 * Keeps one realized, prefetched Player per WAV resource name and plays, stops, sets the volume of
 * or closes them as a group. preload() fills the shared table, and play(), isPlaying(),
 * setEnabled(), setVolume() and releaseAll() work only on what it holds, so a name never preloaded
 * or that failed to load is silently ignored. The enabled flag and volume level are kept across
 * calls and also apply to sounds preloaded later.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the preloaded WAV sounds by resource name. A sound the host cannot prepare (no audio
 * line) is left out; with sound off, play does nothing.
 */
public final class SoundPlayer {
    private static final SoundPlayer instance = new SoundPlayer();

    /**
     * Resource name to Player, holding only sounds that got through realize and prefetch.
     */
    private final Hashtable players = new Hashtable();
    private boolean enabled = true;
    /**
     * Level passed to VolumeControl.setLevel, whose range is 0 to 100.
     */
    private int volume = 100;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public final void preload(String[] names) {
        for (int i = 0; i < names.length; i++) {
            // A name already held is skipped, so calling preload again with an overlapping list
            // makes no second player.
            if (players.containsKey(names[i])) {
                continue;
            }
            try {
                Player player = Manager.createPlayer(getClass().getResourceAsStream(names[i]), "audio/x-wav");
                player.realize();
                // Prefetching here lets play() start the sound without loading delay.
                player.prefetch();
                players.put(names[i], player);
                // The current volume is applied, so a setVolume made before this preload still
                // takes effect.
                applyVolume(player);
            } catch (Exception e) {
                System.out.println("Sound not loaded: " + names[i] + " (" + e + ")");
            }
        }
    }

    public final void play(String name) {
        Player player = (Player) players.get(name);
        if (!enabled || player == null) {
            return;
        }
        try {
            // Rewinding first makes every call play the sound from its start, even one that has
            // played before.
            player.setMediaTime(0);
            player.start();
        } catch (Exception e) {
            System.out.println("Sound not played: " + name + " (" + e + ")");
        }
    }

    public final boolean isPlaying() {
        Enumeration e = players.elements();
        while (e.hasMoreElements()) {
            if (((Player) e.nextElement()).getState() == Player.STARTED) {
                return true;
            }
        }
        return false;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning sound on restarts nothing; it only lets later play() calls through.
        if (!enabled) {
            Enumeration e = players.elements();
            while (e.hasMoreElements()) {
                try {
                    ((Player) e.nextElement()).stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public final void setVolume(int level) {
        volume = level;
        Enumeration e = players.elements();
        while (e.hasMoreElements()) {
            applyVolume((Player) e.nextElement());
        }
    }

    private void applyVolume(Player player) {
        // Null when the host offers no volume control; that player then keeps its own level.
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(volume);
        }
    }

    public final void releaseAll() {
        Enumeration e = players.elements();
        while (e.hasMoreElements()) {
            ((Player) e.nextElement()).close();
        }
        // After this every play() does nothing until preload() runs again.
        players.clear();
    }
}
