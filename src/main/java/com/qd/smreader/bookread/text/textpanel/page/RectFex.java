/*
 * RectF subclass that also declares Serializable; its constructor only forwards the four edges.
 */
package com.qd.smreader.bookread.text.textpanel.page;

import android.graphics.RectF;

import java.io.Serializable;

public class RectFex extends RectF implements Serializable {
    private static final long serialVersionUID = 1L;

    public RectFex(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }
}
