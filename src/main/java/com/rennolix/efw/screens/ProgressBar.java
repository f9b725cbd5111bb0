/*
 * Draws a progress value as a percentage (paint divides it by 100) in one of four styles picked by
 * setStyle: 10 steps through the frames of the background and foreground drawables, 11 fills a
 * horizontal bar, 12 fills a pie slice and 13 draws an arc outline. For styles 11 to 13 the fill
 * is the tiled foreground (style 11 only) or colour chosen by fillMode: 100 flat textColor, 101
 * one colour from blendColor by progress, 102 a per-column or per-degree gradient between
 * gradientStartColor and textColor. The setters only store values; paint reads them each frame and
 * leaves the Graphics translation, clip, colour and stroke as it found them.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.Drawable;
import unnamed.XteaCipher;

public final class ProgressBar extends Widget {
	private int progress;
	private int style;
	/**
	 * Fill mode for styles 11 to 13; the default 100 draws a flat textColor fill.
	 */
	private int fillMode;
	/**
	 * Pixels between the border and the fill, taken off both sides of the bar's width and height.
	 */
	private int barInset;
	private int offsetX;
	private int offsetY;
	/**
	 * One end colour for fill modes 101 and 102; textColor is the other.
	 */
	private int gradientStartColor;

	public ProgressBar(String name) {
		super(name);
		this.progress = 0;
		// Defaults give a 100 by 10 horizontal bar with a white frame and flat white fill on
		// black, and Widget's border width of 1.
		this.style = 11;
		this.fillMode = 100;
		this.barInset = 1;
		this.offsetX = 0;
		this.offsetY = 0;
		this.bgColor = 0;
		this.textColor = 16777215;
		this.borderColor = 16777215;
		this.gradientStartColor = 13369344;
		this.width = 100;
		this.height = 10;
	}

	public final void setFillMode(int mode) {
		// tests the style field, not the given mode
		if ((this.style < 100) && (this.style > 102))
			throw new IllegalArgumentException();
		this.fillMode = mode;
	}

	public final int getOffsetX() {
		return this.offsetX;
	}

	public final int getOffsetY() {
		return this.offsetY;
	}

	public final void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public final void setBarInset(int inset) {
		this.barInset = inset;
	}

	public final void setGradientStartColor(int color) {
		this.gradientStartColor = color;
	}

	public final void setStyle(int id) {
		if ((id < 10) && (id > 13)) {
			throw new IllegalArgumentException();
		}
		this.style = id;
		if ((this.style == 10) && (this.foreground != null)) {
			// Style 10 sizes the widget to the foreground plus the border on both sides, e.g. a
			// 40x8 drawable with border 1 gives 42x10.
			this.width = (this.foreground.getWidth() + (this.borderWidth << 1));
			this.height = (this.foreground.getHeight() + (this.borderWidth << 1));
		}
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void setForeground(Drawable foreground) {
		super.setForeground(foreground);
		// Only style 10 resizes here; setStyle(10) after setForeground does the same sizing.
		if (this.style == 10) {
			this.width = (foreground.getWidth() + (this.borderWidth << 1));
			this.height = (foreground.getHeight() + (this.borderWidth << 1));
		}
	}

	public final void paint(Graphics g) {
		if (!this.visible)
			return;
		saveGraphicsState(g);
		int relX = g.getTranslateX();
		int relY = g.getTranslateY();
		g.translate(this.x, this.y);
		// Size of the fill area; e.g. defaults (width 100, height 10, border 1, inset 1, offsets
		// 0) give 96 by 6. offsetX is taken off both sides, offsetY only once.
		int barWidth = this.width - ((this.offsetX + this.borderWidth + this.barInset) << 1);
		int barHeight = this.height - this.offsetY - ((this.borderWidth + this.barInset) << 1);
		switch (this.style) {
		case 10:
			if (this.borderWidth > 0) {
				// Style 10 draws no border, so the width is zeroed and stays zero for later frames
				// and other styles.
				this.borderWidth = 0;
			}
			if (this.background != null)
				setSize(this.background.getWidth(), this.background.getHeight());
			if (this.background != null) {
				// Picks a frame proportional to progress, e.g. 11 frames at progress 50 gives
				// frame 5; progress 100 gives the last frame.
				this.background.setFrame((this.background.getRawFrameCount() - 1) * this.progress / 100);
				this.background.paint(g);
			}
			if (this.foreground != null) {
				this.foreground.setFrame((this.foreground.getRawFrameCount() - 1) * this.progress / 100);
				this.foreground.paint(g);
			}

			break;
		case 11:
			if (this.background != null) {
				this.background.setPosition(0, 0);
				this.background.paint(g);
				// With a background drawable the border width is not added to the shift, only
				// inset and offset.
				g.translate(this.barInset + this.offsetX, this.barInset + this.offsetY);
			} else if (this.borderWidth > 0) {
				g.setColor(this.borderColor);
				g.fillRect(0, 0, this.width, this.height);
				g.setColor(this.bgColor);
				g.fillRect(this.borderWidth, this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1));

				g.translate(this.borderWidth + this.barInset + this.offsetX, this.borderWidth + this.barInset + this.offsetY);
			}
			if (this.foreground != null) {
				// The clip cuts the last tile at the filled width; tiles are painted side by side
				// from x 0 until one would start past that width. The break leaves the whole style
				// switch, so fillMode is ignored when a foreground is set.
				g.setClip(0, 0, barWidth * this.progress / 100, barHeight);
				this.foreground.setPosition(0, 0);
				while (true) {
					if (this.foreground.getX() >= barWidth * this.progress / 100) {
						break;
					}
					this.foreground.paint(g);
					this.foreground.move(this.foreground.getWidth(), 0);
				}
				break;
			}

			switch (this.fillMode) {
			case 100:
				g.setColor(this.textColor);
				g.fillRect(0, 0, barWidth * this.progress / 100, barHeight);
				break;
			case 101:
				g.setColor(XteaCipher.blendColor(this.gradientStartColor, this.textColor, this.progress, 100));

				g.fillRect(0, 0, barWidth * this.progress / 100, barHeight);
				break;
			case 102:
				// Columns are painted right to left, each coloured by its position across the
				// whole barWidth, so at progress 50 with barWidth 96 only columns 47 down to 0
				// appear and the far colour is never reached.
				for (int fP = barWidth * this.progress / 100 - 1; fP >= 0; fP--) {
					g.setColor(XteaCipher.blendColor(this.gradientStartColor, this.textColor, fP, barWidth));

					g.drawLine(fP, 0, fP, barHeight - 1);
				}
			}

			break;
		case 12:
			if (this.background != null) {
				this.background.setPosition(0, 0);
				this.background.paint(g);
				g.translate(this.barInset + this.offsetX, this.barInset + this.offsetY);
			} else if (this.borderWidth > 0) {
				g.setColor(this.borderColor);
				g.fillArc(0, 0, this.width, this.height, 0, 360);
				g.setColor(this.bgColor);
				g.fillArc(this.borderWidth, this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), 0, 360);
				g.translate(this.borderWidth + this.barInset + this.offsetX, this.borderWidth + this.barInset + this.offsetY);
			}
			switch (this.fillMode) {
			case 100:
				g.setColor(this.textColor);
				// Arcs use degrees counted counterclockwise from 3 o'clock; starting at 450 minus
				// the sweep ends the arc at 12 o'clock, so the fill grows clockwise from the top.
				// Progress 25 gives sweep 90 and start 360: the top-right quarter.
				g.fillArc(0, 0, barWidth, barHeight, 450 - this.progress * 360 / 100, this.progress * 360 / 100);

				break;
			case 101:
				g.setColor(XteaCipher.blendColor(this.gradientStartColor, this.textColor, this.progress, 100));

				g.fillArc(0, 0, barWidth, barHeight, 450 - this.progress * 360 / 100, this.progress * 360 / 100);

				break;
			case 102:
				// Draws sweep+1 one-degree slices; the first (fP equal to the sweep) sits at 12
				// o'clock with blend step 0, and each later slice moves one degree clockwise with
				// one more step out of 360.
				for (int fP = this.progress * 360 / 100; fP >= 0; fP--) {
					g.setColor(XteaCipher.blendColor(this.gradientStartColor, this.textColor, this.progress * 360 / 100 - fP, 360));

					g.fillArc(0, 0, barWidth, barHeight, 450 - (this.progress * 360 / 100 - fP), 1);
				}

			}

			break;
		case 13:
			if (this.background != null) {
				this.background.setPosition(0, 0);
				this.background.paint(g);
				g.translate(this.barInset + this.offsetX, this.barInset + this.offsetY);
			} else if (this.borderWidth > 0) {
				g.setColor(this.borderColor);
				g.fillArc(0, 0, this.width, this.height, 0, 360);
				g.setColor(this.bgColor);
				g.fillArc(this.borderWidth, this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), 0, 360);
				g.translate(this.borderWidth + this.barInset + this.offsetX, this.borderWidth + this.barInset + this.offsetY);
			}

			switch (this.fillMode) {
			case 100:
				g.setColor(this.textColor);
				g.drawArc(0, 0, barWidth, barHeight, 450 - this.progress * 360 / 100, this.progress * 360 / 100);

				break;
			case 101:
				g.setColor(XteaCipher.blendColor(this.gradientStartColor, this.textColor, this.progress, 100));

				g.drawArc(0, 0, barWidth, barHeight, 450 - this.progress * 360 / 100, this.progress * 360 / 100);

				break;
			case 102:
				// Same one-degree stepping as style 12, but with arc outlines instead of filled
				// slices.
				for (int fP = this.progress * 360 / 100; fP >= 0; fP--) {
					g.setColor(XteaCipher.blendColor(this.gradientStartColor, this.textColor, this.progress * 360 / 100 - fP, 360));

					g.drawArc(0, 0, barWidth, barHeight, 450 - (this.progress * 360 / 100 - fP), 1);
				}

			}

		}

		// Returns to the translation held on entry whatever inner shifts the chosen style applied,
		// before the clip saved in those coordinates is restored.
		g.translate(relX - g.getTranslateX(), relY - g.getTranslateY());
		restoreGraphicsState(g);
	}
}
