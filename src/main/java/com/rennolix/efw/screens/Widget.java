/*
 * Base class for the screen widgets, holding position, size, colours, border width, background and
 * foreground drawables and a listener that subclasses notify. Subclasses implement paint and wrap
 * their drawing in saveGraphicsState and restoreGraphicsState so clip, colour and stroke are put
 * back afterwards. With autoSize set, assigning a background or foreground resizes the widget to
 * the larger of the two drawables.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.Drawable;

public abstract class Widget {
	  String name;
	  int x;
	  int y;
	  int height;
	  int width;
	  boolean enabled;
	  boolean visible;
	  boolean autoSize;
	  boolean opaque;
	  int bgColor;
	  int textColor;
	  int borderColor;
	  int borderWidth;
	  Drawable background;
	  Drawable foreground;
	  private int savedClipX;
	  private int savedClipY;
	  private int savedClipWidth;
	  private int savedClipHeight;
	  private int savedColor;
	  private int savedStrokeStyle;
	  /**
	   * Receives the selected, deselected and performed events fired by subclasses; may be null.
	   */
	  TextRenderer listener;

	  public abstract void paint(Graphics g);

	  public Widget(String name) {
	    // A name is required: null and empty names are rejected.
	    if (name == null) {
	      throw new NullPointerException();
	    }
	    if (name.equals("")) {
	      throw new IllegalArgumentException();
	    }
	    this.name = name;
	    this.visible = true;
	    this.enabled = true;
	    this.opaque = true;
	    this.borderWidth = 1;
	    // -1 marks a colour as unset; subclasses skip drawing with it.
	    this.borderColor = -1;
	    this.bgColor = -1;
	    this.textColor = -1;
	    this.width = 100;
	    this.height = 20;
	  }

	  public void setBackground(Drawable bg) {
	    this.background = bg;
	    if (this.autoSize) {
	      // Takes the larger size of the two drawables, e.g. 30x10 background and 20x16 foreground
	      // give 30x16; bg must not be null here.
	      this.width = (this.foreground == null ? bg.getWidth() : Math.max(this.foreground.getWidth(), bg.getWidth()));
	      this.height = (this.foreground == null ? bg.getHeight() : Math.max(this.foreground.getHeight(), bg.getHeight()));
	    }
	  }

	  public void setBgColor(int c) {
	    this.bgColor = c;
	  }

	  public void setForeground(Drawable f) {
	    this.foreground = f;
	    if (this.autoSize) {
	      this.width = (this.background == null ? f.getWidth() : Math.max(f.getWidth(), this.background.getWidth()));
	      this.height = (this.background == null ? f.getHeight() : Math.max(f.getHeight(), this.background.getHeight()));
	    }
	  }

	  public void setTextColor(int c) {
	    this.textColor = c;
	  }

	  public final void setVisible(boolean visible) {
	    this.visible = visible;
	  }

	  public void setSize(int width, int height) {
	    this.width = width;
	    this.height = height;
	  }

	  public final int getX() {
	    return this.x;
	  }

	  public final int getY() {
	    return this.y;
	  }

	  public void setLocation(int x, int y) {
	    this.x = x;
	    this.y = y;
	  }

	  public void moveBy(int dX, int dY) {
	    this.x += dX;
	    this.y += dY;
	  }

	  /**
	   * One saved slot per widget, so each save must be followed by its restore before the next
	   * save.
	   */
	  final void saveGraphicsState(Graphics g) {
	    this.savedClipX = g.getClipX();
	    this.savedClipY = g.getClipY();
	    this.savedClipWidth = g.getClipWidth();
	    this.savedClipHeight = g.getClipHeight();
	    this.savedColor = g.getColor();
	    this.savedStrokeStyle = g.getStrokeStyle();
	  }

	  final void restoreGraphicsState(Graphics g) {
	    g.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
	    g.setColor(this.savedColor);
	    g.setStrokeStyle(this.savedStrokeStyle);
	  }
}
