/*
 * Binds PMData list items to rows with a face image, a name, labelled address, ID and phone
 * fields, and the collection time. Each labelled field keeps its label when its value is empty or
 * null. The time is formatted to the second by the static helper.
 */
package com.alridex.qb_express_staff_flutter.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alridex.qb_express_staff_flutter.bean.PMData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PMFragmentAdapter extends BaseQuickAdapter<PMData.DataBean.ListBean, BaseViewHolder> {
    private Context mContext;

    public PMFragmentAdapter(Context context) {
        super(2131427374);
        this.mContext = context;
    }

    @SuppressLint("SimpleDateFormat")
    public static String convertTimeStampToDateString(long timeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timeStamp);
        return formatter.format(date);
    }

    @Override
    public void convert(BaseViewHolder helper, PMData.DataBean.ListBean item) {
        ImageView personFace = helper.getView(2131231179);
        TextView idCard = helper.getView(2131231180);
        TextView address = helper.getView(2131230804);
        TextView mobile = helper.getView(2131231182);
        TextView name = helper.getView(2131231181);
        TextView date = helper.getView(2131231293);
        address.setText(TextUtils.isEmpty(item.getAiPersonAddr()) == false ? "匹配地址：" + item.getAiPersonAddr() : "匹配地址：");
        idCard.setText(TextUtils.isEmpty(item.getIdCard()) == false ? "证件号码：" + item.getIdCard() : "证件号码：");
        mobile.setText(TextUtils.isEmpty(item.getMobile()) == false ?"手机号码：" + item.getMobile() : "手机号码：");
        name.setText(TextUtils.isEmpty(item.getName()) == false ? item.getName() : "");
        // Loads the item's url field, not the source face image that PMAdapter uses.
        Glide.with(mContext).load(item.getUrl()).centerCrop().dontAnimate().into(personFace);
        // Shows the collection time as date and time together, in one text view.
        date.setText(convertTimeStampToDateString(item.getCollectTime()));

    }
}
