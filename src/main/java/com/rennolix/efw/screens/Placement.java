package com.rennolix.efw.screens;

import unnamed.DisplayState;
import unnamed.Ellipse;

final class Placement  {

    int x;
    int y;
    int originX;
    int originY;
    int depth;

    int extentX;
    int extentY;

    Ellipse canvas;

    public Placement()
    {
        this.depth = 1;
        this.originX = 0;
        this.originY = 0;
        this.extentX = DisplayState.getInstance().getWidth();
        this.extentY = DisplayState.getInstance().getHeight();
        this.x = 0;
        // The default y is 360, which is 1.5 times 240.
        this.y = 240*3/2;
    }

    public final void setBounds(int originX, int originY, int extentX, int extentY)
    {
        this.originX = originX;
        this.originY = originY;
        this.extentX = extentX;
        this.extentY = extentY;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void setDepth(int depth)
    {
        // Only an upper bound of 10 is enforced, so zero and negative depths are accepted.
        if(depth > 10) {
            throw new IllegalArgumentException();
        }

        this.depth = depth;
    }
}
