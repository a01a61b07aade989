/*
 * Binds each list item to a row showing its collection time as a date line and a separate time
 * line, an address, and a face image loaded with Glide. Whether the item has a non-empty person
 * key decides the visibility of one label and which drawable from each pair is used for the button
 * and the row backgrounds. The base adapter calls convert for each row it binds.
 */
package com.alridex.qb_express_staff_flutter.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alridex.qb_express_staff_flutter.bean.BranchAccessListData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BranchAccessAdapter extends BaseQuickAdapter<BranchAccessListData.DataBean.ListBean, BaseViewHolder> {
    /**
     * Used in convert to load drawables and to drive Glide.
     */
    private Context mContext;

    public BranchAccessAdapter(Context context) {
        // Passes the row layout id to BaseQuickAdapter, which inflates it for each row.
        super(2131427368);
        this.mContext = context;
    }

    /**
     * Formats a millisecond timestamp with the given pattern in the default time zone; for
     * example, the pattern HH:mm:ss yields only the time of day.
     */
    public static String convertTimeStampToDateString(long timeStamp, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(timeStamp);
        return formatter.format(date);
    }

    @Override
    @SuppressLint({"NewApi", "SetTextI18n", "UseCompatLoadingForDrawables"})
    public void convert(BaseViewHolder helper, BranchAccessListData.DataBean.ListBean item) {
        ConstraintLayout constraintLayout = helper.getView(2131230877);
        TextView watchedLabel = helper.getView(2131231027);
        TextView textView = helper.getView(2131231293);
        TextView playbackButton = helper.getView(2131231028);
        ImageView personFace = helper.getView(2131231179);
        TextView time = helper.getView(2131231181);
        TextView address = helper.getView(2131230804);
        // The same collection time is formatted twice: the date part here and the time part on the
        // next line.
        textView.setText("出现日期："+BranchAccessAdapter.convertTimeStampToDateString(item.getCollectTime(), "yyyy-MM-dd"));
        time.setText(BranchAccessAdapter.convertTimeStampToDateString(item.getCollectTime(), "HH:mm:ss"));
        address.setText(TextUtils.isEmpty(item.getAiPersonAddr()) == false ? "地址："+item.getAiPersonAddr() : "地址：");
        // TextUtils.isEmpty treats null as empty, so a missing key hides the label and selects the
        // second drawable of each pair below.
        watchedLabel.setVisibility(TextUtils.isEmpty(item.getPersonKey()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.getPersonKey())) {
            playbackButton.setBackground(mContext.getDrawable(2131165417));
        }else{
            playbackButton.setBackground(mContext.getDrawable(2131165418));
        }

        if (!TextUtils.isEmpty(item.getPersonKey())) {
            playbackButton.setText("查看回放");
        }else{
            playbackButton.setText("查看回放");
        }
        if (!TextUtils.isEmpty(item.getPersonKey())) {
            constraintLayout.setBackground(mContext.getDrawable(2131165342));
        }else{
            constraintLayout.setBackground(mContext.getDrawable(2131165343));
        }
        Glide.with(mContext).load(item.getUrl()).centerCrop().dontAnimate().into(personFace);

    }
}
