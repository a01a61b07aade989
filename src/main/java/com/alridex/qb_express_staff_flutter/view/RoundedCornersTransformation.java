/*
 * Glide bitmap transformation that scales the source to fill the requested output size, centers
 * and crops it, and draws it as a rounded rectangle over an opaque white background. transform
 * passes the radius fixed at construction to roundCorners. roundCorners takes a bitmap from
 * Glide's pool, or creates one, and paints the source through a BitmapShader. updateDiskCacheKey
 * mixes the class ID and the radius into Glide's cache key, so results with different radii are
 * cached apart.
 */
package com.alridex.qb_express_staff_flutter.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 图片圆角处理类
 */

public class RoundedCornersTransformation extends BitmapTransformation {
    private final int cornerRadius;
    /**
     * Fixed identifier fed into the cache key; it must stay distinct from other transformations'
     * identifiers so their cached results are not confused with these.
     */
    private static final String ID = "com.example.RoundedCornersTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public RoundedCornersTransformation(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform, outWidth, outHeight, cornerRadius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // ByteBuffer writes the radius as four big-endian bytes; for example, radius 12 adds 00 00
        // 00 0C to the digest.
        messageDigest.update(ByteBuffer.allocate(4).putInt(cornerRadius).array());
    }

    private static Bitmap roundCorners(BitmapPool pool, Bitmap source, int outWidth, int outHeight,
                                       int radius) {

        // The output is always ARGB_8888, whatever the source's config.
        Bitmap.Config inConfig = Bitmap.Config.ARGB_8888;
        //获取 矩形外框  复用 变量
        Bitmap outBitmap = pool.get(outWidth, outHeight, inConfig);
        // Falls back to a fresh bitmap when the pool returns null.
        if (outBitmap == null) {
            //缩放后的图片
            outBitmap = Bitmap.createBitmap(outWidth, outHeight, inConfig);
        }

        //画笔 -- 控制绘制的颜色和样式
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        //原图 的 宽 和 高
        float width = source.getWidth();
        float height = source.getHeight();

        // The smaller shrink ratio makes the scaled source exactly fill one output side and
        // overflow the other, which the centered translation then crops. For example, a 400x200
        // source into 100x100 gives scale 2 and a 200x100 image shifted by (-50, 0).
        float scale = Math.min(width/outWidth,height/outHeight);

        //抗锯齿
        paint.setAntiAlias(true);
        //填充不透明的白色背景
        canvas.drawARGB(255, 255, 255, 255);
        //还原 空白的画笔-- > alpha 100% -从透明到不透明 rgb 间颜色
        paint.setColorFilter(null);
        // At full alpha the shader covers the white fill everywhere inside the rounded rectangle,
        // so only the cut-off corners stay white.
        paint.setAlpha(255);
        // CLAMP repeats the source's edge pixels wherever the shape reaches past its bounds.
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 原图按比例缩放并居中，铺满输出尺寸
        Matrix matrix = new Matrix();
        // The local matrix maps the source into output coordinates; without it the shader would
        // draw the source at its own size from the top-left.
        matrix.setScale(1/scale, 1/scale);
        matrix.postTranslate((outWidth - width/scale)/2, (outHeight - height/scale)/2);
        bitmapShader.setLocalMatrix(matrix);
        //设置一个着色器，参数1：绘制的Bitmap，参数2：TileMode电影的模式，
        paint.setShader(bitmapShader);
        //按输出尺寸绘制圆角矩形
        canvas.drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        return outBitmap;
    }


}
