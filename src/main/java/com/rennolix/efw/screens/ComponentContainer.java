/*
 * Keeps named widgets in a Hashtable plus a Vector of their names in add order, and acts as a
 * Screen that paints them, places them and routes input to them. Each paint saves the
 * DisplayManager state and applies this screen's font, orientation and writer type. It then places
 * the opaque widgets once according to layout.type, draws every widget with clipping and restores
 * the state. A key either goes to a highlighted focused widget or moves focus through focusNext
 * and focusPrevious, and the direction for each key depends on the layout type. Pointer
 * coordinates highlight the widgets under them. The map and the name vector must stay in step,
 * since focusIndex and painting index the vector and then look up the map.
 */
package com.rennolix.efw.screens;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.DisplayManager;
import unnamed.DisplayState;

/**
 * Screen that holds named Widgets, lays out the opaque ones once on first paint according to
 * layout.type, and moves keyboard focus among Highlightable ones in insertion order.
 */
final class ComponentContainer implements Screen {

    /**
     * Screen size read at construction; paint restores the clip to this full rectangle after
     * drawing each opaque widget.
     */
    private int width;
    private int height;
    /**
     * Its type chooses the placement rule in paint. originX, originY, extentX and extentY give the
     * area that widgets are spread over and clipped to, and type 0 also uses the ellipse,
     * angleStart and angleEnd.
     */
    Placement layout;
    int delay;
    ScreenRegistry display;
    ActionSet actions;
    /**
     * Maps each name to its Widget. componentOrder holds the same names in add order, and
     * addComponent grows both together, so every index into componentOrder has a matching entry
     * here.
     */
    private Hashtable components;
    private Vector componentOrder;
    private String name;
    /**
     * Becomes true after the first paint and layout is never redone, so widgets added or layout
     * changes made afterwards are not repositioned.
     */
    private boolean laidOut;
    /**
     * Index into componentOrder of the widget with keyboard focus; it counts every widget, not
     * only Highlightable ones.
     */
    int focusIndex;
    /**
     * Font name, orientation and writer type that paint pushes onto the shared DisplayManager for
     * the length of one paint.
     */
    private String fontName;
    private int orientation;
    private int writerType;
    /**
     * Holder for the timer.
     */
    Timer timer;

    /**
     * Starts with the display's current size, the DisplayManager's default font and writer type,
     * no rotation and the row-wrapping layout; delay stays 0.
     */
    public ComponentContainer(String screenName) {
        name = screenName;
        width = DisplayState.getInstance().getWidth();
        height = DisplayState.getInstance().getHeight();
        components = new Hashtable();
        componentOrder = new Vector();
        laidOut = false;
        layout = new Placement();
        // Type 2 selects the row-wrapping layout in paint unless changed before the first paint.
        layout.setType(2);
        focusIndex = 0;
        fontName = DisplayManager.getInstance().getDefaultFont().getName();
        orientation = Sprite.TRANS_NONE;
        writerType = DisplayManager.getInstance().getWriterType();
    }

    /**
     * Same setup as the one-argument constructor, and also stores delay.
     */
    public ComponentContainer(String screenName, int delay) {
        name = screenName;
        width = DisplayState.getInstance().getWidth();
        height = DisplayState.getInstance().getHeight();
        components = new Hashtable();
        componentOrder = new Vector();
        laidOut = false;
        layout = new Placement();
        layout.setType(2);
        focusIndex = 0;
        this.delay = delay;
        fontName = DisplayManager.getInstance().getDefaultFont().getName();
        orientation = Sprite.TRANS_NONE;
        writerType = DisplayManager.getInstance().getWriterType();
    }

    public final String getName() {
        return name;
    }

