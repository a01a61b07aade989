/*
 * Shows a header with face-count totals and a two-line seven-day chart above a paged list of
 * records fetched over HTTP. onCreate reads the caller's token, name and mobile, then
 * initRecyclerView builds the adapter and inflates the header through getHeadView, which stores
 * the count views and chart in fields. It also wires pull-to-refresh, load-more and item clicks,
 * then starts both requests. getListData fills or extends the list and keeps pageNumber and
 * isGetMore as paging state shared with the load-more listener. getStatisticsData rebuilds the
 * series lists and hands them to initChart, so the header must exist before its response arrives.
 */
package com.alridex.qb_express_staff_flutter.activity;

import com.github.mikephil.charting.animation.ChartAnimator;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineDataSet.Mode;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.animation.EasingFunction;

import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.adpater.BranchAccessAdapter;
import com.alridex.qb_express_staff_flutter.bean.BranchAccessListData;
import com.alridex.qb_express_staff_flutter.bean.BranchAccessTopData;
import com.alridex.qb_express_staff_flutter.bean.BusinessReportMarkBean;
import com.alridex.qb_express_staff_flutter.dialog.LoadingDialog;
import com.alridex.qb_express_staff_flutter.utils.DateUtils;
import com.alridex.qb_express_staff_flutter.utils.HttpUrlUtils;
import com.alridex.qb_express_staff_flutter.view.MyMarkView;
import com.alridex.qb_express_staff_flutter.view.ServiceXValue;
import com.alridex.qb_express_staff_flutter.view.Watermark;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import com.github.mikephil.charting.utils.Transformer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BranchAccessActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private BranchAccessAdapter branchAccessAdapter;
    Gson gson = new Gson();
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page the load-more listener asks for. A refresh resets it to 1, and a full page
     * advances it by one, so after a first page of 10 records it is 2.
     */
    public int pageNumber = 1;
    /**
     * Records requested per page. It is also the test for whether more remain: only a page holding
     * exactly pageSize records sets isGetMore.
     */
    public int pageSize = 10;
    private LoadingDialog loadingDialog;
    /**
     * Taken from the launching intent. The token goes into every request's Authorization header,
     * and all three are passed on to PlaybackActivity.
     */
    private String userToken, userName, userMobile;
    /**
     * Header views assigned in getHeadView and written by the statistics response; they stay null
     * until the header is inflated.
     */
    private TextView faceNum;
    private TextView warningFaceNum;
    /**
     * Chart inside the list header, assigned in getHeadView and configured by initChart each time
     * statistics arrive.
     */
    private LineChart lineChart;
    /**
     * Day labels for the chart, cleared and refilled on each statistics response; label i belongs
     * to the entries whose x is i.
     */
    List<String> xList;
    String xListValue = DateUtils.getAppointDate("yyyy年MM月", Calendar.MONTH, 0);
    /**
     * Points of the face-count line, with x set to the day index and y to that day's parsed count.
     */
    private List<Entry> businessValues;
    /**
     * Built in initChart from businessValues; its drawing mode is copied to the warning series.
     */
    LineDataSet faceNumDataSet;
    /**
     * Points of the warning-count line, indexed the same way as businessValues.
     */
    private List<Entry> suspiciousValues;
    LineDataSet warningFaceNumDataSet;
    /**
     * One marker record per day, in the same order as xList, given to MyMarkView together with the
     * chart.
     */
    private List<BusinessReportMarkBean> businessReportMarkBeanList;
    /**
     * Written by each successful list response that has records, and read by the load-more
     * listener to choose between fetching pageNumber and ending the footer.
     */
    public boolean isGetMore;
    private boolean isShowMonth;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_report_activity);
        // The lists are created before any request starts, so the statistics callback can clear
        // and refill them.
        xList = new ArrayList<>();
        businessValues = new ArrayList<>();
        suspiciousValues = new ArrayList<>();
        businessReportMarkBeanList = new ArrayList<>();
        // Back can cancel the dialog but a touch outside cannot; this class only dismisses it, in
        // the error callbacks.
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false).create();

        // A missing extra leaves its field null, and the token is then sent as is in the
        // Authorization header.
        userToken = getIntent().getStringExtra("userToken");
        userName = getIntent().getStringExtra("userName");
        userMobile = getIntent().getStringExtra("userMobile");

        // Shows the user's name and mobile on two lines as a watermark at text size 14.
        Watermark.getInstance().setTextSize(14).show(this, userName + "\n" + userMobile);

        ImageView backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Runs last because it needs mRecyclerView and refreshLayout found above, and it starts
        // the first requests.
        initRecyclerView();
    }

    /**
     * Sets up the list, its header and its refresh, paging and click callbacks, then starts the
     * statistics request and the first list page. getHeadView runs here, before any request,
     * because it assigns faceNum, warningFaceNum and lineChart, which the statistics response
     * writes to.
     */
    private void initRecyclerView() {
        //创建适配器
        branchAccessAdapter = new BranchAccessAdapter(this);
        //创建线性布局管理器
        LinearLayoutManager layoutMgr = new LinearLayoutManager(BranchAccessActivity.this, LinearLayoutManager.VERTICAL, false);
        //添加列表头
        branchAccessAdapter.addHeaderView(getHeadView());
        //为 RecyclerView 设置布局管理器
        mRecyclerView.setLayoutManager(layoutMgr);

        //关闭刷新控件自身的上拉加载，加载更多由适配器处理
        refreshLayout.mEnableLoadMore = false;
        refreshLayout.mManualLoadMore = true;
        refreshLayout.mEnableHeaderTranslationContent = true;
        refreshLayout.mManualHeaderTranslationContent = true;
        //添加刷新监听
        refreshLayout.mRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新的时候从第一页加载
                pageNumber = 1;
                // A pull reloads page 1 and the statistics so the header and chart match the new
                // list. getListData's callback ends the spinner once the server answers.
                getListData(pageNumber);
                getStatisticsData();
            }
        };
        //添加加载更多监听
        branchAccessAdapter.setOnLoadMoreListener(new RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // isGetMore is true only when the last page was full. For example, after page 1
                // returned 10 records pageNumber is already 2, so page 2 is fetched.
                if (isGetMore) {
                    getListData(pageNumber);
                } else if (pageNumber == 1) {
                    //第一页时结束加载更多并隐藏底部加载视图
                    branchAccessAdapter.loadMoreEnd(true);
                } else {
                    //如果不是第一页，只设置加载完成
                    branchAccessAdapter.loadMoreEnd(false);
                }
            }
        }, mRecyclerView);

        //列表项的事件
        branchAccessAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens playback for the tapped record, passing its id, channel code id and device
                // id along with the user's token, name and mobile.
                Intent intent = new Intent();
                intent.setClass(BranchAccessActivity.this, PlaybackActivity.class);
                intent.putExtra("userToken", userToken);
                intent.putExtra("userName", userName);
                intent.putExtra("userMobile", userMobile);
                intent.putExtra("aiComparisonId", branchAccessAdapter.getData().get(position).getId());
                intent.putExtra("channelCodeId", branchAccessAdapter.getData().get(position).getChannelCodeId());
                intent.putExtra("deviceId", branchAccessAdapter.getData().get(position).getDeviceId());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(branchAccessAdapter);
        // The two requests run independently and each updates its own views, so their responses
        // may arrive in either order.
        getStatisticsData();
        getListData(1);
    }

    /**
     * Requests one page with the user token and a fixed tenant-id header, then merges the result
     * into the adapter. Page 1 replaces the data, and later pages append and complete the footer.
     * Each answer also updates isGetMore and pageNumber, which the load-more listener reads on its
     * next call.
     */
    private void getListData(int page) {
        GetBuilder requestBuilder = OkHttpUtils.get();
        requestBuilder.addHeader("Authorization", userToken);
        requestBuilder.addHeader("tenant-id","1");
        requestBuilder.url(HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/jd/ai-comparison/page-all?pageNo=" + page + "&pageSize=" + pageSize);
        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null) loadingDialog.dismiss();
                // A failed load-more offers a retry in the footer, and a failed pull stops its spinner.
                if (pageNumber > 1) {
                    branchAccessAdapter.loadMoreFail();
                }
                if (refreshLayout.mState == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }


            @Override
            public void onResponse(String listJson, int id) {
                Log.e("轨迹数据", listJson);
                Log.e("轨迹数据url", HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/jd/ai-comparison/page-all?pageNo=" + page + "&pageSize=" + pageSize);
                // The body is parsed into BranchAccessListData, and a code of 0 marks success.
                BranchAccessListData branchAccessListData = gson.fromJson(listJson, BranchAccessListData.class);
                if (branchAccessListData.getCode() == 0) {
                    // Only a non-empty list enters this branch. A null data object or an empty
                    // list goes to the else branch below.
                    if (branchAccessListData.getData() != null && branchAccessListData.getData().getList().size() > 0) {
                        List<BranchAccessListData.DataBean.ListBean> pageRecords = branchAccessListData.getData().getList();
                        if (page == 1) {
                            branchAccessAdapter.setNewData(pageRecords);
                            if (pageRecords.size() == 0) {
                                showEmptyView();
                            }
                        } else {
                            branchAccessAdapter.addData(pageRecords);
                            branchAccessAdapter.loadMoreComplete();
                        }
                        //判断加载到的列表长度是否和设置的每页的长度一致，一致说明还有下一页，不一致说明到达最后一页，没有更多数据了
                        isGetMore = pageRecords.size() == pageSize;
                        //如果加载更多那么页数+1
                        pageNumber = isGetMore ? pageNumber + 1 : pageNumber;
                        //只有第二页以后不满一页，才设置end
                        if (pageNumber > 1 && pageRecords.size() < pageSize) {
                            // With pageSize 10, if page 2 returns 4 records, isGetMore turns false
                            // and pageNumber stays 2. Since 2 > 1 and 4 < 10, the footer ends and
                            // no further page is requested.
                            branchAccessAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page clears the list and shows the empty view under the
                        // header. An empty later page just ends paging.
                        if (pageNumber == 1) {
                            branchAccessAdapter.setNewData(null);
                            showEmptyView();
                        } else {
                            branchAccessAdapter.loadMoreEnd();
                        }

                    }

                } else {

                    // A non-zero code on a later page is treated like a network error on that
                    // page.
                    if (pageNumber > 1) {
                        branchAccessAdapter.loadMoreFail();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    }

                }

                // Runs for every parsed response, whatever its code, so a pull-to-refresh ends
                // once the server answers.
                if (refreshLayout.mState == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }

            }
        });
    }


    /**
     * Fetches the totals and the seven-day series, writes the totals into the header and rebuilds
     * the four shared lists before passing them to initChart. On a non-zero code or null data, the
     * server's msg is shown as a toast and the chart keeps its earlier content.
     */
    private void getStatisticsData() {
        GetBuilder requestBuilder = OkHttpUtils.get();
        requestBuilder.addHeader("Authorization", userToken);
        requestBuilder.addHeader("tenant-id","1");
        requestBuilder.url(HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/jd/ai-comparison/ai/aiCheckCount");
        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure only dismisses the dialog and shows a toast, so the header
                // and chart keep their earlier values.
                if (loadingDialog != null) loadingDialog.dismiss();
                //网络请求出错
                Toast.makeText(BranchAccessActivity.this, "网络请求出错", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onResponse(String statisticsJson, int id) {
                Log.e("统计图数据", statisticsJson);
                BranchAccessTopData branchAccessTopData = gson.fromJson(statisticsJson, BranchAccessTopData.class);
                if (branchAccessTopData.getCode() == 0 && branchAccessTopData.getData() != null) {
                    faceNum.setText(branchAccessTopData.getData().getFaceCount());
                    warningFaceNum.setText(branchAccessTopData.getData().getFaceCheckCount());
                    // Clearing first keeps a refresh from appending a second week after the first.
                    xList.clear();
                    businessValues.clear();
                    suspiciousValues.clear();
                    businessReportMarkBeanList.clear();
                    // sevenDays sets the count. The two count lists are read at the same index, so
                    // each needs at least as many items, and every count string must parse as a
                    // float or parseFloat throws.
                    for (int i = 0; i < branchAccessTopData.getData().getSevenDays().size(); i++) {
                        xList.add(branchAccessTopData.getData().getSevenDays().get(i));
                        //人脸数折线
                        businessValues.add(new Entry(i, Float.parseFloat(branchAccessTopData.getData().getSevenDaysCount().get(i))));
                        //可疑数折线
                        suspiciousValues.add(new Entry(i, Float.parseFloat(branchAccessTopData.getData().getSevenDaysCheckCount().get(i))));
                        // Each marker bean keeps that day's raw strings, so marker i matches the
                        // entries at x = i.
                        BusinessReportMarkBean businessReportMarkBean = new BusinessReportMarkBean();
                        businessReportMarkBean.setFaceNum(branchAccessTopData.getData().getSevenDaysCount().get(i));
                        businessReportMarkBean.setWarningFaceNum(branchAccessTopData.getData().getSevenDaysCheckCount().get(i));
                        businessReportMarkBean.setShowDate(branchAccessTopData.getData().getSevenDays().get(i));
                        businessReportMarkBeanList.add(businessReportMarkBean);
                    }
                    // The fields themselves are passed, so the chart's data sets wrap the same
                    // lists that the next response clears.
                    initChart(xList, businessValues, suspiciousValues, businessReportMarkBeanList);
                } else {
                    //统计数据接口出错，显示异常提示信息
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BranchAccessActivity.this, branchAccessTopData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


    /**
     * Inflates the list header, stores its count views and chart in fields for getStatisticsData
     * and initChart, and fills the header date from DateUtils.getDate().
     */
    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.statistics_report_header_layout, null);
        TextView headerDate = view.findViewById(R.id.header_date_stv);
        faceNum = view.findViewById(R.id.face_num_tv);
        warningFaceNum = view.findViewById(R.id.warning_num_tv);
        lineChart = view.findViewById(R.id.transaction_line_chart);
        headerDate.setText(DateUtils.getDate());
        return view;
    }


    /**
     * Configures the chart by writing the library's fields directly, builds the two series and
     * assembles LineData by hand, including its bounds. It then sets up the value formatter and
     * highlights the last day. Because setters are bypassed, the bounds, the offsets flag and the
     * formatter are set explicitly before notifyDataSetChanged.
     */
    private void initChart(List<String> xList, List<Entry> businessValues, List<Entry> suspiciousValues, List<BusinessReportMarkBean> businessReportMarkBeanList) {
        lineChart.mDescription.mEnabled = false;
        {
            lineChart.mScaleXEnabled = false;
            lineChart.mScaleYEnabled = false;
        }
        lineChart.mPinchZoomEnabled = false;
        lineChart.setBackgroundColor(Color.WHITE);
        ChartAnimator chartAnimator = lineChart.mAnimator;

        //y轴方向的入场动画
        EasingFunction easing = Easing.Linear;
        // Animates the chart animator's phaseY from 0 to 1 over one second with linear easing. The
        // chart animator's own update listener is attached so every frame reaches the chart.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(chartAnimator, "phaseY", 0.0f, 1f);
        animatorY.setInterpolator(easing);
        animatorY.setDuration(1000);
        animatorY.addUpdateListener(chartAnimator.mListener);
        animatorY.start();
        //触摸、拖拽、缩放设置
        {
            lineChart.mTouchEnabled = true;
            lineChart.mDragXEnabled = false;
            lineChart.mDragYEnabled = false;
            lineChart.mScaleXEnabled = false;

            lineChart.mScaleYEnabled = false;
            lineChart.mPinchZoomEnabled = false;
            lineChart.mLegend.mEnabled = false;
            lineChart.mDragXEnabled = true;
            lineChart.mDragYEnabled = true;
            lineChart.mNoDataText = "暂无数据";
            XAxis xAxis = lineChart.mXAxis;
            xAxis.mPosition = XAxisPosition.BOTTOM;
            xAxis.mDrawGridLines = false;//不绘制x轴网格线
            xAxis.mDrawAxisLine = false;//不绘制x轴线
            xAxis.mTextColor = Color.parseColor("#ff6a6e72");
            //x轴标签个数限制在2到25之间
            xAxis.mLabelCount = xList.size() > 25 ? 25 : xList.size() < 2 ? 2 : xList.size();
            xAxis.mForceLabels = false;
            xAxis.mGranularity = 1f;//标签最小间隔
            xAxis.mGranularityEnabled = true;
            xAxis.mLabelRotationAngle = -40f;//标签旋转角度
            // The formatter gets xList, whose labels are in the same order as the entry x values.
            xAxis.mAxisValueFormatter = new ServiceXValue(xList);
            YAxis leftAxis = lineChart.mAxisLeft;
            Transformer leftTransformer = lineChart.getTransformer(AxisDependency.LEFT);
            //根据左侧坐标轴的像素高度估算y轴标签个数
            MPPointD startP = leftTransformer.getValuesByTouchPoint(0, 0);
            MPPointD endP = leftTransformer.getValuesByTouchPoint(0, lineChart.getHeight());
            int yValueSpan = (int) (startP.y - endP.y);
            // Taking the max with 5 and then the min with 5 leaves yLabelCount at 5 for any span,
            // so the 2–25 clamp below keeps 5 labels.
            int yLabelCount = Math.max(yValueSpan, 5);
            yLabelCount = Math.min(5, yLabelCount);

            leftAxis.mLabelCount = yLabelCount > 25 ? 25 : yLabelCount < 2 ? 2 : yLabelCount; //设置y轴显示的个数
            // Forcing the count makes the axis draw exactly that many labels.
            leftAxis.mForceLabels = true;
            leftAxis.mGridDashPathEffect = new DashPathEffect(new float[]{5, 5}, 5);
            leftAxis.mGridColor = Color.parseColor("#ffdfdfdf");  //设置网格线颜色
            leftAxis.mDrawGridLines = true;//绘制网格线
            leftAxis.mDrawLabels = true; //绘制y轴标签
            leftAxis.mDrawAxisLine = false; //不绘制y轴线
            leftAxis.mTextSize = Utils.convertDpToPixel(13.0f);//设置y轴字体大小
            leftAxis.mTextColor = Color.parseColor("#ff6a6e72");  //设置y轴文字的颜色
            leftAxis.mGridDashPathEffect = new DashPathEffect(new float[]{0, 0}, 0);
            //y轴最小值为0
            leftAxis.mCustomAxisMin = true;
            leftAxis.mAxisMinimum = 0f;
            // The range is set to the axis's current maximum minus the fixed minimum of 0.
            leftAxis.mAxisRange = Math.abs(leftAxis.mAxisMaximum - 0f);

            lineChart.mAxisRight.mEnabled = false;
        }

        lineChart.mSelectionListener = new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        };

        //标记视图，第二个参数为各日期的数据
        MyMarkView markView = new MyMarkView(this, businessReportMarkBeanList);
        markView.setChartView(lineChart);  // For bounds control
        lineChart.mMarker = markView; // Set the marker to the chart
        {   // // Chart Style // //

            // Each series gets exactly one line color and one dot color. Each list is created if
            // null and cleared first, so no earlier color stays in it.
            faceNumDataSet = new LineDataSet(businessValues);
            //设置圆点颜色
            int circleColor = this.getResources().getColor(R.color.color_33c38e);
            if (faceNumDataSet.mCircleColors == null) {
                faceNumDataSet.mCircleColors = new ArrayList<>();
            }
            faceNumDataSet.mCircleColors.clear();
            faceNumDataSet.mCircleColors.add(circleColor);
            //设置数据曲线的宽度
            faceNumDataSet.mLineWidth = Utils.convertDpToPixel(1f);
            //设置圆点半径
            faceNumDataSet.mCircleRadius = Utils.convertDpToPixel(3f);
            //设置曲线的颜色
            int lineColor = this.getResources().getColor(R.color.color_33c38e);
            if (faceNumDataSet.mColors == null) {
                faceNumDataSet.mColors = new ArrayList<>();
            }
            faceNumDataSet.mColors.clear();
            faceNumDataSet.mColors.add(lineColor);
            //不绘制圆点空心
            faceNumDataSet.mDrawCircleHole = false;
            //高亮线颜色
            faceNumDataSet.mHighLightColor = Color.rgb(244, 117, 117);
            faceNumDataSet.mHighlightEnabled = true;
            //不绘制水平高亮线
            faceNumDataSet.mDrawHorizontalHighlightIndicator = false;
            //绘制竖直高亮线
            faceNumDataSet.mDrawVerticalHighlightIndicator = true;
            //不显示数值
            faceNumDataSet.mDrawValues = false;
            //平滑曲线
            faceNumDataSet.mMode = Mode.HORIZONTAL_BEZIER;

            // Styled like the face-count series but with the second color resource. Both series
            // share width, radius, highlight color and hidden values.
            warningFaceNumDataSet = new LineDataSet(suspiciousValues);
            int warningLineColor = this.getResources().getColor(R.color.color_4a65e4);
            if (warningFaceNumDataSet.mColors == null) {
                warningFaceNumDataSet.mColors = new ArrayList<>();
            }
            warningFaceNumDataSet.mColors.clear();
            warningFaceNumDataSet.mColors.add(warningLineColor);
            int warningCircleColor = this.getResources().getColor(R.color.color_4a65e4);
            if (warningFaceNumDataSet.mCircleColors == null) {
                warningFaceNumDataSet.mCircleColors = new ArrayList<>();
            }
            warningFaceNumDataSet.mCircleColors.clear();
            warningFaceNumDataSet.mCircleColors.add(warningCircleColor);
            warningFaceNumDataSet.mDrawCircleHole = false;
            warningFaceNumDataSet.mHighLightColor = Color.rgb(244, 117, 117);

            warningFaceNumDataSet.mLineWidth = Utils.convertDpToPixel(1f);
            warningFaceNumDataSet.mCircleRadius = Utils.convertDpToPixel(3f);
            warningFaceNumDataSet.mHighlightEnabled = true;

            warningFaceNumDataSet.mDrawHorizontalHighlightIndicator = false;

            warningFaceNumDataSet.mDrawVerticalHighlightIndicator = true;

            warningFaceNumDataSet.mDrawValues = false;

            // Copying the mode makes both lines use the same horizontal bezier curve.
            warningFaceNumDataSet.mMode = faceNumDataSet.mMode;

            LineDataSet[] dataSetArray = {faceNumDataSet, warningFaceNumDataSet};

            LineData lineData = new LineData();
            // The bounds start at inverted extremes, so the first set's values win every
            // comparison below.
            lineData.mYMax = -Float.MAX_VALUE;
            lineData.mYMin = Float.MAX_VALUE;
            lineData.mXMax = -Float.MAX_VALUE;
            lineData.mXMin = Float.MAX_VALUE;
            lineData.mLeftAxisMax = -Float.MAX_VALUE;
            lineData.mLeftAxisMin = Float.MAX_VALUE;
            lineData.mRightAxisMax = -Float.MAX_VALUE;
            lineData.mRightAxisMin = Float.MAX_VALUE;
            ArrayList<IDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < dataSetArray.length; i++) {
                dataSets.add(dataSetArray[i]);
            }
            // The sets are assigned to the field directly, so the bounds that LineData would
            // otherwise derive are computed by the loops that follow.
            lineData.mDataSets = dataSets;
            //计算所有数据集的最大最小值
            lineData.mYMax = -Float.MAX_VALUE;
            lineData.mYMin = Float.MAX_VALUE;
            lineData.mXMax = -Float.MAX_VALUE;
            lineData.mXMin = Float.MAX_VALUE;
            // Overall bounds: with face counts 0..12 and warning counts 0..3 over 7 days, yMax
            // becomes 12, yMin 0, xMin 0 and xMax 6.
            for (IDataSet set : dataSets) {
                LineDataSet lineDataSet = (LineDataSet) set;
                float setYMax = lineDataSet.mYMax;
                if (lineData.mYMax < setYMax) {
                    lineData.mYMax = setYMax;
                }
                float setYMin = lineDataSet.mYMin;
                if (lineData.mYMin > setYMin) {
                    lineData.mYMin = setYMin;
                }
                if (lineData.mXMax < lineDataSet.mXMax) {
                    lineData.mXMax = lineDataSet.mXMax;
                }
                if (lineData.mXMin > lineDataSet.mXMin) {
                    lineData.mXMin = lineDataSet.mXMin;
                }
                // Each set's y range also widens the bounds of the axis it depends on; continue
                // skips the right-axis update for left-axis sets.
                if (lineDataSet.mAxisDependency == AxisDependency.LEFT) {
                    if (lineData.mLeftAxisMax < setYMax) {
                        lineData.mLeftAxisMax = setYMax;
                    }
                    if (lineData.mLeftAxisMin > setYMin) {
                        lineData.mLeftAxisMin = setYMin;
                    }
                    continue;
                }
                if (lineData.mRightAxisMax < setYMax) {
                    lineData.mRightAxisMax = setYMax;
                }
                if (lineData.mRightAxisMin > setYMin) {
                    lineData.mRightAxisMin = setYMin;
                }
            }
            //按坐标轴分别重新计算最大最小值
            lineData.mLeftAxisMax = -Float.MAX_VALUE;
            lineData.mLeftAxisMin = Float.MAX_VALUE;
            lineData.mRightAxisMax = -Float.MAX_VALUE;
            lineData.mRightAxisMin = Float.MAX_VALUE;
            // Each axis's bounds are recomputed, seeded from the first set on that axis. An axis
            // that no set uses keeps the inverted extremes.
            IDataSet firstLeft = null;
            for (IDataSet set : dataSets) {
                if (((LineDataSet) set).mAxisDependency == AxisDependency.LEFT) {
                    firstLeft = set;
                    break;
                }
            }
            if (firstLeft != null) {
                lineData.mLeftAxisMax = ((LineDataSet) firstLeft).mYMax;
                lineData.mLeftAxisMin = ((LineDataSet) firstLeft).mYMin;
                for (IDataSet set : dataSets) {
                    LineDataSet lineDataSet = (LineDataSet) set;
                    if (lineDataSet.mAxisDependency == AxisDependency.LEFT) {
                        if (lineDataSet.mYMin < lineData.mLeftAxisMin) {
                            lineData.mLeftAxisMin = lineDataSet.mYMin;
                        }
                        if (lineDataSet.mYMax > lineData.mLeftAxisMax) {
                            lineData.mLeftAxisMax = lineDataSet.mYMax;
                        }
                    }
                }
            }
            IDataSet firstRight = null;
            for (IDataSet set : dataSets) {
                if (((LineDataSet) set).mAxisDependency == AxisDependency.RIGHT) {
                    firstRight = set;
                    break;
                }
            }
            if (firstRight != null) {
                lineData.mRightAxisMax = ((LineDataSet) firstRight).mYMax;
                lineData.mRightAxisMin = ((LineDataSet) firstRight).mYMin;
                for (IDataSet set : dataSets) {
                    LineDataSet lineDataSet = (LineDataSet) set;
                    if (lineDataSet.mAxisDependency == AxisDependency.RIGHT) {
                        if (lineDataSet.mYMin < lineData.mRightAxisMin) {
                            lineData.mRightAxisMin = lineDataSet.mYMin;
                        }
                        if (lineDataSet.mYMax > lineData.mRightAxisMax) {
                            lineData.mRightAxisMax = lineDataSet.mYMax;
                        }
                    }
                }
            }
            //数值文字颜色
            for (IDataSet set : dataSets) {
                // Value text color is reset to white for every set; the values themselves stay
                // hidden while mDrawValues is false.
                ArrayList<Integer> valueColors = ((LineDataSet) set).mValueColors;
                valueColors.clear();
                valueColors.add(Color.WHITE);
            }
            //数值文字大小
            for (IDataSet set : lineData.mDataSets) {
                ((LineDataSet) set).mValueTextSize = Utils.convertDpToPixel(9f);
            }
            //设置数据
            lineChart.mData = lineData;
            //重新计算偏移
            lineChart.mOffsetsCalculated = false;
            // The formatter's digits come from the data range. For example, with 14 entries
            // spanning 0..37 the spread is 37; if rounding makes it 40, -log10(40) ≈ -1.6, ceil
            // gives -1, and adding 2 yields 1 decimal. Fewer than 2 entries use the larger
            // absolute value instead, and an infinite range gives 0 digits.
            float minValue = lineData.mYMin;
            float maxValue = lineData.mYMax;
            //取数据的模
            float dataRange = lineData.getEntryCount() < 2 ? Math.max(Math.abs(minValue), Math.abs(maxValue)) : Math.abs(maxValue - minValue);
            //取最高有效位
            dataRange = Utils.roundToNextSignificant(dataRange);

            //如果不是无穷大
            int digits = Float.isInfinite(dataRange)
                    ? 0
                    : (int) Math.ceil(-Math.log10(dataRange)) + 2;


            // setup(digits) configures the shared default formatter; the loop below assigns it to
            // each set that has no formatter or already uses the default one.
            DefaultValueFormatter formatter = lineChart.mDefaultValueFormatter;
            formatter.setup(digits);

            for (IDataSet set : lineChart.mData.mDataSets) {
                LineDataSet lineDataSet = (LineDataSet) set;
                if (lineDataSet.mValueFormatter == null
                        || lineDataSet.mValueFormatter == lineChart.mDefaultValueFormatter)
                    lineDataSet.mValueFormatter = formatter;
            }

            //设置数据 刷新数据
            lineChart.notifyDataSetChanged();


            //高亮最后一个点
            int xIndex = xList.size() - 1;


            ArrayList<IDataSet> chartDataSets = lineChart.mData.mDataSets;
            // An absent or empty set list clears any highlight and skips the last-day highlight.
            if ((chartDataSets == null ? 0 : chartDataSets.size()) <= 0) {
                lineChart.highlightValue(null);
                return;
            }
            // The highlight targets x = xList.size() - 1 on data set 0, the face-count series,
            // with y 0. For 7 days that is x 6.
            Highlight highlight = new Highlight();
            highlight.mX = xIndex;
            highlight.mY = 0;
            highlight.mDataSetIndex = 0;
            lineChart.highlightValue(highlight);

        }
    }



    /**
     * Keeps the header visible above the empty view and installs a newly inflated empty layout. It
     * is called when the first page comes back with no records.
     */
    private void showEmptyView() {
        branchAccessAdapter.setHeaderAndEmpty(true);
        View emptyView = View.inflate(this, R.layout.view_base_service_empty, null);
        branchAccessAdapter.setEmptyView(emptyView);
    }

}
