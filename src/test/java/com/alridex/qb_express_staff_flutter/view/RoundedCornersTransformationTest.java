/*
 * Checks RoundedCornersTransformation with native graphics, so real pixel values can be read. The
 * first test checks output size, horizontal scaling and a rounded corner. The second checks that
 * the disk cache key depends on the corner radius.
 */
package com.alridex.qb_express_staff_flutter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedCornersTransformationTest {

    @Test
    public void transformScalesTheSourceToTheOutputAndRoundsItsCorners() {
        // left half red, right half blue
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++)
            for (int y = 0; y < 100; y++)
                source.setPixel(x, y, Color.BLUE);

        // BitmapPoolAdapter pools nothing, so transform works on freshly allocated bitmaps. The
        // call uses radius 8 and a 60×40 output from a 100×100 source.
        Bitmap out = new RoundedCornersTransformation(8).transform(new BitmapPoolAdapter(), source, 60, 40);

        assertEquals(60, out.getWidth());
        assertEquals(40, out.getHeight());
        // Scaling 100 pixels of width to 60, output x 45 maps to source x 75, which is in the blue
        // half.
        assertEquals(Color.BLUE, out.getPixel(45, 20));  // the source scaled down to the output's width
        // Output x 20 maps to source x about 33, which is red, and y 1 lies between the two top
        // corners.
        assertEquals(Color.RED, out.getPixel(20, 1));    // the top edge away from the corners is the source
        // Pixel (1,1) is outside the radius-8 arc, so the white background shows instead of the
        // source.
        assertEquals(Color.WHITE, out.getPixel(1, 1));   // a rounded corner
    }

    @Test
    public void cacheKeyDiffersByCornerRadius() throws Exception {
        MessageDigest small = MessageDigest.getInstance("SHA-256");
        MessageDigest large = MessageDigest.getInstance("SHA-256");
        new RoundedCornersTransformation(8).updateDiskCacheKey(small);
        new RoundedCornersTransformation(16).updateDiskCacheKey(large);

        // The radius feeds the key, so radii 8 and 16 give different SHA-256 digests.
        assertFalse(Arrays.equals(small.digest(), large.digest()));
    }
}
