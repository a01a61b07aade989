package com.alridex.qb_express_staff_flutter.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedCornersTransformationTest {

    @Test
    public void transformPaintsTheSourceAsACircleOverWhiteAtTheOutputSize() {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);

        Bitmap out = new RoundedCornersTransformation(1).transform(new BitmapPoolAdapter(), source, 120, 80);

        assertEquals(120, out.getWidth());
        assertEquals(80, out.getHeight());
        assertEquals(Color.RED, out.getPixel(50, 50));   // inside the circle round the source's centre
        assertEquals(Color.WHITE, out.getPixel(3, 3));   // outside it
        assertEquals(Color.WHITE, out.getPixel(110, 40));
    }
}
