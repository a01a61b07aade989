/*
 * Gives the image picker library's ImageLoader a Glide loader: each call loads the path into the
 * view, center-cropped, with the picker's default drawable shown until it arrives.
 */
package com.alridex.qb_express_staff_flutter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaiky.imagespickers.ImageLoader;

/**
 * 实现ImageLoader接口
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        //Glide 加载图片简单用法
        Glide.with(context).load(path).placeholder(com.jaiky.imagespickers.R.drawable.global_img_default).centerCrop().into(imageView);
    }

}
