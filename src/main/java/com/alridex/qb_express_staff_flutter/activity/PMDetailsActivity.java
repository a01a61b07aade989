/*
 * Shows one person's details, passed in as Intent extras, above a paged list of records that the
 * server returns for that person's key. onCreate fills the header views and the watermark.
 * initRecyclerGridView then wires pull-to-refresh, the adapter's load-more and row taps, and
 * requests page 1. getListData sends a GET carrying the token and page number, and its callback
 * either replaces or appends the rows. The callback and the listeners share pageNumber and
 * isGetMore, and pageNumber advances only after a full page arrives.
 */
package com.alridex.qb_express_staff_flutter.activity;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.adpater.PMFragmentAdapter;
import com.alridex.qb_express_staff_flutter.bean.PMData;
import com.alridex.qb_express_staff_flutter.dialog.LoadingDialog;
import com.alridex.qb_express_staff_flutter.utils.HttpUrlUtils;
import com.alridex.qb_express_staff_flutter.view.Watermark;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import androidx.appcompat.app.AppCompatActivity;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class PMDetailsActivity extends AppCompatActivity {
    /**
     * Filled from the launching Intent in onCreate. userToken goes out as the Authorization
     * header, personKey selects the records, and the manager name and mobile feed the watermark
     * and PlaybackActivity.
     */
    private String userToken,personKey,userName,userType,userUpTo
            ,userImg,userPhone,userIdCode,userSex,userNameManager,userMobileManager;
    private TextView dataNumText;
    private LinearLayout dataNumLl;

    private RecyclerView mRecyclerGirdView;
    private SmartRefreshLayout refreshLayout; //刷新控件
    /**
     * True only when the last response held exactly pageSize rows, so the next load-more fetches
     * another page instead of ending the footer.
     */
    public boolean isGetMore;
    private PMFragmentAdapter pmFragmentAdapter;
    /**
     * Next page to request, counting from 1. Pull-to-refresh resets it, and each full page raises
     * it by one. The callback also reads it to choose between replacing the list (page 1) and
     * appending to it.
     */
    public int pageNumber = 1;
    public int pageSize = 15;
    private LoadingDialog loadingDialog;
    private Gson gson = new Gson();
    @Override
    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmdetails);
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false).create();

        userToken = getIntent().getStringExtra("userToken");
        personKey = getIntent().getStringExtra("personKey");
        userName = getIntent().getStringExtra("userName");
        userType = getIntent().getStringExtra("userType");
        userUpTo = getIntent().getStringExtra("userUpTo");
        userImg = getIntent().getStringExtra("userImg");
        userPhone = getIntent().getStringExtra("userPhone");
        userIdCode = getIntent().getStringExtra("userId");
        userSex = getIntent().getStringExtra("userSex");
        userNameManager = getIntent().getStringExtra("userNameManager");
        userMobileManager = getIntent().getStringExtra("userMobileManager");
        // The watermark text has two lines over this screen: the manager's name, then the
        // manager's mobile.
        Watermark.getInstance()
                .setTextSize(14)
                .show(this, userNameManager+"\n"+userMobileManager);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageView = findViewById(R.id.avatar);
        TextView name = findViewById(R.id.name);
        TextView upTo = findViewById(R.id.upTo);
        TextView type = findViewById(R.id.type);
        TextView idCode = findViewById(R.id.idCode);
        TextView phone = findViewById(R.id.phone);
        TextView sex = findViewById(R.id.sex);
        dataNumLl = findViewById(R.id.dataNumLl);
        dataNumText = findViewById(R.id.dataNumText);
        // An empty or missing extra still shows its label prefix, followed by a blank value.
        name.setText(!TextUtils.isEmpty(userName)?userName:"");
        idCode.setText(!TextUtils.isEmpty(userIdCode)?"身份证号："+userIdCode:"身份证号：");
        phone.setText(!TextUtils.isEmpty(userPhone)?"手机号码："+userPhone:"手机号码：");
        type.setText(!TextUtils.isEmpty(userType)?"布控类型："+userType:"布控类型：");
        upTo.setText(!TextUtils.isEmpty(userUpTo)?"布控截至："+userUpTo:"布控截至：");
        // Any value other than "1" shows 女.
        sex.setText(userSex.equals("1")?"男":"女");
        Glide.with(this)
                .load(userImg)
                .centerCrop()
                .dontAnimate()
                .into(imageView);

        mRecyclerGirdView = findViewById(R.id.rv_grid);
        refreshLayout = findViewById(R.id.refreshLayout);
        initRecyclerGridView();
    }
    private void initRecyclerGridView() {
        pmFragmentAdapter = new PMFragmentAdapter(this);
        mRecyclerGirdView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Load-more through the refresh layout's footer is switched off, so paging runs only
        // through the adapter's listener below. These public fields are assigned directly.
        refreshLayout.mEnableLoadMore = false;
        refreshLayout.mManualLoadMore = true;
        refreshLayout.mEnableHeaderTranslationContent = true;
        refreshLayout.mManualHeaderTranslationContent = true;
        // Resetting to page 1 first makes the callback treat the result as a fresh list rather
        // than an append.
        refreshLayout.mRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                getListData(1);
            }
        };
        pmFragmentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With no further pages, the footer is ended instead of sending a request. On page
                // 1, loadMoreEnd(true) hides the footer entirely, because the whole list came in
                // one short page. On later pages, loadMoreEnd(false) leaves the end-of-list footer
                // showing.
                if (isGetMore){
                    getListData(pageNumber);
                }else {
                    if(pageNumber==1){
                        pmFragmentAdapter.loadMoreEnd(true);
                    }else {
                        pmFragmentAdapter.loadMoreEnd(false);
                    }
                }
            }
        },mRecyclerGirdView);
        mRecyclerGirdView.setAdapter(pmFragmentAdapter);

        pmFragmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(PMDetailsActivity.this, PlaybackActivity.class);
                intent.putExtra("userToken", userToken);
                intent.putExtra("userName", userNameManager);
                intent.putExtra("userMobile", userMobileManager);
                // The position indexes the adapter's current data, and the tapped row's id,
                // channel and device are handed to PlaybackActivity.
                intent.putExtra("aiComparisonId", pmFragmentAdapter.getData().get(position).getId());
                intent.putExtra("channelCodeId", pmFragmentAdapter.getData().get(position).getChannelCodeId());
                intent.putExtra("deviceId", pmFragmentAdapter.getData().get(position).getDeviceId());
                startActivity(intent);
            }
        });
        // The first load, made after every listener is in place.
        getListData(1);
    }


    private void getListData(int index){
        // The dialog opens for every request, including refresh and load-more, and each callback
        // dismisses it.
        loadingDialog.show();
        GetBuilder httpRequestBuilder = OkHttpUtils.get();
        httpRequestBuilder.addHeader("Authorization", userToken);
        httpRequestBuilder.addHeader("tenant-id", "1");
        // The query is built by concatenation. index is the page to fetch and pageSize is fixed at
        // 15.
        httpRequestBuilder.url(HttpUrlUtils.getInstance().getBaseUrl()+"/app-api/jd/ai-comparison/get-page?"
                +"personKey="+personKey
                +"&pageNo="+index
                +"&pageSize="+pageSize);
        httpRequestBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                // A failed load-more offers a retry in the footer, and a failed pull stops its spinner.
                if (pageNumber!=1){
                    pmFragmentAdapter.loadMoreFail();
                }
                if (refreshLayout.mState==RefreshState.Refreshing){
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("人详情数据",response);
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                // A code of 0 is treated as success. Any other code ends a load-more footer and
                // hides the count.
                PMData pmData = gson.fromJson(response, PMData.class);
                if (pmData.getCode()==0){
                    if (pmData.getData()!=null&&pmData.getData().getList()!=null&&pmData.getData().getList().size()>0){
                        // pageNumber, not index, chooses between replacing and appending. Both
                        // agree because callers pass either pageNumber or 1 right after resetting
                        // pageNumber to 1.
                        if (pageNumber==1){
                            pmFragmentAdapter.getData().clear();
                            pmFragmentAdapter.setNewData(pmData.getData().getList());
                            if (pmFragmentAdapter.getData().size()==0){
                                @SuppressLint("MissingInflatedId") View emptyView = View.inflate(PMDetailsActivity.this, R.layout.empty_view_ed, null);
                                pmFragmentAdapter.setEmptyView(emptyView);

                            }
                        }else {
                            pmFragmentAdapter.addData(pmData.getData().getList());
                        }
                        pmFragmentAdapter.loadMoreComplete();
                        // Example with pageSize 15: page 1 returns 15 rows, so isGetMore is true
                        // and pageNumber becomes 2. Page 2 then returns 6 rows, so isGetMore turns
                        // false and pageNumber stays 2. The next scroll to the bottom then calls
                        // loadMoreEnd(false) without a request.
                        isGetMore = pmData.getData().getList().size()==pageSize;
                        pageNumber = isGetMore?pageNumber+1:pageNumber;
                        dataNumLl.setVisibility(View.VISIBLE);
                        // The total count row is shown whenever a response brings back rows.
                        dataNumText.setText(pmData.getData().getTotal());
                    }else {
                        // An empty first page clears the list, shows the empty layout and hides
                        // the count. An empty later page ends the footer and keeps the count
                        // visible.
                        if (pageNumber==1){
                            pmFragmentAdapter.setNewData(null);
                            @SuppressLint("MissingInflatedId") View emptyView = View.inflate(PMDetailsActivity.this, R.layout.empty_view_ed, null);
                            pmFragmentAdapter.setEmptyView(emptyView);

                            dataNumLl.setVisibility(View.GONE);
                        }else {
                            dataNumLl.setVisibility(View.VISIBLE);
                            dataNumText.setText(pmData.getData().getTotal());
                            pmFragmentAdapter.loadMoreEnd(false);
                            if(refreshLayout.mState==RefreshState.Refreshing){
                                refreshLayout.finishRefresh();
                            }
                        }
                    }
                }else {
                    // A load-more that fails on code alone is ended rather than marked failed, so
                    // its footer offers no retry.
                    if (pageNumber!=1){
                        pmFragmentAdapter.loadMoreEnd(false);
                    }
                    dataNumLl.setVisibility(View.GONE);
                }
                // The pull-to-refresh spinner is stopped after every response, whichever branch
                // ran above.
                if (refreshLayout.mState==RefreshState.Refreshing){
                    refreshLayout.finishRefresh();
                }
            }

        });
    }


}
