/*
 * Shows a paged list of person records fetched from the server and lets the user add a record or
 * open one in detail. onCreate reads the token, name and mobile from the launching intent and
 * draws a watermark. It wires the add button, which starts AddPMActivity with request code 10, and
 * the back button; then initRecyclerView sets up refresh, load-more and row taps and loads page 1.
 * getListData is the only network path, used by the first load, pull-to-refresh, load-more and the
 * add screen's OK result. Its callback updates the adapter and the shared pageNumber and isGetMore
 * fields that the load-more listener reads next.
 */
package com.alridex.qb_express_staff_flutter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.alridex.qb_express_staff_flutter.adpater.PMAdapter;
import com.alridex.qb_express_staff_flutter.bean.PMData;
import com.alridex.qb_express_staff_flutter.dialog.LoadingDialog;
import com.alridex.qb_express_staff_flutter.utils.HttpUrlUtils;
import com.alridex.qb_express_staff_flutter.view.Watermark;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PMActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private PMAdapter pmAdapter;
    //刷新控件
    private SmartRefreshLayout refreshLayout;
    Gson gson = new Gson();
    /**
     * True after a page that came back exactly pageSize rows long, which is taken to mean another
     * page may follow.
     */
    public  boolean isGetMore;
    /**
     * Next page to request; refresh and the add screen's OK result set it to 1, and it advances
     * only when a full page arrives.
     */
    public int pageNumber = 1;
    /**
     * Sent as the pageSize query parameter of each request and compared with the length of each
     * returned page.
     */
    public int pageSize = 10;

    private String userToken;
    private String userName;
    private String userMobile;

    private LoadingDialog loadingDialog;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm);
        // The same three extras are passed on to the add and details screens, and the token is the
        // Authorization header of each list request.
        userToken = getIntent().getStringExtra("userToken");
        userName = getIntent().getStringExtra("userName");
        userMobile = getIntent().getStringExtra("userMobile");
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false).create();
        mRecyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);

        Watermark.getInstance().setTextSize(14f).show(PMActivity.this, userName + "\n" + userMobile);

        TextView addBtn = findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PMActivity.this,AddPMActivity.class);
                intent.putExtra("userToken", userToken);
                intent.putExtra("userName", userName);
                intent.putExtra("userMobile", userMobile);
                // Request code 10 ties the add screen's result to onActivityResult, where
                // RESULT_OK reloads the first page so that a new record appears.
                startActivityForResult(intent, 10);
            }
        });

        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PMActivity.this.finish();
            }
        });
        initRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //添加
            case 10:
                // Any other result, such as RESULT_CANCELED from backing out of the add screen,
                // leaves the list as it is.
                if (resultCode == RESULT_OK) {
                   pageNumber = 1;
                    getListData(pageNumber);
                }
                break;

            default:
                break;
        }
    }


    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        pmAdapter = new PMAdapter(this);
        //添加 RecyclerView 线性布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //设置下拉刷新
        refreshLayout.mEnableLoadMore = false;
        // The refresh layout handles only the pull; its own load-more is off because the adapter's
        // listener below does the paging.
        refreshLayout.mManualLoadMore = true;
        refreshLayout.mEnableHeaderTranslationContent = true;
        refreshLayout.mManualHeaderTranslationContent = true;
        refreshLayout.mRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Because pageNumber is reset before the call, the response replaces the rows
                // instead of appending them.
                pageNumber = 1;
                getListData(pageNumber);
            }
        };
        pmAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The last full page has already advanced pageNumber, so this asks for the next
                // one; otherwise load-more ends, with the footer hidden on the first page and
                // shown as finished on later ones.
                if (isGetMore) {
                    getListData(pageNumber);
                } else {
                    if (pageNumber == 1) {
                        pmAdapter.loadMoreEnd(true);
                    } else {
                        pmAdapter.loadMoreEnd(false);
                    }
                }
            }
        }, mRecyclerView);
        pmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(PMActivity.this, PMDetailsActivity.class);
                intent.putExtra("userToken", userToken);
                // The signed-in user's name and mobile go under separate keys because the userName
                // key below carries the tapped record's name.
                intent.putExtra("userNameManager", userName);
                intent.putExtra("userMobileManager", userMobile);

                // Every field is read from the tapped row of the adapter's current data at the
                // moment of the tap.
                intent.putExtra("personKey", pmAdapter.getData().get(position).getId());
                intent.putExtra("userName", pmAdapter.getData().get(position).getName());
                intent.putExtra("userType", pmAdapter.getData().get(position).getCheckTypeName());
                intent.putExtra("userUpTo", pmAdapter.getData().get(position).getCheckValTimeSt());
                intent.putExtra("userImg", pmAdapter.getData().get(position).getSourceFaceImage());
                intent.putExtra("userPhone", pmAdapter.getData().get(position).getMobile());
                intent.putExtra("userId", pmAdapter.getData().get(position).getIdCard());
                intent.putExtra("userSex", pmAdapter.getData().get(position).getSex());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(pmAdapter);
        getListData(1);
    }

    //获取列表数据
    private void getListData(int index) {
        // Paging goes into the URL as pageNo, taken from index, and pageSize; the callback
        // branches on pageNumber, which each caller has already set to the page it passes as
        // index.
        GetBuilder requestBuilder = OkHttpUtils.get();
        requestBuilder.addHeader("Authorization", userToken);
        requestBuilder.addHeader("tenant-id", "1");
        requestBuilder.url(HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/jd/ai-person/page?pageNo="+index+"&pageSize="+pageSize);
        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A failed load-more offers a retry in the footer, and a failed pull stops its spinner.
                if (pageNumber != 1) {
                    pmAdapter.loadMoreFail();
                }
                if (refreshLayout.mState == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }
            @Override
            public void onResponse(String data, int id) {
                Log.e("你的数据",data);
                PMData pmData = gson.fromJson(data, PMData.class);
                // Code 0 means success, and the list under data is used only when it is present
                // and non-empty.
                if (pmData.getCode() == 0) {
                    //设置数据
                    if (pmData.getData() != null &&  pmData.getData().getList() != null &&  pmData.getData().getList().size() > 0) {
                        if (pageNumber == 1) {
                            // Clearing the data and then calling setNewData replaces every row
                            // left from earlier loads.
                            pmAdapter.getData().clear();
                            pmAdapter.setNewData( pmData.getData().getList());
                            if (pmData.getData().getList().size() == 0) {
                                View v = View.inflate(PMActivity.this, R.layout.layout_empty, null);
                                pmAdapter.setEmptyView(v);
                            }
                        } else {
                            pmAdapter.addData(pmData.getData().getList());
                        }
                        // 设置数据后刷新一下视图
                        pmAdapter.notifyDataSetChanged();
                        pmAdapter.loadMoreComplete();
                        // Only this page's length decides this. With 10 rows on page 1, isGetMore
                        // becomes true and pageNumber 2, so the next load-more asks for pageNo=2.
                        // If that page has 4 rows, isGetMore turns false and pageNumber stays 2.
                        isGetMore = pmData.getData().getList().size() == pageSize;
                        pageNumber = isGetMore ? (pageNumber + 1) : pageNumber;
                    }else {
                        // A success response with no rows ends load-more on a later page, and on the
                        // first page clears the old rows so that the empty layout shows.
                        if (pageNumber != 1) {
                            pmAdapter.loadMoreEnd(false);
                        } else {
                            pmAdapter.setNewData(null);
                        }
                        // The empty layout is set in both cases; the adapter shows it only while
                        // it holds no rows.
                        View v = View.inflate(PMActivity.this, R.layout.layout_empty, null);
                        pmAdapter.setEmptyView(v);
                    }
                } else {
                    // A non-zero code keeps the current rows, ends load-more on later pages and
                    // shows the server's msg to the user.
                    if (pageNumber != 1) {
                        //显示没有加载更多数据
                        pmAdapter.loadMoreEnd(false);
                    }
                    // The toast is posted to the main looper so that it runs on the UI thread,
                    // whichever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PMActivity.this,pmData.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }


                // Each parsed response, whatever its branch, ends an active pull-to-refresh.
                if ( refreshLayout.mState == RefreshState.Refreshing) {
                    //隐藏下拉刷新控件
                    refreshLayout.finishRefresh();
                }
            }
        });

    }

}
