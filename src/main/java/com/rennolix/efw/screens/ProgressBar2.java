package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.XteaCipher;

/**
 * A bar that fills one horizontal band, "position" out of "segments", either in a solid color or
 * with a gradient.
 */
final class ProgressBar2 extends Widget {

	/**
	 * The number of segments the bar is divided into
	 */
	private int segments;

	/**
	 * The current segment position of this bar
	 */
	private int position = 0;

	/**
	 * This copies textColor when the object is built. Later changes to textColor do not update it.
	 */
	private int gradientColor = this.textColor;

	/**
	 * Create a new segmented progress bar
	 * 
	 * @param name
	 *            the component name
	 */
	ProgressBar2(final String name) {
		super(name);
	}

	public final void paint(final Graphics g) {
		if (!this.visible) {
			return;
		}

		int i;
		// A background of 0 is painted light grey. 0xffffffff means no background is drawn.
		if (this.bgColor == 0x00000000) {
			g.setColor(240, 240, 240);
			g.fillRect(this.x, this.y, this.width, this.height);
		} else if (this.bgColor != 0x00000000 && this.bgColor != 0xffffffff) {
			g.setColor(this.bgColor);
			g.fillRect(this.x, this.y, this.width, this.height);
		}

		if (this.gradientColor == 0x00000000) {

			if (this.textColor == 0x00000000) {
				g.setColor(240, 240, 240);
				// segments has to be non-zero, or the division throws. The fourth argument is the
				// height of one segment.
				g.fillRect(this.x, this.y + this.position * this.height
						/ this.segments, this.width, (this.position + 1) * this.height
						/ this.segments - this.position * this.height / this.segments);
			} else if (this.textColor != 0x00000000 && this.textColor != 0xffffffff) {
				g.setColor(this.textColor);
				g.fillRect(this.x, this.y + this.position * this.height
						/ this.segments, this.width, (this.position + 1) * this.height
						/ this.segments - this.position * this.height / this.segments);
			}

		} else {
			// horizontal gradient from textColor to gradientColor across the width
			for (i = this.width - 1; i >= 0; i--) {
				// The blend goes from textColor to gradientColor across the width. The first
				// column uses weight 1 of width.
				g.setColor(XteaCipher.blendColor(this.textColor,
						this.gradientColor, this.width - i, this.width));
				g.drawLine(this.x + this.width - 1 - i, this.y + this.position
						* this.height / this.segments, this.x + this.width
						- 1 - i, this.y + (this.position + 1) * this.height
						/ this.segments);
			}
		}

		if (this.borderWidth != 0 && this.borderColor != 0xffffffff) {
			g.setColor(this.borderColor);
			for (i = 0; i < this.borderWidth; i++) {
				// Each border pass insets the rounded rectangle by 1px on every side.
				g.drawRoundRect(i + this.x, i + this.y, this.width - (i << 1)
						- 1, this.height - (i << 1) - 1, 4, 4);
			}
		}
	}

	/**
	 * Get the number of segments
	 * 
	 * @return int
	 */
	public final int getSegments() {
		return this.segments;
	}

	/**
	 * Set the number of segments
	 * 
	 * @param max
	 *            int
	 */
	final void setSegments(final int max) {
		this.segments = max;
	}

	/**
	 * Get the current progress position
	 * 
	 * @return int
	 */
	public final int getPosition() {
		return this.position;
	}

	/**
	 * Set the current progress position
	 * 
	 * @param position
	 *            int
	 */
	final void setPosition(final int position) {
		this.position = position;
	}

	public final void useGreyGradient() {
		this.gradientColor = 0x00c8c8c8;
	}

}
