/*
 * Singleton whose show method wraps a WatermarkDrawable in a full-size FrameLayout and appends it
 * to android.R.id.content. The drawable repeats the text lines over a grid rotated 30 degrees. The
 * size set on the instance is converted from sp when show runs, so a change affects only later
 * calls. Each show call adds one more overlay layer.
 */
package com.alridex.qb_express_staff_flutter.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays the given text, repeated and tilted, over an activity's whole content as a watermark. The
 * overlay takes no touches, so the screen below works as before.
 */
public class Watermark {

    /**
     * Shared across the app, so a textSize set anywhere applies to every later show.
     */
    private static final Watermark INSTANCE = new Watermark();

    /** Text size in sp. */
    private float textSize = 14f;

    public static Watermark getInstance() {
        return INSTANCE;
    }

    public Watermark setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Call after setContentView: the overlay becomes the last child of the content view. */
    public void show(Activity activity, String text) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // For example, 14 sp at a scaled density of 2.0 gives 28 px.
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                activity.getResources().getDisplayMetrics());
        layout.setBackground(new WatermarkDrawable(text, textSizePx));
        // addView appends the overlay, so it draws above the children added before it.
        content.addView(layout);
    }

    private static class WatermarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String[] lines;

        WatermarkDrawable(String text, float textSizePx) {
            // The text is split at newlines because drawText does not break lines, so each line is
            // drawn separately.
            lines = text.split("\n");
            // An alpha of 60 out of 255 makes the grey text about 24% opaque.
            paint.setColor(Color.argb(60, 128, 128, 128));
            paint.setTextSize(textSizePx);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int width = bounds.width();
            int height = bounds.height();
            float lineHeight = paint.getFontSpacing();
            float blockWidth = 0;
            for (String line : lines) {
                blockWidth = Math.max(blockWidth, paint.measureText(line));
            }
            // Blocks are spaced by three extra line heights in each direction; for example, two
            // lines with a line height of 20 give stepY = 20 × (2 + 3) = 100.
            float stepX = blockWidth + lineHeight * 3;
            float stepY = lineHeight * (lines.length + 3);
            // The tilted grid must still cover the corners, so it spans the diagonal.
            int diagonal = (int) Math.sqrt(width * width + height * height);
            // save and restore keep the rotation from reaching anything drawn on this canvas
            // afterwards.
            canvas.save();
            // The negative angle turns the grid counterclockwise about the view's centre.
            canvas.rotate(-30, width / 2f, height / 2f);
            for (float y = (height - diagonal) / 2f; y < (height + diagonal) / 2f; y += stepY) {
                for (float x = (width - diagonal) / 2f; x < (width + diagonal) / 2f; x += stepX) {
                    for (int i = 0; i < lines.length; i++) {
                        // y is the baseline of the first line, and each later line moves down by
                        // the font spacing.
                        canvas.drawText(lines[i], x, y + i * lineHeight, paint);
                    }
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, because the text is partly transparent and most of the area is left
            // undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
