/*
 * Measures and draws text with either a bitmap font or the platform default font. Fonts go into a
 * list, and the first one added becomes current. Each call picks a path from the current font and
 * the writer type, and bitmap glyphs use the orientation. saveState pushes font, orientation and
 * writer type, and restoreState pops them, so each restoreState needs an earlier saveState.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws text. Holds the bitmap fonts, the current font, the text orientation (a
 * Sprite TRANS_* value applied to each glyph) and the writer type: 0 (hex) and 1 (wex) draw with
 * the current bitmap font, 2 (string) with the system font in the Graphics colour. saveState and
 * restoreState keep those three on a stack.
 */
public final class DisplayManager {
    private static final DisplayManager instance = new DisplayManager();

    private final Vector fonts = new Vector();
    private final Vector stack = new Vector();
    private GridMath font;
    private int orientation;
    private int writerType;

    private DisplayManager() {
    }

    public static DisplayManager getInstance() {
        return instance;
    }

    public final void addFont(GridMath f) {
        fonts.addElement(f);
        // Only the first font added becomes current by itself; later fonts need setFont.
        if (font == null) {
            font = f;
        }
    }

    public final int getFontId(String name) {
        for (int i = 0; i < fonts.size(); i++) {
            GridMath f = (GridMath) fonts.elementAt(i);
            // Gives the index of the first font with that name, skipping null entries, or -1 if
            // none matches.
            if (f != null && f.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public final void setFont(int index) {
        font = (GridMath) fonts.elementAt(index);
    }

    public final GridMath getFont() {
        return font;
    }

    public final GridMath getFont(String name) {
        int index = getFontId(name);
        // An unknown name yields null rather than an index error.
        return index < 0 ? null : (GridMath) fonts.elementAt(index);
    }

    public final void setFont(GridMath f) {
        font = f;
    }

    public final GridMath getDefaultFont() {
        return (GridMath) fonts.elementAt(0);
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final void setWriterType(int writerType) {
        this.writerType = writerType;
    }

    public final int getWriterType() {
        return writerType;
    }

    public final void saveState() {
        // Orientation and writer type are boxed as Integers because the Vector holds objects.
        stack.addElement(new Object[] {font, new Integer(orientation), new Integer(writerType)});
    }

    public final void restoreState() {
        // Takes the newest saved state; with an empty stack lastElement throws.
        Object[] state = (Object[]) stack.lastElement();
        stack.removeElementAt(stack.size() - 1);
        font = (GridMath) state[0];
        orientation = ((Integer) state[1]).intValue();
        writerType = ((Integer) state[2]).intValue();
    }

    public final int stringWidth(String s) {
        return bitmap() ? font.charsWidth(s) : Font.getDefaultFont().stringWidth(s);
    }

    public final int stringHeight(String s) {
        // A bitmap font's height is its strip height, whatever the string.
        return bitmap() ? font.getHeight() : Font.getDefaultFont().getHeight();
    }

    public final void drawString(Graphics g, String s, int x, int y) {
        if (bitmap()) {
            font.drawChars(g, s, x, y, orientation);
        } else {
            g.setFont(Font.getDefaultFont());
            g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private boolean bitmap() {
        // Writer type 2, or having no font yet, selects the system font; any other type uses the
        // bitmap font.
        return writerType != 2 && font != null;
    }
}
