/*
 * Fills each grid cell with an item's name and an icon, which is given as a drawable resource id.
 */
package com.alridex.qb_express_staff_flutter.adpater;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alridex.qb_express_staff_flutter.bean.MonitorStoreGridData;

public class MonitorStoreGridAdapter extends BaseQuickAdapter<MonitorStoreGridData, BaseViewHolder> {

    public MonitorStoreGridAdapter() {
        super(2131427370);
    }

    @Override
    public void convert(BaseViewHolder helper, MonitorStoreGridData item) {
        ImageView imageView = helper.getView(2131231011);
        TextView textView = helper.getView(2131231388);
        textView.setText(item.getName());
        // getIcon has to return a valid resource id, because setImageResource resolves it while
        // the row binds.
        imageView.setImageResource(item.getIcon());
    }
}
