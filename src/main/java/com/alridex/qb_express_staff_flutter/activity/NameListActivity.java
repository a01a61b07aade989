/*
 * Lets the user pick one entry from a list fetched from the server and hands its name and id back
 * to the screen that opened it. onCreate reads the user's token, name and mobile from the
 * launching intent, wires the confirm and back buttons and draws a watermark. It then calls
 * initRecyclerView, which sets up pull-to-refresh, load-more driven by the adapter, and single
 * selection before it requests the first page. getListData is the only network path: the refresh,
 * load-more and activity-result handlers all call it, and its callback updates the adapter and the
 * shared pageNumber and isGetMore fields that the load-more listener reads next.
 */
package com.alridex.qb_express_staff_flutter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.adpater.DictDataDialogAdapter;
import com.alridex.qb_express_staff_flutter.bean.NameListData;
import com.alridex.qb_express_staff_flutter.dialog.LoadingDialog;
import com.alridex.qb_express_staff_flutter.utils.HttpUrlUtils;
import com.alridex.qb_express_staff_flutter.view.Watermark;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NameListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private DictDataDialogAdapter dictDataDialogAdapter;
    //刷新控件
    private SmartRefreshLayout refreshLayout;
    private TextView sureBtn;
    Gson gson = new Gson();
    /**
     * Set by each successful load and read by the load-more listener to choose between fetching
     * pageNumber and ending load-more.
     */
    public  boolean isGetMore;
    /**
     * Next page to request; refresh and an OK result for request 10 reset it to 1, and a load
     * advances it only when isGetMore turns true.
     */
    public int pageNumber = 1;
    /**
     * Compared with the adapter's total row count; it is not sent with the request, which asks for
     * 20 rows.
     */
    public int pageSize = 10;
    /**
     * Name and id of the tapped row; idValue stays empty until a row is tapped, and the confirm
     * button only returns a result once it is set.
     */
    private String nameValue = "";
    private String idValue = "";
    private String userToken;
    private LoadingDialog loadingDialog;
    private String userName;
    private String userMobile;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wairen);
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false).create();
        // The token becomes the Authorization header of each list request, and the name and mobile
        // become the watermark text on two lines.
        userToken = getIntent().getStringExtra("userToken");
        userName = getIntent().getStringExtra("userName");
        userMobile = getIntent().getStringExtra("userMobile");
        mRecyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        sureBtn = findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a tapped row there is nothing to return, so only a toast is shown and
                // the screen stays open.
                if (TextUtils.isEmpty(idValue)) {
                    Toast.makeText(NameListActivity.this, "请选择名单", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("nameValue", nameValue);
                    intent.putExtra("idValue", idValue);
                    //设置返回数据
                    setResult(RESULT_OK, intent);
                    // Because setResult runs before finish, the caller's onActivityResult receives
                    // nameValue and idValue with RESULT_OK.
                    finish();
                }

            }
        });
        Watermark.getInstance().setTextSize(14f).show(NameListActivity.this, userName + "\n" + userMobile);
        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NameListActivity.this.finish();
            }
        });
        initRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 with RESULT_OK restarts paging at the first page, so the rows are
        // replaced rather than appended.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                   pageNumber = 1;
                    getListData(pageNumber);
                }
                break;

            default:
                break;
        }
    }

    private void initRecyclerView() {
        dictDataDialogAdapter = new DictDataDialogAdapter(this);
        //添加 RecyclerView 线性布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //设置下拉刷新
        refreshLayout.mEnableLoadMore = false;
        // The layout's own load-more is switched off because the adapter's load-more listener
        // below does the paging; the header is set to move the content as it is pulled.
        refreshLayout.mManualLoadMore = true;
        refreshLayout.mEnableHeaderTranslationContent = true;
        refreshLayout.mManualHeaderTranslationContent = true;
        refreshLayout.mRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Since pageNumber is 1 when the response arrives, the fetched rows replace the
                // adapter's data.
                pageNumber = 1;
                getListData(1);
            }
        };
        dictDataDialogAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The last successful load has already advanced pageNumber, so this fetches the
                // next page; when no more pages are expected, the footer is hidden on the first
                // page and shows its end state on later ones.
                if (isGetMore) {
                    getListData(pageNumber);
                } else {
                    if (pageNumber == 1) {
                        dictDataDialogAdapter.loadMoreEnd(true);
                    } else {
                        dictDataDialogAdapter.loadMoreEnd(false);
                    }
                }
            }
        }, mRecyclerView);
        dictDataDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tapped row is marked selected and every other row is cleared, so at
                // most one row is selected; its listId is kept as a string for the result.
                for (int j = 0; j < dictDataDialogAdapter.getData().size(); j++) {
                    if (j == position) {
                        dictDataDialogAdapter.getData().get(j).setSelect(true);
                        nameValue = dictDataDialogAdapter.getData().get(j).getName();
                        idValue =  String.valueOf(dictDataDialogAdapter.getData().get(j).getListId());
                    }else {
                        dictDataDialogAdapter.getData().get(j).setSelect(false);
                    }
                }
                dictDataDialogAdapter.notifyDataSetChanged();
                // Black text marks the confirm button as ready once a row is chosen.
                sureBtn.setTextColor(Color.BLACK);
            }
        });
        mRecyclerView.setAdapter(dictDataDialogAdapter);
        getListData(pageNumber);
    }

    //获取列表数据
    private void getListData(int index) {
        // Each call sends type 1, the page index and a fixed row count of 20; the callback reads
        // pageNumber, not index, to choose between replacing and appending.
        GetBuilder requestBuilder = OkHttpUtils.get();
        requestBuilder.addHeader("Authorization", userToken);
        requestBuilder.addHeader("tenant-id", "1");
        requestBuilder.url(HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/vsuap-platform-api/v1/ai/queryAiListPage");
        requestBuilder.addParams("type", "1");
        requestBuilder.addParams("index", String.valueOf(index));
        requestBuilder.addParams("rows", "20");
        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The footer offers a retry, and a pull-to-refresh that was running ends.
                dictDataDialogAdapter.loadMoreFail();
                if (refreshLayout.mState == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }
            @Override
            public void onResponse(String data, int id) {
                // Rows are used only when code is 0 and the list is non-empty; any other response
                // leaves the adapter's rows as they were.
                NameListData nameListData = gson.fromJson(data, NameListData.class);
                if (nameListData.getCode() == 0 && nameListData.getData() != null && nameListData.getData().size() > 0) {
                    //设置数据
                    if (pageNumber == 1) {
                        // The first page replaces whatever rows were shown, including any earlier
                        // selection flags.
                        dictDataDialogAdapter.setNewData(nameListData.getData());
                        if (nameListData.getData().size() == 0) {
                            View v = View.inflate(NameListActivity.this, R.layout.layout_empty, null);
                            dictDataDialogAdapter.setEmptyView(v);
                        }
                    } else {
                        dictDataDialogAdapter.addData(nameListData.getData());
                    }
                    // 设置数据后刷新一下视图
                    dictDataDialogAdapter.notifyDataSetChanged();
                    dictDataDialogAdapter.loadMoreComplete();
                    // The adapter's whole row count decides this. After a first page of 10 rows it
                    // is true and pageNumber becomes 2; after a later page is appended the count
                    // is over 10, so it is false and pageNumber stays put.
                    isGetMore = dictDataDialogAdapter.getData().size() == pageSize;
                    pageNumber = isGetMore ? (pageNumber + 1) : pageNumber;
                } else {
                    // An empty or unsuccessful later page ends load-more; on the first page this
                    // branch changes nothing.
                    if (pageNumber != 1) {
                        //显示没有加载更多数据
                        dictDataDialogAdapter.loadMoreEnd(false);
                    }
                }
                // Runs after every parsed response, so an active pull-to-refresh always stops.
                if ( refreshLayout.mState == RefreshState.Refreshing) {
                    //隐藏下拉刷新控件
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

}
