// Stand-in for the MMAPI (JSR 135) interface javax.microedition.media.control.VideoControl,
// written from the game's callers; holds only the members the game uses.
// It extends Control directly because the MicroEmulator jar has no GUIControl.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();
}
