/*
 * Holds an item's placement settings: a box given by origin and extent, a start/end angle pair, a
 * type code, and an Ellipse field this class leaves null. The constructor defaults to type 1, with
 * a box covering the full display size read from DisplayState and a full-turn angle range.
 * setBounds and setAngles overwrite values without checks.
 */
package com.rennolix.efw.screens;

import unnamed.DisplayState;
import unnamed.Ellipse;

final class Placement  {

    int angleStart;
    int angleEnd;
    int originX;
    int originY;
    int type;

    int extentX;
    int extentY;

    Ellipse ellipse;

    public Placement()
    {
        this.type = 1;
        this.originX = 0;
        this.originY = 0;
        // The size is read once at construction, so later display size changes do not reach this
        // object.
        this.extentX = DisplayState.getInstance().getWidth();
        this.extentY = DisplayState.getInstance().getHeight();
        this.angleStart = 0;
        // The default end angle is 360, which is 1.5 times 240.
        this.angleEnd = 240*3/2;
    }

    public final void setBounds(int originX, int originY, int extentX, int extentY)
    {
        this.originX = originX;
        this.originY = originY;
        this.extentX = extentX;
        this.extentY = extentY;
    }

    public final void setAngles(int angleStart, int angleEnd)
    {
        this.angleStart = angleStart;
        this.angleEnd = angleEnd;
    }

    public final void setType(int type)
    {
        // Only an upper bound of 10 is enforced, so zero and negative types are accepted.
        if(type > 10) {
            throw new IllegalArgumentException();
        }

        this.type = type;
    }
}
