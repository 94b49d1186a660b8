// Stand-in for the ArcSoft face SDK (not served by any registry): one detected face.
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    private final Rect rect;
    private final int degree;

    AFD_FSDKFace(Rect rect, int degree) {
        this.rect = rect;
        this.degree = degree;
    }

    public Rect getRect() {
        return rect;
    }

    public int getDegree() {
        return degree;
    }

    @Override
    public String toString() {
        return rect.toString() + "," + degree;
    }
}
