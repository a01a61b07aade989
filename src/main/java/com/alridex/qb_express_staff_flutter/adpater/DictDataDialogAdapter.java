/*
 * Binds name entries to one text view per row, styling it from each entry's selection flag so that
 * every rebind shows the current state.
 */
package com.alridex.qb_express_staff_flutter.adpater;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alridex.qb_express_staff_flutter.bean.NameListData;

public class DictDataDialogAdapter extends BaseQuickAdapter<NameListData.DataBean, BaseViewHolder> {

    private Context mContext;

    public DictDataDialogAdapter(Context context) {
        super(2131427369);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, NameListData.DataBean item) {
        TextView tvName = helper.getView(2131230924);
        // A selected entry gets the first background and white text; any other gets the second
        // background and black text.
        tvName.setBackground(item.isSelect() ? mContext.getDrawable(2131165287) : mContext.getDrawable(2131165465));
        tvName.setTextColor(item.isSelect() ? Color.WHITE : Color.BLACK);
        tvName.setText(item.getName());
    }
}
