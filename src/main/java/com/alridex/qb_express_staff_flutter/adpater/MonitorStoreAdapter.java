/*
 * Shows each device's name in a row whose background depends on the device's click flag.
 */
package com.alridex.qb_express_staff_flutter.adpater;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alridex.qb_express_staff_flutter.bean.DeviceInfo;

public class MonitorStoreAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public MonitorStoreAdapter() {
        super(2131427371);
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceInfo item) {
        TextView textView = helper.getView(2131231285);
        LinearLayout linearLayout = helper.getView(2131231292);
        // A null click flag counts as false, which avoids unboxing a null Boolean; true selects
        // the first background resource, otherwise the second.
        linearLayout.setBackgroundResource((item.isClick() == null ? false : item.isClick().booleanValue()) ? 2131165274 : 2131165273);
        textView.setText(item.getDeviceName());
    }
}
