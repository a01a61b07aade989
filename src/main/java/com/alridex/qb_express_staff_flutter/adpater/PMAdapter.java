/*
 * Binds PMData list items to rows showing a face image, a count, a labelled type, a labelled
 * deadline and a name, loading the image from the item's source face image with Glide.
 */
package com.alridex.qb_express_staff_flutter.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alridex.qb_express_staff_flutter.bean.PMData;

public class PMAdapter extends BaseQuickAdapter<PMData.DataBean.ListBean, BaseViewHolder> {
    private Context mContext;

    public PMAdapter(Context context) {
        super(2131427373);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, PMData.DataBean.ListBean item) {
        ImageView personFace = helper.getView(2131231179);
        TextView upTo = helper.getView(2131231188);
        TextView type = helper.getView(2131231187);
        TextView name = helper.getView(2131231181);
        TextView num = helper.getView(2131231154);
        // The count gets a 次 suffix, so 3 is shown as 3次.
        num.setText(item.getNum() + "次");
        // Each labelled field keeps its label when the value is empty or null, and the name falls
        // back to an empty string.
        type.setText(TextUtils.isEmpty(item.getCheckTypeName()) == false ? "布控类型：" + item.getCheckTypeName() : "布控类型：");
        upTo.setText(TextUtils.isEmpty(item.getCheckValTimeSt()) == false ? "布控截至：" + item.getCheckValTimeSt() : "布控截至：");
        name.setText(TextUtils.isEmpty(item.getName()) == false ? item.getName() : "");
        Glide.with(mContext).load(item.getSourceFaceImage()).centerCrop().dontAnimate().into(personFace);

    }
}
