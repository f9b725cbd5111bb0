/*
 * Draws a word-wrapped, optionally scrolling block of text as a highlightable widget. layoutText
 * splits the text at spaces and stores an x/y for each word, wrapping rows and applying horizontal
 * or vertical alignment; every setter that affects geometry reruns it. When the rows overflow the
 * height, a ProgressBar2 tracks the top row. advanceScroll then shifts word positions upward, a
 * line per key press or in scrollOffset steps every fifth paint under auto-scroll. pendingShift
 * and scrollCarry record that progress so scrolling back or looping to the top restores positions.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.DisplayManager;
import unnamed.DisplayState;
import unnamed.Drawable;
import unnamed.HighScore;
import unnamed.Localizer;

public final class TextPanel extends Widget implements Highlightable {
    private String text;
    /**
     * Unlocalized source text, stored only when setRawText is called with localize true.
     */
    private String rawText;
    /**
     * Space-separated words, not display rows; a "\n" token forces a wrap and is never drawn.
     */
    private String[] lines;
    private int textWidth;
    private int lineHeight;
    /**
     * Per-word draw positions, parallel to lines.
     */
    private int[] lineX;
    private int[] lineY;
    /**
     * Bits 0-1 pick horizontal alignment (1 center, 2 right); bits 2-3 pick vertical (4 center, 8
     * bottom), applied only when no scrollbar is needed.
     */
    private int alignment;
    private int yOffset;
    private int xOffset;
    private ProgressBar2 scrollbar;
    /**
     * Width reserved at the right for the scrollbar; layoutText sets it to 10 when the text's area
     * estimate exceeds the panel's.
     */
    private int scrollMargin;
    private boolean outlined;
    private boolean highlighted;
    private int selectedBorderColor;
    private int selectedBorderWidth;
    private boolean autoScroll;
    private boolean scrollVisible;
    /**
     * Pixels per smooth auto-scroll step; 0 means whole-line steps.
     */
    private int scrollOffset;
    /**
     * Pixels moved since the scrollbar last advanced a segment.
     */
    private int scrollCarry;
    /**
     * Counts auto-scroll paints so the text moves on every fifth one.
     */
    private int frameCount;
    /**
     * Total upward shift applied to lineY since the last return to the top, undone when
     * auto-scroll loops.
     */
    private int pendingShift;

    public TextPanel(String name, String text) {
        super(name);

        if(text == null) {
            throw new NullPointerException();
        }
        else if(text.equals("")) {
            throw new IllegalArgumentException();
        }

        this.alignment = 0;
        this.scrollMargin = 0;
        setBgColor(0xFFFFFF);
        setTextColor(0x000000);
        // The default outline color is pure red.
        this.selectedBorderColor = 255 << 16;
        // Localizes and lays out the text; setText may also resize the panel, which lays it out
        // again.
        setRawText(text, true);
        setLocation(0, 0);
    }

    private void layoutText() {
        int spaceWidth = DisplayManager.getInstance().stringWidth(" ");
        int gapWidth = DisplayManager.getInstance().stringWidth("  ");
        // A "\n" token is placed newlineWidth left of xOffset, which pulls the word after it back
        // toward the row start.
        int newlineWidth = DisplayManager.getInstance().stringWidth(" \n ");

        this.textWidth = DisplayManager.getInstance().stringWidth(this.text);
        this.lineHeight = DisplayManager.getInstance().stringHeight(this.text);

        // The panel is never laid out shorter than one text line.
        if(this.height < this.lineHeight)
            this.height = this.lineHeight;

        // Compares the single-line text area with the panel area as a quick overflow test that
        // reserves the scrollbar margin.
        if(this.textWidth * this.lineHeight > this.width * this.height) {
            this.scrollMargin = 10;
        }

        this.lines = HighScore.split(this.text, " ");
        this.lineX = new int[this.lines.length];
        this.lineY = new int[this.lines.length];

        // index of the last word on each line, -1 if unused
        int[] xOff = new int[this.lines.length];

        // Row slots start at -1 so the alignment pass can skip rows that never got filled.
        for(int i = xOff.length-1; i >= 0; i--) {
            xOff[i] = -1;
        }

        int xOffCount = 1;
        // Words are placed left to right, gapWidth apart; a word wraps when its right edge would
        // reach width minus scrollMargin, or when it is a "\n" token.
        for(int i = 0; i < this.lines.length; i++) {
            if(i == 0) {
                this.lineX[i] = this.xOffset;
                this.lineY[i] = this.yOffset;
            }
            else {
                this.lineX[i] = this.lineX[i-1] + DisplayManager.getInstance().stringWidth(this.lines[i-1]) + gapWidth;
                this.lineY[i] = this.lineY[i-1];
                if(this.lineX[i] + DisplayManager.getInstance().stringWidth(this.lines[i]) < this.width - this.scrollMargin && !this.lines[i].equals("\n"))
                    continue;
                else {
                    this.lineX[i] = this.xOffset;
                    if(!this.lines[i].equals("\n")) {

                    }
                    else {
                        this.lineX[i] -= newlineWidth;
                    }

                    // Closes the current row by recording its last word index; xOffCount then
                    // counts rows.
                    xOff[xOffCount - 1] = i-1;
                    xOffCount++;
                    this.lineY[i] = this.lineY[i - 1] + this.lineHeight;
                    continue;
                }

            }
        }

        // Closes the final row, so even a single word yields one recorded row.
        xOff[xOffCount-1] = this.lines.length-1;

        int alignShift;
        if((this.alignment & 3) == 2 || (this.alignment & 3) == 1)
            for(int off = xOffCount-1; off >= 0; off--) {
                if(xOff[off] == -1)
                    continue;

                if((this.alignment & 3) == 2) {
                    // Right alignment moves the row so its last word ends at width minus
                    // scrollMargin: width 100, row ending at 70, margin 0 gives a shift of 30.
                    alignShift = this.width - (this.lineX[xOff[off]] + DisplayManager.getInstance().stringWidth(this.lines[xOff[off]]))
                            - this.scrollMargin;
                } else {
                    int j = 0;
                    if(this.lines.length != 1)
                        j = spaceWidth;

                    // Centering halves the free space, adding one space width when there are
                    // several words: width 100, row end 70 and a 4-pixel space give (100+4-70)/2 =
                    // 17.
                    alignShift = (this.width + j - (this.lineX[xOff[off]] + DisplayManager.getInstance().stringWidth(this.lines[xOff[off]]))) / 2
                            - this.scrollMargin;
                }

                this.lineX[xOff[off]] += alignShift;

                // Applies the same shift to the other words of this row, walking back to the
                // previous row's last word.
                int lastLine = xOff[off] - 1;
                if(off != 0) {

                    for(; lastLine != xOff[off-1]; lastLine--) {
                        this.lineX[lastLine] += alignShift;
                    }
                }
                else {
                    for(int k = xOff[0] - 1; k >= 0; k--) {
                        this.lineX[k] += alignShift;
                    }
                }
            }

        // Scrolling is set up only when the bottom row overflows a nonzero height; otherwise
        // vertical alignment is applied instead.
        if((this.lineY[this.lines.length - 1] + this.lineHeight > this.height) & (this.height != 0)) {
            this.scrollbar = new ProgressBar2("scroll");
            if(!this.scrollVisible) {
                this.scrollbar.visible = false;
            }

            // A zero scrollOffset makes the bar visible even after setScrollVisible(false).
            if(this.scrollOffset == 0) {
                this.scrollbar.visible = true;
            }

            this.scrollbar.setSize(this.scrollMargin, this.height);
            this.scrollbar.setLocation(this.width - this.scrollbar.width, 0);
            this.scrollbar.setBgColor(0xEDEDED);
            this.scrollbar.setTextColor(0xBEBEBE);
            this.scrollbar.useGreyGradient();
            int scrollLines = this.height/this.lineHeight;
            // One segment per possible top row: 7 rows with height 40 and 10-pixel lines show 4
            // rows, giving 7-4+1 = 4 positions.
            this.scrollbar.setSegments(xOffCount - scrollLines+1);
        }
        else {
            this.scrollbar = null;
            switch(this.alignment & 12) {
                case 4:
                    // Vertical centering splits the unused height evenly: 2 rows of 10 in height
                    // 50 move down by 15.
                    alignShift = (this.height - xOffCount * this.lineHeight) / 2;

                    for(int l = 0; l < this.lineY.length; l++) {
                        this.lineY[l] += alignShift;
                    }

                    break;

                case 8:
                    alignShift = this.height - xOffCount * this.lineHeight;
                    for(int i1 = 0; i1 < this.lineY.length; i1++) {
                        this.lineY[i1] += alignShift;
                    }
                    break;


                default:
                    break;
            }

        }
    }

    public final void setScrollOffset(int num) {
        this.scrollOffset = num;

        if(this.lineY == null)
            return;

        // Caps the step at the last word's y plus one line height; a value set before any layout
        // is stored uncapped.
        if(num > this.lineY[this.lines.length-1] + DisplayManager.getInstance().stringHeight(this.lines[0])) {
            this.scrollOffset = this.lineY[this.lines.length-1] + DisplayManager.getInstance().stringHeight(this.lines[0]);
        }

        // Any nonzero step turns auto-scroll on; zero leaves the flag as it was.
        if(num != 0)
            this.autoScroll = true;
    }

    public final void paint(Graphics g) {
        if(!this.visible)
            return;

        // All drawing below uses panel-local coordinates until the final translate.
        g.translate(this.x, this.y);
        saveGraphicsState(g);

        if(this.scrollbar != null && this.scrollbar.visible) {
            this.scrollbar.paint(g);
        }

        // Auto-scroll stops while outlined and steps every fifth paint, so its speed follows the
        // repaint rate.
        if(this.autoScroll && !this.outlined && this.scrollbar != null) {
            frameCount++;
            if(frameCount % 5 == 0 ) {
                advanceScroll(true);
            }
        }

        // Clipping is set only for text wider than the panel and leaves room for a visible
        // scrollbar.
        if(this.textWidth > this.width && this.height != 0 && this.width != 0) {
            if(this.scrollbar == null || !this.scrollbar.visible)
                g.setClip(0, 0, this.width, this.height);
            else
                g.setClip(0, 0, (this.width - this.scrollMargin) + 1, this.height);
        }

        if(this.background != null)
            this.background.paint(g);
        else if(this.bgColor != -1) {
            g.setColor(this.bgColor);
            g.fillRect(0, 0, this.width, this.height);
        }

        // A foreground drawable replaces the text entirely.
        if(this.foreground != null) {
            this.foreground.paint(g);

        } else {
            g.setColor(this.textColor);

            for(int i = 0; i < this.lines.length; i++) {
                if(!this.lines[i].equals("\n")) {

                    DisplayManager.getInstance().drawString(g, this.lines[i], this.lineX[i], this.lineY[i]);

                }
            }

        }

        if(this.highlighted)
            g.setStrokeStyle(Graphics.DOTTED);

        // An outlined panel draws selectedBorderWidth nested rectangles in selectedBorderColor
        // instead of the inherited border. Highlighting makes them dotted.
        if(this.outlined) {
            if(this.selectedBorderWidth > 0) {
                g.setColor(this.selectedBorderColor);
                // Each pass insets one pixel on every side, so a width of 3 draws three nested
                // one-pixel rectangles.
                for(int i = 0; i < this.selectedBorderWidth; i++)
                    g.drawRect(i, i, (this.width - (i << 1)) - 1, (this.height - (i << 1)) - 1);

            }
        }
        else if(this.borderWidth > 0) {
            g.setColor(this.borderColor);
            for(int i = 0; i < this.borderWidth; i++)
                g.drawRect(i, i, (this.width - (i << 1)) - 1, (this.height - (i << 1)) - 1);

        }

        restoreGraphicsState(g);
        g.translate(-this.x, -this.y);
    }

    public final void setAutoScroll(boolean auto) {
        this.autoScroll = auto;
    }

    public final void setScrollVisible(boolean visible) {
        this.scrollVisible = visible;
        if(this.scrollbar != null)
            this.scrollbar.visible = visible;
    }

    /**
     * Returns false when there is no scrollbar or it is at its last segment; otherwise moves the
     * text up one step and returns true. Smooth mode is the auto-scroll path; key mode moves a
     * whole line.
     */
    private boolean advanceScroll(boolean smooth) {
        if(this.scrollbar != null) {
            if(this.scrollbar.getPosition() < this.scrollbar.getSegments() - 1) {
                if(smooth) {
                    // Accumulates pixels moved so segments advance once per line height: with
                    // scrollOffset 3 and 12-pixel lines, the bar moves on every fourth call.
                    this.scrollCarry += this.scrollOffset;
                }

                if(this.scrollOffset != 0 && this.scrollOffset != DisplayManager.getInstance().stringHeight(lines[0]) &&
                        smooth) {
                    if(this.scrollCarry >= DisplayManager.getInstance().stringHeight(lines[0])) {
                        this.scrollbar.setPosition(this.scrollbar.getPosition() + 1);
                        this.scrollCarry = 0;
                    }
                } else {
                    this.scrollbar.setPosition(this.scrollbar.getPosition() + 1);
                }
                // In smooth mode, reaching the last segment or scrolling the last word above the
                // top undoes pendingShift and restarts from the top, so auto-scroll loops.
                if(smooth && (this.scrollbar.getPosition() == this.scrollbar.getSegments() - 1 || this.lineY[lines.length
                        - 1] + DisplayManager.getInstance().stringHeight(lines[lines.length - 1]) <= 0)) {
                    if(this.scrollbar != null) {
                        for(int i = this.lines.length-1; i >= 0; i--) {
                            this.lineY[i] += this.pendingShift;
                        }

                        this.scrollbar.setPosition(0);
                        this.scrollCarry = 0;
                        this.pendingShift = 0;
                    }
                    return true;
                }
                else {
                    // pendingShift records the total upward shift so the wrap-around can restore
                    // the rows exactly: scrollOffset in smooth steps, else a whole line.
                    this.pendingShift += (this.scrollOffset != 0 && smooth) ? this.scrollOffset
                            : DisplayManager.getInstance().stringHeight(lines[0]);
                    for(int i = lines.length-1; i >= 0; i--) {
                        if(this.scrollOffset != 0 && smooth) {
                            this.lineY[i] -= this.scrollOffset;
                        }
                        else {
                            // Key steps shift each word by its own text height.
                            this.lineY[i] -= DisplayManager.getInstance().stringHeight(lines[i]);
                        }
                    }

                }

            }
            else {
                return false;
            }
        }
        else {
            return false;
        }

        return true;
    }

    public final void setXOffset(int x) {
        this.xOffset = x;
        layoutText();
    }

    public final void setYOffset(int y) {
        this.yOffset = y;
        layoutText();
    }

    public final void setAlignment(int align) {
        this.alignment = align;
        layoutText();
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;

        // Widens single-line text to fit with 4 spare pixels, but only when the text is at least
        // the current width and narrower than the default display width: width 50, text 80 and
        // default 240 give width 84.
        if(DisplayManager.getInstance().stringWidth(text) >= this.width && DisplayManager.getInstance().stringWidth(text) < DisplayState.getInstance().getDefaultWidth())
            setSize(DisplayManager.getInstance().stringWidth(text) + 4, this.height);

        layoutText();
    }

    /**
     * With localize false, rawText keeps its previous value and the text is used as given.
     */
    public final void setRawText(String text, boolean localize) {
        if(localize) {
            this.rawText = text;
            text = Localizer.localize(this.rawText);
        }

        setText(text);
    }

    /**
     * Every resize lays out the words again, since wrapping and alignment depend on width and
     * height.
     */
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        layoutText();
    }

    public final void setBackground(Drawable background) {
        super.setBackground(background);
        layoutText();
    }

    public final void setSelectedBorderColor(int color) {
        this.selectedBorderColor = color;
    }

    public final void setSelectedBorderWidth(int width) {
        this.selectedBorderWidth = width;
    }

    /**
     * Only keys 202, 221, 205, 225, 208 and 222 are handled, and any other key returns unchanged.
     * A handled key that does not scroll clears the highlight.
     */
    public final void handleKey(int key) {
        boolean isProcessed = false;
        switch(key) {
            case 202:
            case 221:
                // Scrolling back reverses one key step: words move down by their heights,
                // pendingShift and scrollCarry shrink by a line, and the carry never drops below
                // 0.
                if(this.scrollbar != null) {
                    if(this.scrollbar.getPosition() > 0) {
                        for(int i = lines.length-1; i >= 0; i--) {
                            this.lineY[i] += DisplayManager.getInstance().stringHeight(lines[i]);
                        }
                        this.pendingShift -= DisplayManager.getInstance().stringHeight(lines[0]);

                        this.scrollCarry -= DisplayManager.getInstance().stringHeight(lines[0]);

                        if(this.scrollCarry < 0) {
                            this.scrollCarry = 0;
                        }

                        this.scrollbar.setPosition(this.scrollbar.getPosition() - 1);
                        isProcessed = true;
                    }
                }
                if(isProcessed)
                    return;
                break;

            case 205:
            case 225:
                break;

            case 208:
            case 222:
                // Forward scrolling stops at the last segment, where advanceScroll returns false
                // and the highlight is cleared.
                if(advanceScroll(false))
                    return;
                break;

            default:
                return;
        }

        setHighlighted(false);
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // Performed fires only when the highlight is set on an outlined panel that has a listener.
        if(this.highlighted && this.outlined && this.listener != null) {
            this.listener.firePerformed();
        }
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final void setOutlined(boolean outlined) {
        // Outlining is ignored when the text fits without a scrollbar, so those panels never
        // report selection.
        if(this.scrollbar != null) {
            if(this.listener != null) {
                if(outlined)
                    this.listener.fireSelected();
                else
                    this.listener.fireDeselected();
            }
            this.outlined = outlined;
            // With auto-scroll on, the scrollbar shows only while outlined, which is also when
            // paint stops auto-scrolling.
            if(this.autoScroll)
                setScrollVisible(outlined);
        }
    }

    public final boolean isOutlined() {
        return this.outlined;
    }

    public final String getRawText() {
        return this.rawText;
    }
}
