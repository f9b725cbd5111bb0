/*
 * Shows one advertisement at a time, text or image, taken from AdManager, and only while its mode
 * is 2 or 3. Each paint does one of three things: fetches the next ad, retires the current one
 * once its duration in seconds has passed, or draws it centred in the slot. The drawn area is kept
 * in left, top, right and bottom so setOutlined can frame it in red. Highlighting the slot opens
 * the ad's URL through an ActionRunner.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DisplayManager;
import unnamed.HighScore;

public final class AdSlot extends Widget implements Highlightable {

    private boolean outlined = false;
    private TimedContent content;
    private int left, top, right, bottom;
    private long shownAt;

    public AdSlot(String s) {
        super(s);
        this.width = 150;
        this.height = 150;
        this.x = 0;
        this.y = 0;
    }

    private void setContent(TimedContent context) {
        if (context == null) return;
        this.content = context;
        this.shownAt = System.currentTimeMillis();
    }

    public final void paint(Graphics g) {
        if (!visible) return;
        // In any other mode nothing is drawn, not even the background or border.
        if (!(AdManager.getInstance().getMode() == 2 || AdManager.getInstance().getMode() == 3)) return;
        g.translate(x, y);
        saveGraphicsState(g);
        g.setClip(0, 0, width, height);
        if (bgColor != -1) {
            g.setColor(bgColor);
            g.fillRect(0, 0, width, height);
        }
        if (background != null) {
            background.paint(g);
        }
        long now = System.currentTimeMillis();
        // With no ad, the next one is fetched; it is drawn only on a later paint. Each ad stays
        // its duration from when it was put in the slot.
        if (content == null) {
            // Clearing the box keeps a stale red frame from being drawn for an ad that is gone.
            left = top = right = bottom = 0;
            setContent(AdManager.getInstance().nextAd());
        } else if (now - shownAt > (content.getDuration() * 1000)) {
            AdManager.getInstance().removeAd(content);
            content = null;
            // A replacement is fetched at once only when AdManager is not still loading ads;
            // otherwise a later paint fetches one through the null branch.
            if (!AdManager.getInstance().isLoadingAds()) {
                setContent(AdManager.getInstance().nextAd());
            }
        } else if (content.getType() == 1 && content.getContent() != null) {
            // An image ad is drawn once its picture has arrived.
            Image image = (Image) content.getContent();
            // An image larger than the slot starts at the slot's edge and is cut by setClip. A
            // smaller one is centred: a 100-wide image in the 150 slot gets left 25 and right 125.
            if (image.getWidth() > width) {
                left = 0;
                right = width;
            } else {
                left = (width - image.getWidth()) / 2;
                right = (width + image.getWidth()) / 2;
            }
            if (image.getHeight() > height) {
                top = 0;
                bottom = height;
            } else {
                top = (height - image.getHeight()) / 2;
                bottom = (height + image.getHeight()) / 2;
            }
            g.drawImage(image, left, top, 0);
        } else if (content.getType() == 0) {
            DisplayManager.getInstance().saveState();
            DisplayManager.getInstance().setFont(2);
            g.setColor(textColor);
            String s = (String) content.getContent();
            if (DisplayManager.getInstance().stringWidth(s) <= width) {
                left = (width - DisplayManager.getInstance().stringWidth(s)) / 2;
                top = (height - DisplayManager.getInstance().stringHeight(s)) / 2;
                right = (width + DisplayManager.getInstance().stringWidth(s)) / 2;
                bottom = (height + DisplayManager.getInstance().stringHeight(s)) / 2;
                DisplayManager.getInstance().drawString(g, s, left, top);
            } else {
                String[] words = HighScore.split(s, " ");
                int lineCount;
                // Line count is the text width over the slot width, rounded up: 320 pixels of text
                // in 150 gives 3 lines, which sets the vertical centring.
                if (DisplayManager.getInstance().stringWidth(s) % width == 0) {
                    lineCount = DisplayManager.getInstance().stringWidth(s) / width;
                } else {
                    lineCount = (DisplayManager.getInstance().stringWidth(s) / width) + 1;
                }
                int wordX = 0;
                left = 0;
                right = width;
                int lineY = (height - lineCount * DisplayManager.getInstance().stringHeight(s)) / 2;
                top = lineY;
                bottom = (height + lineCount * DisplayManager.getInstance().stringHeight(s)) / 2;
                for (int i = 0; i < words.length; i++) {
                    DisplayManager.getInstance().drawString(g, words[i], wordX, lineY);
                    wordX += DisplayManager.getInstance().stringWidth(words[i] + " ");
                    // The i + 2 bound keeps words[i + 1] in range, and a line breaks before the
                    // next word when that word would pass the right edge.
                    if (i + 2 <= words.length
                            && wordX + DisplayManager.getInstance().stringWidth(words[i + 1] + " ") > width) {
                        lineY += DisplayManager.getInstance().stringHeight(" ");
                        wordX = 0;
                    }
                }
            }
            DisplayManager.getInstance().restoreState();
        }
        if (foreground != null) {
            foreground.paint(g);
        }
        g.setColor(borderColor);
        // Each border pass is inset one more pixel on every side.
        for (int i = 0; i < borderWidth; i++) {
            g.drawRect(i, i, width - (i << 1), height - (i << 1));
        }
        if (outlined) {
            g.setColor(255, 0, 0);
            g.drawRect(left, top, right - left, bottom - top);
        }
        restoreGraphicsState(g);
        g.translate(-x, -y);
    }

    /**
     * Acts only on becoming highlighted, and only when the slot is enabled and holds an ad;
     * isHighlighted still reports false.
     */
    public final void setHighlighted(boolean highlighted) {
        if (highlighted) {
            if (enabled && content != null) {
                new ActionRunner(this, "OPENURL", content.getUrl()).execute();
            }
        }
    }

    public final boolean isHighlighted() {
        return false;
    }

    /**
     * Outside modes 2 and 3 the outline is forced off without notifying the listener. Otherwise
     * selection events fire only on an actual change.
     */
    public final void setOutlined(boolean b) {
        if (!(AdManager.getInstance().getMode() == 2 || AdManager.getInstance().getMode() == 3)) {
            outlined = false;
        } else {
            if (listener != null && outlined != b) {
                if (b) {
                    listener.fireSelected();
                } else {
                    listener.fireDeselected();
                }
            }
            outlined = b;
        }
    }

    public final boolean isOutlined() {
        return outlined;
    }

    public final void handleKey(int keyCode) {
    }
}
