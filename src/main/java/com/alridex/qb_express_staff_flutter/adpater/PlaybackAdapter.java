/*
 * Binds playback records to rows of the playback_list_layout list: each row shows a start and end
 * time formatted from millisecond timestamps, a play label whose text and colour follow the
 * record's playing flag, and a centre-cropped thumbnail. The base quick adapter calls convert once
 * per bound row, and the context kept from the constructor is what Glide loads images against.
 */
package com.alridex.qb_express_staff_flutter.adpater;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.bean.PlaybackData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaybackAdapter extends BaseQuickAdapter<PlaybackData.DataBean,BaseViewHolder> {

    private Context mContext;


    public PlaybackAdapter(Context context) {
        super(R.layout.playback_list_layout);
        this.mContext = context;
    }

    /**
     * Reads the value as milliseconds since the epoch and renders it in the device's default time
     * zone; a new formatter is built on every call, so nothing is shared between rows.
     */
    public static String convertTimeStampToDateString(long timestamp) {
        // 设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 创建Date对象
        Date date = new Date(timestamp);
        // 格式化时间戳为指定的日期格式
        return sdf.format(date);
    }

    @Override
    public void convert(BaseViewHolder helper, PlaybackData.DataBean dataBean) {
        TextView tv_check_start = helper.getView(R.id.tv_check_start);
        TextView tv_check_end = helper.getView(R.id.tv_check_end);
        ImageView img_check_pic = helper.getView(R.id.img_check_pic);
        // The times arrive as strings, so a null or non-numeric start or end time makes
        // Long.parseLong throw NumberFormatException while the row is being bound.
        tv_check_start.setText("开始时间："+convertTimeStampToDateString(Long.parseLong(dataBean.getStartTime())));
        tv_check_end.setText("结束时间："+ convertTimeStampToDateString(Long.parseLong(dataBean.getEndTime())));
        TextView tv_playBtn = helper.getView(R.id.tv_play);
        // A playing record gets the red "正在播放" label and any other the black "点击播放" label; the row
        // only changes after the adapter rebinds it.
        tv_playBtn.setText(dataBean.isPlaying()?"正在播放":"点击播放");
        tv_playBtn.setTextColor(dataBean.isPlaying()?Color.RED:Color.BLACK);

        // dontAnimate drops Glide's fade transition, so a recycled row shows its new thumbnail
        // without animating from the previous one.
        Glide.with(mContext).load(dataBean.getPicFileUrl()).centerCrop().dontAnimate().into(img_check_pic);
    }
}
