/*
 * On-screen keyboard that lets the user build a string by moving a cursor over a grid of keys and
 * pressing one. layoutKeys works out cell size and positions from the font and widget width and
 * must run (through setSize or setCellGap) before paint, which reads those positions. handleKey
 * moves the cursor with wrap-around, adds the chosen character, deletes with the next-to-last key
 * and ends typing with the last. Typing, cursor and caret work only while both enabled and active,
 * and active is switched by setHighlighted and cleared by the last key.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.DisplayManager;

public final class TextInputPanel extends Widget implements Highlightable {
	private int cellGap;
	private int rowGap;
	private int topMargin;
	private int cellWidth;
	private int cellHeight;
	private int rowCount;
	private int columnCount;
	private int maxLength;
	private int blinkLevel;
	private boolean blinkRising;
	private boolean replaceOnType;
	/**
	 * 39 keys: 26 letters, 10 digits, a space, then "c" for delete and "OK" for confirm; handleKey
	 * finds the last two by position.
	 */
	private String[] keys = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", " ", "c", "OK" };
	private int[] cellX;
	private int[] cellY;
	private String text;
	private int cursorIndex;
	private boolean active;
	private boolean outlined;

	public TextInputPanel(String name) {
		super(name);
		if (DisplayManager.getInstance().getFont() == null)
			DisplayManager.getInstance().setFont(2);
		this.outlined = false;
		this.active = false;
		this.x = (this.y = 0);
		this.replaceOnType = false;
		this.textColor = 0;
		this.borderColor = 16711680;
		this.width = 145;
		this.autoSize = true;
		this.cellGap = 5;
		this.rowGap = 5;
		this.blinkLevel = 0;
		this.blinkRising = true;
		this.topMargin = 40;
		this.cellWidth = 0;
		this.cellHeight = 0;
		this.rowCount = 0;
		this.columnCount = 0;
		this.maxLength = 8;
		this.text = "";
		this.cursorIndex = 0;
	}

	public final void setCellGap(int cellGap) {
		this.cellGap = cellGap;
		layoutKeys();
	}

	public final void setSize(int width, int height) {
		super.setSize(width, height);
		layoutKeys();
	}

	public final void setRowGap(int rowGap) {
		// Does not re-run layoutKeys, so set this and the top margin before setSize or setCellGap.
		this.rowGap = rowGap;
	}

	public final void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public final void setText(String text) {
		this.replaceOnType = true;
		this.text = text;
	}

	public final void setTopMargin(int top) {
		this.topMargin = top;
	}

	public final String getText() {
		return this.text;
	}

	public final void layoutKeys() {
		int i;
		this.cellX = new int[this.keys.length];
		this.cellY = new int[this.keys.length];
		for (i = 0; i < this.keys.length; i++)
			if (DisplayManager.getInstance().stringWidth(this.keys[i]) > this.cellWidth && this.keys[i].length() == 1)
				this.cellWidth = DisplayManager.getInstance().stringWidth(this.keys[i]);
		this.cellHeight = DisplayManager.getInstance().stringHeight(this.keys[0]);
		// E.g. width 145, cell width 10 and gap 5 give 9 columns; 39 keys then need 5 rows, the
		// last holding 3.
		this.columnCount = (this.width / (this.cellWidth + this.cellGap));
		if (this.keys.length % this.columnCount == 0) {
			this.rowCount = (this.keys.length / this.columnCount);
		} else {
			this.rowCount = (this.keys.length / this.columnCount + 1);
		}
		i = 0;
		int row = 0;
		while (row < this.rowCount) {
			for (int column = 0; column < this.columnCount; column++) {
				this.cellX[i] = (column * (this.cellWidth + this.cellGap));
				this.cellY[i] = (this.topMargin + row * (this.cellHeight + this.rowGap));
				i++;
				// Stops filling the partial last row once every key has a cell.
				if (i == this.keys.length)
					break;
			}
			row++;
		}
		if (this.autoSize) {
			// With autoSize, height reaches the bottom of the last row plus one row gap.
			super.setSize(this.width, this.cellY[(this.keys.length - 1)] + this.cellHeight + this.rowGap);
		}
		if (this.columnCount < this.cellX.length) {
			// Centers the grid: with the example above the last column starts at 120, leaving 145
			// - 120 - 10 = 15, so every cell shifts right by 7. Skipped when all keys fit in one
			// row.
			int leftover = this.width - this.cellX[(this.columnCount - 1)] - this.cellWidth;
			if (leftover != 0)
				for (int currentCell = 0; currentCell < this.cellX.length; currentCell++)
					this.cellX[currentCell] += leftover / 2;
		}
	}

	/**
	 * Does nothing when disabled; otherwise one group of codes presses the key under the cursor
	 * and the others move it.
	 */
	public final void handleKey(int keyCode) {
		if (!this.enabled) {
			return;
		}
		switch (keyCode) {
		case -203:
		case 205:
		case 225:
			// Text set from outside is replaced by the first typed key; delete and confirm keep it.
			if (this.replaceOnType) {
				if (this.cursorIndex < this.keys.length - 2)
					this.text = "";
				this.replaceOnType = false;
			}
			// Delete removes the last character and does nothing on empty text.
			if (this.cursorIndex == this.keys.length - 2) {
				if (this.text.length() != 0)
					this.text = this.text.substring(0, this.text.length() - 1);
			} else if (this.cursorIndex == this.keys.length - 1) {
				// Confirm leaves typing mode; the text is kept.
				this.active = false;
			} else {
				if (this.text.length() < this.maxLength)
					this.text += this.keys[this.cursorIndex];
			}
			break;
		case 202:
		case 221:
			// Moves up a row; from the top row it wraps to the same column of the last row that
			// has it. With 39 keys and 9 columns the last row starts at 36, so cursor 2 goes to 38
			// and cursor 5 to 32.
			if (this.cursorIndex - this.columnCount >= 0) {
				this.cursorIndex -= this.columnCount;
			} else if (this.cursorIndex < this.keys.length % this.columnCount) {
				this.cursorIndex = (this.keys.length - this.keys.length % this.columnCount + this.cursorIndex);
			} else {
				this.cursorIndex = (this.keys.length - this.keys.length % this.columnCount - this.columnCount + this.cursorIndex);
			}

			break;
		case 204:
		case 223:
			this.cursorIndex -= 1;
			if (this.cursorIndex < 0) {
				this.cursorIndex = (this.keys.length - 1);
			}

			break;
		case 206:
		case 224:
			// Moves right, wrapping from the last key back to the first.
			this.cursorIndex = (++this.cursorIndex % this.keys.length);
			break;
		case 208:
		case 222:
			// Moves down a row, or from the bottom to the same column of the top row, e.g. 32 goes
			// to 32 % 9 = 5.
			if (this.cursorIndex + this.columnCount < this.keys.length) {
				this.cursorIndex += this.columnCount;
			} else {
				this.cursorIndex %= this.columnCount;
			}

			break;
		default:
			break;
		}
	}

	public final void paint(Graphics g) {
		if (!this.visible) {
			return;
		}
		g.translate(this.x, this.y);
		saveGraphicsState(g);
		g.setClip(0, 0, this.width, this.height);
		if (this.bgColor != -1) {
			g.setColor(this.bgColor);
			g.fillRect(0, 0, this.width, this.height);
		}
		g.setColor(this.textColor);
		if (this.background != null) {
			this.background.paint(g);
		}
		// Current text is drawn along the top, centered and shifted left by one cell gap.
		DisplayManager.getInstance().drawString(g, this.text, this.width / 2 - DisplayManager.getInstance().stringWidth(this.text) / 2 - this.cellGap, 0);
		for (int i = 0; i < this.keys.length; i++) {
			g.setColor(this.textColor);
			DisplayManager.getInstance().drawString(g, this.keys[i], this.cellX[i], this.cellY[i]);
			if (this.enabled && this.active && i == this.cursorIndex) {
				// Each paint with the cursor visible moves blinkLevel by 50, bouncing between 0
				// and 255, so the highlight pulses.
				this.blinkLevel += (this.blinkRising ? 50 : -50);
				if (this.blinkLevel >= 255) {
					this.blinkLevel = 255;
					this.blinkRising = false;
				} else if (this.blinkLevel <= 0) {
					this.blinkLevel = 0;
					this.blinkRising = true;
				}
				// blinkLevel is added to both green and blue over full red.
				g.setColor(16711680 + (this.blinkLevel << 8) + this.blinkLevel);
				g.drawRect(this.cellX[i], this.cellY[i], DisplayManager.getInstance().stringWidth(this.keys[i]), this.cellHeight);
				// Restores the colour and clip saved above; later keys are drawn in textColor
				// again.
				restoreGraphicsState(g);
			}
		}
		if ((this.enabled) && (this.active) && (this.text.length() < this.maxLength)) {
			g.setColor(16711680 + (this.blinkLevel << 8) + this.blinkLevel);
			// Caret at the right end of the centered text, shown only while more characters fit.
			g.drawLine((this.width + DisplayManager.getInstance().stringWidth(this.text)) / 2, 0, (this.width + DisplayManager.getInstance().stringWidth(this.text)) / 2, this.cellHeight);
		}
		if (this.foreground != null) {
			this.foreground.paint(g);
		}
		g.setColor(this.borderColor);
		for (int i = 0; i < this.borderWidth; i++) {
			g.drawRect(i, i, this.width - (i << 1) - 1, this.height - (i << 1) - 1);
		}
		if ((this.outlined) && (!this.active)) {
			// A dotted outline marks focus when outlined but not typing.
			g.setStrokeStyle(Graphics.DOTTED);
			g.setColor(7960439);
			g.drawRect(0, 0, this.width - 1, this.height - 1);
		}
		restoreGraphicsState(g);
		g.translate(-this.x, -this.y);
	}

	public final void setHighlighted(boolean highlight) {
		// Turns typing mode on or off; cursor, caret and key handling depend on it.
		this.active = highlight;
	}

	public final boolean isHighlighted() {
		return this.active;
	}

	public final void setOutlined(boolean outlined) {
		if ((this.listener != null) && (this.outlined != outlined)) {
			if (outlined)
				this.listener.fireSelected();
			else {
				this.listener.fireDeselected();
			}
		}
		this.outlined = outlined;
	}

	public final boolean isOutlined() {
		return this.outlined;
	}
}