    public final void setWriterType(int writerType) {
        this.writerType = writerType;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Besides storing the name for later paints, this swaps the shared DisplayManager font at
     * once, outside any saveState and restoreState pair.
     */
    public final void setFontName(String fontName) {
        this.fontName = fontName;
        DisplayManager.getInstance().setFont(DisplayManager.getInstance().getFont(fontName));
    }

    public final void paint(Graphics g) {

        // The global font, orientation and writer type are changed below; restoreState at the end
        // undoes them so other screens are unaffected.
        DisplayManager.getInstance().saveState();
        // A null name leaves whatever font is current when paint starts.
        if (fontName != null) {
            DisplayManager.getInstance().setFont(DisplayManager.getInstance().getFont(fontName));
        }
        DisplayManager.getInstance().setOrientation(orientation);
        DisplayManager.getInstance().setWriterType(writerType);

        if (!laidOut) {

            // Only opaque widgets are placed; the others keep the location they were given, though
            // every widget is still painted below.
            Vector opaqueList = new Vector();

            int opaqueSize = componentOrder.size();

            for (int i = 0; i < opaqueSize; i++) {
                String componentName = (String) componentOrder.elementAt(i);
                Widget component = (Widget) components.get(componentName);
                if (component.opaque == true) {
                    opaqueList.addElement(component);
                }
            }

            if (layout.type == 0) {

                // With zero or one opaque widget nothing is moved, which also avoids dividing by
                // zero.
                if (opaqueList.size() > 1) {
                    // Angles from start to end are split evenly across the widgets; e.g. 0 to 100
                    // with 3 widgets gives step 50, centring widgets on ellipse points 0, 50 and
                    // 100.
                    int step = (layout.angleEnd - layout.angleStart) / (opaqueList.size() - 1);

                    // Integer division truncates, so 0 to 100 with 4 widgets gives a step of 33
                    // and the last widget sits at 99, not 100.
                    for (int i = 0; i < opaqueList.size(); i++) {
                        Widget component = (Widget) opaqueList.elementAt(i);
                        // Each widget is centred on its ellipse point by subtracting half its
                        // size. Equal angles give a step of 0 and take the else branch, which puts
                        // every widget on the same point.
                        if (layout.angleStart < layout.angleEnd) {
                            component.setLocation(layout.ellipse.xAt(layout.angleStart + (i * step)) - component.width / 2, layout.ellipse.yAt(layout.angleStart + (i * step)) - component.height / 2);
                        } else {
                            // When the start is past the end the step is negative, so positions are
                            // counted back from the end so the last widget still lands on it.
                            component.setLocation(layout.ellipse.xAt(layout.angleEnd - ((opaqueList.size() - i - 1) * step)) - component.width / 2, layout.ellipse.yAt(layout.angleEnd - ((opaqueList.size() - i - 1) * step)) - component.height / 2);
                        }
                    }
                }

            } else if (layout.type == 2) {
                // The total width of all opaque widgets decides between a single row, when it fits
                // in extentX, and wrapping into several rows.
                int componentLayoutWidth = 0;
                int opaqueListSize = opaqueList.size();
                for (int i = 0; i < opaqueListSize; i++) {
                    Widget component = (Widget) opaqueList.elementAt(i);
                    componentLayoutWidth += component.width;
                }
                if (componentLayoutWidth <= layout.extentX) {
                    //first horizontal row
                    int xPos = 0;
                    for (int i = 0; i < opaqueList.size(); i++) {
                        Widget component = (Widget) opaqueList.elementAt(i);

                        // A lone widget is centred both ways. With two or more, this first pass
                        // packs them from the left edge, each centred vertically, and the gaps are
                        // added after it.
                        if (opaqueList.size() < 2) {
                            component.setLocation(layout.originX + (layout.extentX - component.width) / 2, layout.originY + (layout.extentY - component.height) / 2);
                        } else {
                            component.setLocation(layout.originX + xPos, layout.originY + (layout.extentY - component.height) / 2);
                        }
                        xPos += component.width;
                    }
                    if (opaqueList.size() > 1) {
                        // The unused width is cut into size+1 equal gaps, and widget i moves right
                        // by (i+1) gaps. E.g. extentX 100 with widths 20 and 30 gives xPos 50 and
                        // a gap of 50/3 = 16, so the widgets land at 16 and 52 and truncation
                        // leaves 18 at the right.
                        int xGap = (layout.extentX - xPos) / (opaqueList.size() + 1);
                        for (int i = 0; i < opaqueList.size(); i++) {
                            Widget component = (Widget) opaqueList.elementAt(i);
                            component.moveBy((i + 1) * xGap, 0);
                        }
                    }

                } else {
                    // componentArray collects the widgets of the row being filled. rowHeight is
                    // the tallest widget in that row, yPos is the row's top and rowHeightAcc
                    // counts rows, starting at one.
                    int xPos = 0;
                    int yPos = 0;
                    int rowHeight = 0;
                    int rowHeightAcc = 1;
                    Vector componentArray = new Vector();

                    for (int i = 0; i < opaqueList.size(); i++) {
                        Widget component = (Widget) opaqueList.elementAt(i);
                        component.setLocation(layout.originX + xPos, layout.originY + yPos);

                        // A widget whose right edge would pass the area's right edge closes the
                        // current row. That row is spread with the same gap rule as the single-row
                        // case, and this widget starts the next row at the left edge, below the
                        // tallest widget of the row just closed.
                        if (component.x + component.width > layout.extentX + layout.originX) {
                            int componentsWidth = 0;
                            for (int j = 0; j < componentArray.size(); j++) {
                                Widget component2 = (Widget) componentArray.elementAt(j);
                                componentsWidth += component2.width;
                            }
                            int xGap = (layout.extentX - componentsWidth) / (componentArray.size() + 1);
                            for (int j = 0; j < componentArray.size(); j++) {
                                Widget component2 = (Widget) componentArray.elementAt(j);
                                component2.moveBy((j + 1) * xGap, 0);
                            }

                            componentArray.removeAllElements();
                            componentArray.addElement(component);
                            yPos += rowHeight;
                            xPos = 0;
                            component.setLocation(layout.originX, layout.originY + yPos);
                            rowHeightAcc++;
                            rowHeight = 0;
                        } else {
                            componentArray.addElement(component);
                        }

                        // Tracks the tallest widget of the current row; after a wrap this starts
                        // again from the widget that opened the new row.
                        if (rowHeight < component.height) {
                            rowHeight = component.height;
                        }

                        xPos += component.width;

                        // The last widget closes whatever row is still open, so that row gets its
                        // horizontal gaps too.
                        if (i == opaqueList.size() - 1) {
                            int componentsWidth = 0;
                            for (int j = 0; j < componentArray.size(); j++) {
                                Widget component2 = (Widget) componentArray.elementAt(j);
                                componentsWidth += component2.width;
                            }
                            int xGap = (layout.extentX - componentsWidth) / (componentArray.size() + 1);
                            for (int j = 0; j < componentArray.size(); j++) {
                                Widget component2 = (Widget) componentArray.elementAt(j);
                                component2.moveBy((j + 1) * xGap, 0);
                            }
                            componentArray.removeAllElements();
                        }

                    }

                    if (opaqueList.size() > 1) {
                        // The height left after all rows, yPos plus the last row's height, is
                        // split into one gap more than there are rows. Each widget then moves down
                        // by its row number times the gap. E.g. extentY 100 with two rows 20 high
                        // leaves 60, 60/3 = 20, so the rows' tops go to 20 and 60.
                        int yGap = (layout.extentY - yPos - rowHeight) / (rowHeightAcc + 1);
                        int divAcc = 1;
                        int lastYValue = layout.originY;
                        for (int i = 0; i < opaqueList.size(); i++) {
                            Widget component = (Widget) opaqueList.elementAt(i);
                            // The row number is found by watching y rise: widgets come in row
                            // order, first-row widgets sit at originY, and each later row starts
                            // lower.
                            if (component.y > lastYValue) {
                                divAcc++;
                                lastYValue = component.y;
                            }
                            component.moveBy(0, divAcc * yGap);
                        }
                    }
                }

            } else if (layout.type == 3) {

                // Packs the widgets left to right along the top of the area. The step pass then
                // spreads the leftover width over the size-1 spaces, so the first widget stays at
                // the left edge and the last ends at the right edge, apart from truncation. E.g.
                // extentX 100 with three widgets 20 wide gives xPos 60, step 20 and lefts 0, 40
                // and 80.
                int xPos = 0;
                for (int i = 0; i < opaqueList.size(); i++) {
                    Widget c = (Widget) opaqueList.elementAt(i);
                    c.setLocation(layout.originX + xPos, layout.originY);
                    xPos += c.width;

                }
                if (opaqueList.size() > 1) {
                    // If the widths add up to more than extentX, the step is negative and the
                    // widgets overlap.
                    int step = (layout.extentX - xPos) / (opaqueList.size() - 1);
                    for (int i = 0; i < opaqueList.size(); i++) {
                        Widget c = (Widget) opaqueList.elementAt(i);
                        c.moveBy(step * i, 0);
                    }
                }
            } else if (layout.type == 4) {
                int xPos = 0;
                for (int i = 0; i < opaqueList.size(); i++) {
                    Widget c = (Widget) opaqueList.elementAt(i);
                    // Same horizontal spread as type 3, but each widget is centred vertically;
                    // type 5 aligns to the bottom.
                    c.setLocation(layout.originX + xPos, layout.originY + (layout.extentY - c.height) / 2);
                    xPos += c.width;

                }
                if (opaqueList.size() > 1) {
                    int step = (layout.extentX - xPos) / (opaqueList.size() - 1);
                    for (int i = 0; i < opaqueList.size(); i++) {
                        Widget c = (Widget) opaqueList.elementAt(i);
                        c.moveBy(step * i, 0);
                    }
                }
            } else if (layout.type == 5) {
                int xPos = 0;
                for (int i = 0; i < opaqueList.size(); i++) {
                    Widget c = (Widget) opaqueList.elementAt(i);
                    // Bottom-aligned: each widget's lower edge sits on the area's bottom edge.
                    c.setLocation(layout.originX + xPos, layout.originY + layout.extentY - c.height);
                    xPos += c.width;

                }
                if (opaqueList.size() > 1) {
                    int step = (layout.extentX - xPos) / (opaqueList.size() - 1);
                    for (int i = 0; i < opaqueList.size(); i++) {
                        Widget c = (Widget) opaqueList.elementAt(i);
                        c.moveBy(step * i, 0);
                    }
                }
            } else if (layout.type == 6) {
                int yPos = 0;
                int opaqueListSize = opaqueList.size();
                for (int i = 0; i < opaqueListSize; i++) {
                    Widget c = (Widget) opaqueList.elementAt(i);
                    // Stacks the widgets down the left edge before the step pass spreads them.
                    c.setLocation(layout.originX, layout.originY + yPos);
                    yPos += c.height;

                }
                if (opaqueListSize > 1) {
                    // Vertical counterpart of type 3: first at the top, last at the bottom;
                    // types 7 and 8 centre and right-align horizontally.
                    int step = (layout.extentY - yPos) / (opaqueListSize - 1);
                    for (int i = 0; i < opaqueListSize; i++) {
                        Widget c = (Widget) opaqueList.elementAt(i);
                        c.moveBy(0, step * i);
                    }
                }
            } else if (layout.type == 7) {
                int yPos = 0;
                int opaqueListSize = opaqueList.size();
                for (int i = 0; i < opaqueListSize; i++) {
                    Widget c = (Widget) opaqueList.elementAt(i);
                    // Each widget is centred across the area's width.
                    c.setLocation(layout.originX + (layout.extentX - c.width) / 2, layout.originY + yPos);
                    yPos += c.height;

                }
                if (opaqueListSize > 1) {
                    int step = (layout.extentY - yPos) / (opaqueListSize - 1);
                    for (int i = 0; i < opaqueListSize; i++) {
                        Widget c = (Widget) opaqueList.elementAt(i);
                        c.moveBy(0, step * i);
                    }
                }
            } else if (layout.type == 8) {
                int yPos = 0;
                int opaqueListSize = opaqueList.size();
                for (int i = 0; i < opaqueListSize; i++) {
                    Widget c = (Widget) opaqueList.elementAt(i);
                    // Right-aligned: each widget's right edge sits on the area's right edge.
                    c.setLocation(layout.originX + layout.extentX - c.width, layout.originY + yPos);
                    yPos += c.height;

                }
                if (opaqueListSize > 1) {
                    int step = (layout.extentY - yPos) / (opaqueListSize - 1);
                    for (int i = 0; i < opaqueListSize; i++) {
                        Widget c = (Widget) opaqueList.elementAt(i);
                        c.moveBy(0, step * i);
                    }
                }
            } else if (layout.type == 9 && opaqueList.size() > 0) {
                int xPos = 0;
                int yPos = 0;
                for (int i = 0; i < opaqueList.size(); i++) {
                    Widget c = (Widget) opaqueList.elementAt(i);
                    // Builds a staircase first, with each widget starting at the previous one's
                    // bottom-right corner.
                    c.setLocation(layout.originX + xPos, layout.originY + yPos);
                    xPos += c.width;
                    yPos += c.height;
                }
                // firstElement and lastElement throw on an empty list, so this layout is taken
                // only with at least one opaque widget.
                Widget c;
                c = (Widget) opaqueList.firstElement();
                c.setLocation(layout.originX, layout.originY);
                c = (Widget) opaqueList.lastElement();
                c.setLocation(layout.originX + layout.extentX - c.width, layout.originY + layout.extentY - c.height);

                // The last widget is already pinned, so the loop stops before it, and widget i
                // moves by i steps each way, giving a straight diagonal. E.g. a 100 by 60 area
                // with three 20 by 10 widgets gives steps 20 and 15, so the top-left corners sit
                // at (0,0), (40,25) and (80,50) from the origin.
                if (opaqueList.size() > 1) {
                    int xStep = (layout.extentX - xPos) / (opaqueList.size() - 1);
                    int yStep = (layout.extentY - yPos) / (opaqueList.size() - 1);
                    for (int i = 0; i < opaqueList.size() - 1; i++) {
                        c = (Widget) opaqueList.elementAt(i);
                        c.moveBy(xStep * i, yStep * i);
                    }
                }
            } else if (layout.type == 10 && opaqueList.size() > 0) {
                int xPos = 0;
                int yPos = 0;
                for (int i = 0; i < opaqueList.size(); i++) {
                    Widget c = (Widget) opaqueList.elementAt(i);
                    // Each widget's right edge is placed at the area's right edge minus the widths
                    // of the widgets before it, so the staircase descends to the left.
                    c.setLocation(layout.originX + layout.extentX - c.width - xPos, layout.originY + yPos);
                    xPos += c.width;
                    yPos += c.height;
                }
                Widget c;
                // Mirror of type 9: runs from top-right to bottom-left, with the last widget
                // pinned at bottom-left.
                c = (Widget) opaqueList.lastElement();
                c.setLocation(layout.originX, layout.originY + layout.extentY - c.height);

                if (opaqueList.size() > 1) {
                    int xStep = (layout.extentX - xPos) / (opaqueList.size() - 1);
                    int yStep = (layout.extentY - yPos) / (opaqueList.size() - 1);
                    for (int i = 0; i < opaqueList.size() - 1; i++) {
                        c = (Widget) opaqueList.elementAt(i);
                        // The negative x step moves earlier widgets further left, mirroring type
                        // 9.
                        c.moveBy(-xStep * i, yStep * i);
                    }
                }

            }

            // Set even if no branch matched the type or nothing was opaque, so layout is never
            // attempted again.
            laidOut = true;
        }

        // Drawn from the last-added widget to the first-added, so widgets added earlier paint over
        // later ones where they overlap.
        for (int i = componentOrder.size() - 1; i >= 0; i--) {
            String componentName = (String) componentOrder.elementAt(i);
            Widget component = (Widget) components.get(componentName);
            // Opaque widgets are clipped to the layout area except in type 1; the full-screen
            // clip is restored after each.
            if (component.opaque == true && layout.type != 1) {
                g.setClip(layout.originX, layout.originY, layout.extentX, layout.extentY);
            }
            component.paint(g);
            if (component.opaque == true) {
                g.setClip(0, 0, width, height);
            }
        }
        DisplayManager.getInstance().restoreState();
    }

    /**
     * Widget names must be unique: a repeated name throws RuntimeException before either
     * collection changes.
     */
    public final void addComponent(Widget component) {

        if (components.containsKey(component.name)) {
            throw new RuntimeException("Another component with the same ID exists.");
        }


        components.put(component.name, component);
        componentOrder.addElement(component.name);

        if (component instanceof Highlightable == true) {
            // The focused widget loses its outline first. Pointing focus at the new widget then
            // calling focusNext moves focus to the next Highlightable after it, wrapping round, so
            // the newly added widget is not usually the one left focused.
            Object oldFocus = components.get(componentOrder.elementAt(focusIndex));
            if (oldFocus instanceof Highlightable) {
                ((Highlightable) oldFocus).setOutlined(false);
            }
            // The new name is last in componentOrder, so size-1 is its index.
            focusIndex = components.size() - 1;
            ((Highlightable) component).setOutlined(true);
            // E.g. when the first Highlightable is added to an empty container, focusIndex is 0,
            // focusNext wraps 1 back to 0 and outlines the new widget again, so that widget ends
            // up focused.
            focusNext();
        }
    }

    /**
     * Returns null for an unknown name.
     */
    public final Widget getComponent(String name) {
        return (Widget) components.get(name);
    }

    /**
     * i counts in add order; an index out of range throws ArrayIndexOutOfBoundsException from
     * Vector.elementAt.
     */
    public final Widget getComponentAt(int i) {
        String name = (String) componentOrder.elementAt(i);
        return (Widget) components.get(name);
    }

    public final int getComponentCount() {
        return components.size();
    }

    /**
     * Moves focus to the next widget in add order that accepts an outline, wrapping past the end.
     * The first loop probes each Highlightable by setting and then clearing its outline. If none
     * keeps it, or there are no widgets, the method returns at once, so the outer loop only runs
     * when some widget can stop it. Otherwise the old focus is cleared and focusIndex advances,
     * skipping widgets that are not Highlightable and those whose isOutlined stays false, until
     * one takes the outline.
     */
    public final void focusNext() {
        int size = components.size();
        do {
            boolean outlined = false;

            for (int i = 0; i < size && outlined == false; i++) {
                String componentName = (String) componentOrder.elementAt(i);
                Widget current = null;
                if (components.get(componentName) instanceof Highlightable) {
                    current = (Widget) components.get(componentName);
                    ((Highlightable) current).setOutlined(true);
                    // The probe stops at the first widget that reports the outline. Every probed
                    // widget is left un-outlined, and the focused one is outlined again below.
                    if (((Highlightable) current).isOutlined() == true) {
                        outlined = true;
                    }
                    ((Highlightable) current).setOutlined(false);
                }
            }

            if (outlined == false) {
                return;
            }

            String oldFocusedComponentName = (String) componentOrder.elementAt(focusIndex);
            Object oldFocus = components.get(oldFocusedComponentName);
            if (oldFocus instanceof Highlightable) {
                ((Highlightable) oldFocus).setOutlined(false);
            }

            focusIndex++;

            // The modulo wraps the index from the last widget back to the first.
            focusIndex = focusIndex % components.size();
            String focusedComponentName = (String) componentOrder.elementAt(focusIndex);
            if (components.get(focusedComponentName) instanceof Highlightable) {
                Highlightable focus = (Highlightable) components.get(focusedComponentName);
                focus.setOutlined(true);
                if (focus.isOutlined() == true) {
                    return;
                }
            }

        } while (true);
    }

    /**
     * Mirror of focusNext: it steps backwards and wraps from index 0 to the last widget. Being
     * private, it is reached only through handleKey.
     */
    private void focusPrevious() {
        int size = components.size();
        do {
            boolean outlined = false;

            for (int i = 0; i < size && outlined == false; i++) {
                String componentName = (String) componentOrder.elementAt(i);
                Widget current = null;
                if (components.get(componentName) instanceof Highlightable) {
                    current = (Widget) components.get(componentName);
                    ((Highlightable) current).setOutlined(true);
                    if (((Highlightable) current).isOutlined() == true) {
                        outlined = true;
                    }
                    ((Highlightable) current).setOutlined(false);
                }
            }

            if (outlined == false) {
                return;
            }

            String oldFocusedComponentName = (String) componentOrder.elementAt(focusIndex);
            Object oldFocus = components.get(oldFocusedComponentName);
            if (oldFocus instanceof Highlightable) {
                ((Highlightable) oldFocus).setOutlined(false);
            }
            focusIndex--;
            if (focusIndex < 0) {
                // components.size()-1 is the last index of componentOrder, since the map and the
                // vector grow together.
                focusIndex = components.size() - 1;
            }
            String focusedComponentName = (String) componentOrder.elementAt(focusIndex);
            if (components.get(focusedComponentName) instanceof Highlightable) {
                Highlightable focus = (Highlightable) components.get(focusedComponentName);
                focus.setOutlined(true);
                if (focus.isOutlined() == true) {
                    return;
                }
            }

        } while (true);
    }

    public final void handleKey(int keyCode) {
        String componentName;

        Highlightable focus;

        // An empty container, where elementAt throws ArrayIndexOutOfBoundsException, or a
        // non-String entry ignores the key.
        try {
            componentName = (String) componentOrder.elementAt(focusIndex);
        } catch (ClassCastException c) {

            return;
        } catch (ArrayIndexOutOfBoundsException c) {
            return;
        }

        Object current = components.get(componentName);

        try {

            // If the focused widget is not Highlightable, the cast fails and the key is ignored.
            focus = (Highlightable) current;
        } catch (ClassCastException c) {
            return;
        }

        // While the focused widget is highlighted it receives every key, so no key here moves
        // focus until its highlight is cleared elsewhere.
        if (focus.isHighlighted() == true) {

            focus.handleKey(keyCode);
            return;
        }


        // Codes -203, 205 and 225 highlight the focused widget; the other four pairs of codes move
        // focus, with the direction chosen by layout type.
        switch (keyCode) {
            case -203:
            case 205:
            case 225:


                focus.setHighlighted(true);


                break;


            case 202:
            case 221:


                // Direction depends on the type: vertical-only layouts ignore these codes, and in
                // type 0 the sense flips when the start angle is greater than the end.
                switch (layout.type) {
                    // In type 0 these codes and 204/223 go forward when angleStart is at most
                    // angleEnd, while 206/224 and 208/222 go forward when angleStart is greater.
                    case 0:
                        if (layout.angleStart <= layout.angleEnd) {
                            focusNext();
                        } else {
                            focusPrevious();

                        }
                        break;
                    // Types 3, 4 and 5 have no case here, so these codes leave focus unchanged for
                    // them.
                    case 1:
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        focusPrevious();
                        break;
                }

                break;

            case 204:
            case 223:


                // Type 10 runs right to left, so this direction is reversed for it.
                switch (layout.type) {
                    case 0:
                        if (layout.angleStart <= layout.angleEnd) {
                            focusNext();
                        } else {
                            focusPrevious();
                        }
                        break;


                    // Types 6, 7 and 8 have no case here, so these codes do nothing for them.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                        focusPrevious();
                        break;
                    case 10:
                        focusNext();
                        break;
                }

                break;

            case 206:
            case 224:


                switch (layout.type) {
                    case 0:
                        if (layout.angleStart > layout.angleEnd) {
                            focusNext();
                        } else {
                            focusPrevious();
                        }
                        break;


                    // As with 204/223, types 6, 7 and 8 ignore these codes and type 10 runs the
                    // other way.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                        focusNext();
                        break;
                    case 10:
                        focusPrevious();
                        break;
                }

                break;

            case 208:
            case 222:

                switch (layout.type) {
                    case 0:
                        if (layout.angleStart > layout.angleEnd) {
                            focusNext();
                        } else {
                            focusPrevious();
                        }
                        break;
                    // Types 3, 4 and 5 have no case here and ignore these codes.
                    case 1:
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        focusNext();
                        break;
                }

                break;

        }
    }

    /**
     * Hit-tests every widget against a rectangle that includes its left and top edges but not its
     * right and bottom ones. The Hashtable is enumerated in no set order, and focusIndex is left
     * unchanged.
     */
    public final void handlePointer(int x, int y) {
        Enumeration e = components.elements();
        while (e.hasMoreElements()) {
            Widget o = (Widget) e.nextElement();
            if (x >= o.x
                    && x < o.x + o.width
                    && y >= o.y
                    && y < o.y + o.height) {

                // A TiledImageWidget under the point is passed over.
                if (o instanceof TiledImageWidget) {
                    continue;
                } else {
                    try {
                        Highlightable h = (Highlightable) o;

                        // A TextPanel also has its outline toggled before it is highlighted, while
                        // any other Highlightable is only highlighted. Several overlapping
                        // Highlightables can all be highlighted by one call.
                        if (o instanceof TextPanel) {
                            ((TextPanel) o).setOutlined(!((TextPanel) o).isOutlined());
                        }
                        h.setHighlighted(true);
                    } catch (ClassCastException c) {

                        // The first hit widget that is not Highlightable ends the whole call, so
                        // widgets later in enumeration order are not checked.
                        return;
                    }
                }
            }

        }

    }
}
