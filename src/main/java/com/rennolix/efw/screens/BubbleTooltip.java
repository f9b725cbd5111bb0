/*
 * Draws a selectable label that, when selected, shows a red frame and a black rounded speech
 * bubble holding its text, with an arrow pointing at the widget. layoutBubble puts the bubble on
 * the side of the widget facing the screen centre. It runs again whenever the location or text
 * changes, so paint only reads the stored geometry.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.DisplayManager;
import unnamed.DisplayState;

public final class BubbleTooltip extends SelectableLabel {

    private int bubbleX, bubbleY;
    private int bubbleWidth, bubbleHeight;
    private boolean placedAbove;
    private int arrowX;

    public BubbleTooltip(String s) {
        super(s);
    }

    public final void setLocation(int x, int y) {
        super.setLocation(x, y);
        layoutBubble();
    }

    public final void setText(String s) {
        super.setText(s);
        layoutBubble();
    }

    public final void paint(Graphics g) {
        saveGraphicsState(g);
        g.translate(x, y);
        if (background != null) {
            background.paint(g);
        }
        if (foreground != null) {
            foreground.paint(g);
        }
        if (selected) {
            g.setColor(0xff0000);
            g.drawRect(0, 0, width - 1, height - 1);
            DisplayManager.getInstance().saveState();
            DisplayManager.getInstance().setFont(2);
            //draw bubble
            g.setColor(0x000000);
            g.fillRoundRect(bubbleX, bubbleY, bubbleWidth, bubbleHeight, 8, 8);
            g.setColor(0xffffff);
            g.drawRoundRect(bubbleX, bubbleY, bubbleWidth, bubbleHeight, 8, 8);
            //draw arrow
            g.setColor(0x000000);
            // The arrow's base sits 8 or 9 pixels off the widget and its tip touches the widget's
            // top or bottom edge.
            g.fillTriangle(arrowX, placedAbove ? -9 : height + 8, arrowX + 8, placedAbove ? -9 : height + 8,
                    arrowX + 4, placedAbove ? 0 : height);
            g.setColor(0xffffff);
            g.drawLine(arrowX + 4, placedAbove ? 0 : height, arrowX, placedAbove ? -8 : height + 8);
            g.drawLine(arrowX + 4, placedAbove ? 0 : height, arrowX + 8, placedAbove ? -8 : height + 8);
            //draw text
            g.setColor(0xffffff);
            DisplayManager.getInstance().drawString(g, text, bubbleX + 5, bubbleY + 1);
            DisplayManager.getInstance().restoreState();
        }
        g.translate(-x, -y);
        restoreGraphicsState(g);
    }

    private void layoutBubble() {
        if (text == null) return;
        DisplayManager.getInstance().saveState();
        DisplayManager.getInstance().setFont(2);
        // The extra 10 pixels give 5 pixels of padding on each side, matching the bubbleX + 5 text
        // offset in paint.
        bubbleWidth = DisplayManager.getInstance().stringWidth(text) + 10;
        bubbleHeight = DisplayManager.getInstance().stringHeight(text);
        //decide whether to place above or below
        if (x < DisplayState.getInstance().getWidth() / 2) {
            bubbleX = 0;
            arrowX = 8;
        } else {
            // The bubble is right-aligned to the widget, so one wider than the widget extends
            // left: width 40 and bubbleWidth 70 give bubbleX -30.
            bubbleX = width - bubbleWidth;
            arrowX = 0;
        }
        // In the top half of the screen the bubble goes 8 pixels below the widget, in the bottom
        // half 8 pixels above, leaving room for the arrow.
        if (y < DisplayState.getInstance().getHeight() / 2) {
            bubbleY = height + 8;
            placedAbove = false;
        } else {
            bubbleY = -bubbleHeight - 8;
            placedAbove = true;
        }
        DisplayManager.getInstance().restoreState();
    }
}
