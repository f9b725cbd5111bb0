/*
 * Label that paints an optional background, foreground drawable, text and rounded border, with a
 * second set of these used while it is selected. paint picks the normal or selected set from the
 * selected flag; setOutlined changes that flag and tells the listener on each change. setAlignment
 * places the foreground drawables, while drawText applies the same alignment to the text on each
 * paint and widens the label when the text does not fit. Colours of -1 count as unset and are
 * skipped when painting.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.DisplayManager;
import unnamed.Drawable;
import unnamed.Localizer;

public class SelectableLabel extends Widget implements Highlightable{
    
    private int alignment;
    String text;
    private int padding;
    private int offsetY;
    /**
     * -1 means the selected state fills no background.
     */
    private int selectedBgColor = -1;
    private Drawable selectedForeground;
    private Drawable selectedBackground;
    private int selectedTextColor;
    private int selectedBorderColor;
    private int selectedBorderWidth;
    /**
     * Chooses the painted state; set through setOutlined and read by isOutlined.
     */
    boolean selected;
    
    public final void handleKey(int keyCode) {
    }
    
    public SelectableLabel(String name) {
	super(name);
	bgColor = -1;
	textColor = -1;
	borderColor = -1;
	selectedBorderColor = -1;
	selectedTextColor = -1;
	// Centered by default; at construction no drawables exist, so this only stores the value.
	setAlignment(2);
    }
    
    public void paint(Graphics g) {
	if(!visible) {
	    return;
	}
	g.translate(x, y);
	saveGraphicsState(g);
	
	// Case 0 is the selected state, case 1 the normal one.
	switch (!selected ? 1 : 0) {
	    case 0:
	    {
	        if(selectedBackground != null)
	        	selectedBackground.paint(g);
	        else if(selectedBgColor != -1) {
	            g.setColor(selectedBgColor);
	            // Rounded corners of radius 8, sized one pixel short so the fill matches the
	            // border rectangles drawn below.
	            g.fillRoundRect(0, 0, width - 1, height - 1, 8, 8);
	        }
	        
	        if(selectedForeground != null) {
	            selectedForeground.paint(g);
	        }
	        
	        if(text != null && !text.equals("")) {
	            g.setColor(selectedTextColor);
	            drawText(g);
	        }
	        
	        if(selectedBorderWidth > 0 && selectedBorderColor != -1) {
	            g.setColor(selectedBorderColor);
	            for(int i = 0 ; i < selectedBorderWidth ; i ++) {
	                // Each ring steps one pixel inward, e.g. width 50 with i = 1 draws at (1,1)
	                // with width 47.
	                g.drawRoundRect(i, i, width - (i << 1) - 1, height - (i << 1) - 1, 8, 8);
	            }
	        }
	        
	        
	        break;
	    }
	    
	    case 1:
	    {
	        if(background != null)
	            background.paint(g);
	        else if(bgColor != -1) {
	            g.setColor(bgColor);
	            g.fillRoundRect(0, 0, width - 1, height - 1, 8, 8);		
	        }
	        
	        if(foreground != null) {
	            foreground.paint(g);
	        }
	        
	        if(text != null && !text.equals("")) {
	            g.setColor(textColor);
	            drawText(g);
	        }
	        
	        if(borderWidth > 0 && borderColor != -1) {
	            g.setColor(borderColor);
	            for(int i = 0 ; i < borderWidth ; i ++) {
	                g.drawRoundRect(i, i, width - (i << 1) - 1, height - (i << 1) - 1, 8, 8);
	            }
	        }
	    }
	}
	restoreGraphicsState(g);
	g.translate(-x, -y);
    }
    
    public void setLocation(int x, int y) {
	super.setLocation(x, y);
	// Re-runs layout after moving; drawables are placed relative to the label because paint
	// translates by x and y first.
	setAlignment(alignment);
    }
    
    public final void moveBy(int dX, int dY) {
	super.moveBy(dX, dY);
	setAlignment(alignment);
    }
    
    public final void setAlignment(int alignment) {
	this.alignment = alignment;
	// Only drawables are placed here; text alignment is applied by drawText at paint time.
	if (foreground != null)
	    layoutItem(foreground);
	if(selectedForeground != null) {
	    layoutItem(selectedForeground);
	}	
    }
    
    /**
     * Places a drawable by alignment 0 left, 1 right, 2 center, always vertically centered plus
     * offsetY. E.g. width 100, item 20 wide, padding 4: x is 4, 76 or 40; height 20, item 10 high,
     * offsetY 2: y is 7.
     */
    private void layoutItem(Drawable item) {
	switch (alignment) {
	    case 0: {
	        item.setPosition(padding, ((height - item.getHeight()) / 2) + offsetY);
	        break;
	    }
	    case 1: {
	        item.setPosition(width - item.getWidth() - padding, ((height - item.getHeight()) / 2) + offsetY);
	        break;
	    }
	    case 2: {
	        item.setPosition(((width - item.getWidth()) / 2), ((height - item.getHeight()) / 2) + offsetY);
	        break;
	    }
	    default:
	    	break;
	}
	
	// When the text is wider than the label, the label takes the item's width and keeps its
	// height.
	if(text != null && DisplayManager.getInstance().stringWidth(text) > width) {
	    setSize(item.getWidth(), height);
	}
    }
    
    public final void setPadding(int padding) {
	this.padding = padding;
    }
    
    public final void setOffsetY(int offsetY) {
	this.offsetY = offsetY;
    }
    
    public final Drawable getSelectedBackground() {
	return selectedBackground;
    }
    
    public final void setSelectedBackground(Drawable selectedBackground) {
	this.selectedBackground = selectedBackground;
    }
    
    public final void setSelectedBgColor(int selectedBgColor) {
	this.selectedBgColor = selectedBgColor;
    }
    
    public final void setBgColor(int bgColor) {
	super.setBgColor(bgColor);
	// The selected state gets the same colour; call setSelectedBgColor afterwards to differ.
	this.selectedBgColor = bgColor;
    }
    
    public final void setTextColor(int c) {
	super.setTextColor(c);
	// Mirrors into the selected text colour, so setSelectedTextColor must follow to differ.
	this.selectedTextColor = c;
    }
    
    public final void setSelectedBorderColor(int selectedBorderColor) {
	this.selectedBorderColor = selectedBorderColor;
	if(selectedBorderWidth == 0) {
	    // A colour with width 0 would draw no border, so width becomes 1; setSelectedBorderWidth
	    // afterwards picks another.
	    selectedBorderWidth = 1;
	}
    }
    
    public final void setSelectedBorderWidth(int selectedBorderWidth) {
	this.selectedBorderWidth = selectedBorderWidth;
    }
    
    public final Drawable getSelectedForeground() {
	return selectedForeground;
    }
    
    public final void setSelectedForeground(Drawable selectedForeground) {
	this.selectedForeground = selectedForeground;
    }
    
    public final void setSelectedTextColor(int selectedTextColor) {
	this.selectedTextColor = selectedTextColor;
    }
    
    public void setText(String text) {
	    this.text = text;
    }

	/** Key of the localized entry used as this label's text. */
	private String textKey;
    public void setTextKey(String textKey, boolean updateImmediately) {
    	    this.textKey = textKey;
        // The text is replaced at once by what Localizer returns for the key.
        setText(Localizer.localize(this.textKey));    	
    }
    /** Width before the label was widened to fit its text. */
	int savedWidth;
    
    private void drawText(Graphics g) {
	switch (alignment) {
	    case 0: {
	        DisplayManager.getInstance().drawString(g, text, padding, ((height - DisplayManager.getInstance().stringHeight(text)) / 2) + offsetY);
	        break;
	    }
	    case 1: {
	        DisplayManager.getInstance().drawString(g, text, (width - padding - DisplayManager.getInstance().stringWidth(text)), ((height - DisplayManager.getInstance().stringHeight(text)) / 2) + offsetY);
	        break;
	    }
	    case 2: {
	        DisplayManager.getInstance().drawString(g, text, ((width - DisplayManager.getInstance().stringWidth(text)) / 2), ((height - DisplayManager.getInstance().stringHeight(text)) / 2) + offsetY);
	        break;
	    }
	    default:
	    	break;
	}
	
	// After drawing, text wider than the label saves the old width and widens the label to the
	// text plus 4, e.g. 60-pixel text on a 50-wide label gives 64, used from the next paint on.
	if(text != null && DisplayManager.getInstance().stringWidth(text) > width) {
	    savedWidth = width;
	    setSize(DisplayManager.getInstance().stringWidth(text) + 4, height);
	}
    }
    
    public final boolean isOutlined() {
	return selected;
    }
    
    public final void setOutlined(boolean outlined) {
	// The listener hears only real changes; setting the same value again fires nothing.
	if (listener != null && selected != outlined) {
	    if (outlined) {
	        listener.fireSelected();
	    } else
	        listener.fireDeselected();
	}
	this.selected = outlined;
    }

	/**
	 * Only fires the performed stage; no highlight state is kept, so isHighlighted always returns false.
	 */
	public void setHighlighted(boolean highlighted) {
		if (highlighted && listener != null)
			listener.firePerformed();
	}
	public final boolean isHighlighted() {
		return false;
	}

	public final String getTextKey() {
		return textKey;
	}
}
