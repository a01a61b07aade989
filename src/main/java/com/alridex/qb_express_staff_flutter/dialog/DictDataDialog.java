/*
 * Shows a list of entries in a dialog 80% of the screen wide, lets the user mark one row, and
 * reports the choice through DictDataDialogListener. onCreate builds the view and the adapter, and
 * only after that can setListData fill the list. Tapping a row flags it and records its name and
 * listId. The confirm button hands those recorded values to determine, and the cancel button calls
 * cancel; neither button dismisses the dialog itself.
 */
package com.alridex.qb_express_staff_flutter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.adpater.DictDataDialogAdapter;
import com.alridex.qb_express_staff_flutter.bean.NameListData;

import java.util.List;

//字典数据选择弹窗
public class DictDataDialog extends Dialog {
    public DictDataDialog(@NonNull Context context, DictDataDialogListener dictDataDialogListener) {
        super(context);
        this.mContext = context;
        this.dictDataDialogListener = dictDataDialogListener;
    }

    Context mContext;

    DictDataDialogListener dictDataDialogListener;
    /**
     * Both callbacks receive the dialog itself so the caller can dismiss it. determine passes the
     * name and listId of the last tapped row, or null when no row has been tapped.
     */
    public interface  DictDataDialogListener{
        void cancel(DictDataDialog dialog);
        void determine(DictDataDialog dialog,String selectLabel,String selectValue);
    }

    private List<NameListData.DataBean> mData;
    private RecyclerView itemLv;
    private DictDataDialogAdapter dictDataDialogAdapter;
    /**
     * Only the row-click handler writes these two fields, so they keep their last values until
     * another row is tapped, including across later setListData calls.
     */
    private String selectLabel;
    private String selectValue;

    /**
     * Call this only after onCreate has run, for example after show(), because the adapter is
     * created in initRecyclerView and is null before then.
     */
    public void setListData(List<NameListData.DataBean> mData) {
        this.mData = mData;
        this.dictDataDialogAdapter.setNewData(mData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_dictdata_dialog, null);
        setContentView(view);
        LinearLayout cancelView = view.findViewById(R.id.cancel_view);
        LinearLayout determineView = view.findViewById(R.id.determine_view);
        itemLv = view.findViewById(R.id.mRecyclerView);

        cancelView.setOnClickListener(new clickListener());
        determineView.setOnClickListener(new clickListener());
        initRecyclerView();

        //设置弹窗实际宽度
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The width is 80% of the screen width in pixels, truncated by the int cast: a 1080 px
        // screen gives 864 and a 1079 px screen gives 863.
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.8);
        window.setAttributes(layoutParams);
    }


    private void initRecyclerView() {
        dictDataDialogAdapter = new DictDataDialogAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        itemLv.setLayoutManager(linearLayoutManager);
        itemLv.setAdapter(dictDataDialogAdapter);

        //绑定点击事件
        dictDataDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // This keeps a single selection: the tapped row is set selected and every other
                // row is cleared, so with four rows and position 2, rows 0, 1 and 3 end up
                // unselected. listId is turned into a string for selectValue.
                for(int i = 0; i< dictDataDialogAdapter.getData().size(); i++){
                    if(i == position){
                        dictDataDialogAdapter.getData().get(i).setSelect(true);
                        selectLabel = dictDataDialogAdapter.getData().get(i).getName();
                        selectValue = String.valueOf(dictDataDialogAdapter.getData().get(i).getListId());
                    } else {
                        dictDataDialogAdapter.getData().get(i).setSelect(false);
                    }
                }
                // This redraws every row, so the previously selected row loses its marking on
                // screen.
                dictDataDialogAdapter.notifyDataSetChanged();
            }
        });
    }

    public class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each button has its own clickListener instance, and the branch is chosen by the
            // clicked view's id; any other id does nothing.
            if (v.getId() == R.id.cancel_view) {
                dictDataDialogListener.cancel(DictDataDialog.this);
            } else if (v.getId() == R.id.determine_view) {
                dictDataDialogListener.determine(DictDataDialog.this,selectLabel,selectValue);
            }
        }
    }

}
