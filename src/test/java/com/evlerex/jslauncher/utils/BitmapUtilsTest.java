/*
 * Checks BitmapUtils.convertDrawable on a 4 x 4 solid red bitmap inside a BitmapDrawable; native
 * graphics mode makes Robolectric really draw and read back pixels.
 */
package com.evlerex.jslauncher.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A drawable turned into a bitmap keeps its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void aDrawableBecomesABitmapWithItsPixels() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), red);
        // The bitmap's own density as the target keeps the drawable's intrinsic size at 4 x 4
        // instead of scaling it to the resources' density.
        drawable.setTargetDensity(red.getDensity());

        Bitmap bitmap = BitmapUtils.convertDrawable(drawable);
        assertEquals(4, bitmap.getWidth());
        // Opposite corners are checked so that the whole area, not one pixel, must have been
        // drawn.
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
    }
}
