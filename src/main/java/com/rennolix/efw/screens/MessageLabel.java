/*
 * Draws a text message inside a fixed box over an optional fill and background, and under the
 * foreground and border. The text is centred when it fits on one line; otherwise it is
 * word-wrapped in a vertically centred block.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.DisplayManager;
import unnamed.HighScore;

public final class MessageLabel extends Widget {

    private String text;
    private int textX, textY;

    public MessageLabel(String s) {
        super(s);
        this.width = 150;
        this.height = 150;
        this.x = 0;
        this.y = 0;
    }

    public final void setText(String s) {
        this.text = s;
    }

    public final void paint(Graphics g) {
        if (!visible) return;
        g.translate(x, y);
        saveGraphicsState(g);
        g.setClip(0, 0, width, height);
        if (bgColor != -1) {
            g.setColor(bgColor);
            g.fillRect(0, 0, width - 1, height - 1);
        }
        if (background != null) {
            background.paint(g);
        }
        g.setColor(textColor);
        String s = text;
        // A line that fits is centred: text 90 wide in the default 150 box starts at x 30.
        if (DisplayManager.getInstance().stringWidth(s) <= width) {
            textX = (width - DisplayManager.getInstance().stringWidth(s)) / 2;
            textY = (height - DisplayManager.getInstance().stringHeight(s)) / 2;
            DisplayManager.getInstance().drawString(g, s, textX, textY);
        } else {
            String[] words = HighScore.split(s, " ");
            int lineCount;
            // Rows are the text width over the box width, rounded up: 300 in 150 gives exactly 2,
            // and 301 gives 3.
            if (DisplayManager.getInstance().stringWidth(s) % width == 0) {
                lineCount = DisplayManager.getInstance().stringWidth(s) / width;
            } else {
                lineCount = (DisplayManager.getInstance().stringWidth(s) / width) + 1;
            }
            // Words are laid out left to right from x 0, and each advance includes the width of a
            // trailing space.
            int wordX = 0;
            textX = 0;
            // The block top centres lineCount rows of the string's height: 3 rows of 15 in 150
            // gives 52.
            int lineY = (height - lineCount * DisplayManager.getInstance().stringHeight(s)) / 2;
            textY = lineY;

            for (int i = 0; i < words.length; i++) {
                DisplayManager.getInstance().drawString(g, words[i], wordX, lineY);
                wordX += DisplayManager.getInstance().stringWidth(words[i] + " ");
                // Wrap before the next word when it would overflow; the bound check keeps words[i
                // + 1] in range.
                if (i + 2 <= words.length
                        && wordX + DisplayManager.getInstance().stringWidth(words[i + 1] + " ") > width) {
                    lineY += DisplayManager.getInstance().stringHeight(" ");
                    wordX = 0;
                }
            }
        }
        if (foreground != null) {
            foreground.paint(g);
        }
        g.setColor(borderColor);
        for (int i = 0; i < borderWidth; i++) {
            // drawRect spans width + 1 pixels, so subtracting one keeps each inset border ring
            // inside the clipped box.
            g.drawRect(i, i, width - (i << 1) - 1, height - (i << 1) - 1);
        }
        restoreGraphicsState(g);
        g.translate(-x, -y);
    }
}
