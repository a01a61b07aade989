/*
 * Shows a two-column grid of two tiles and opens PMActivity or BranchAccessActivity when a tile is
 * tapped, forwarding the user's token, name and mobile number. These three values go from the
 * constructor into the fragment's arguments, are read back in onCreate, and are attached as intent
 * extras on each tap. onViewCreated finds the RecyclerView in the inflated layout and fills it.
 * Which activity opens depends on the tile name, so the titles built in initRecyclerGridView and
 * the names compared in the click handler must stay identical.
 */
package com.alridex.qb_express_staff_flutter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.activity.BranchAccessActivity;
import com.alridex.qb_express_staff_flutter.activity.PMActivity;
import com.alridex.qb_express_staff_flutter.adpater.MonitorStoreGridAdapter;
import com.alridex.qb_express_staff_flutter.bean.MonitorStoreGridData;

import java.util.ArrayList;
import java.util.List;

public class FirstFragment extends Fragment {
    private RecyclerView mRecyclerGirdView;
    private MonitorStoreGridAdapter mMonitorStoreGridAdapter;

    private String userToken;//用户认证token
    private String userName;//用户姓名
    private String userMobile;//用户联系电话

    /**
     * This constructor leaves the arguments unset. Because onCreate reads getArguments(), a
     * fragment made this way needs setArguments with the three keys before it is created.
     */
    public FirstFragment() {
    }

    public FirstFragment(String userToken, String userName, String userMobile) {
        // Kept in the arguments, so a fragment rebuilt when the activity is recreated has them too.
        Bundle arguments = new Bundle();
        arguments.putString("userToken", userToken);
        arguments.putString("userName", userName);
        arguments.putString("userMobile", userMobile);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones written in the three-argument constructor; a missing key
        // yields null for that field.
        userToken = getArguments().getString("userToken");
        userName = getArguments().getString("userName");
        userMobile = getArguments().getString("userMobile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_first, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRecyclerGirdView = view.findViewById(R.id.mRecyclerGirdView);

        initRecyclerGridView();
    }

    //初始化宫格布局的列表
    private void initRecyclerGridView() {
        mMonitorStoreGridAdapter = new MonitorStoreGridAdapter();
        // The span count is 2, so the two tiles sit side by side in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerGirdView.setLayoutManager(gridLayoutManager);
        mRecyclerGirdView.setAdapter(mMonitorStoreGridAdapter);
        ArrayList<String> titleData = new ArrayList<>();
        titleData.add("重点人员布控");
        titleData.add("网点出入人员");
        ArrayList<Integer> iconData = new ArrayList<>();
        iconData.add(R.mipmap.p_zdrybk_icon);
        iconData.add(R.mipmap.p_wdcrry_icon);
        List<MonitorStoreGridData> monitorStoreGridDataList = new ArrayList<>();
        // Titles and icons are paired by index, so both lists need the same length and order; an
        // icon list shorter than the title list would throw on get(i).
        for(int i=0;i<titleData.size();i++){
            MonitorStoreGridData monitorStoreGridData = new MonitorStoreGridData();
            monitorStoreGridData.setName(titleData.get(i));
            monitorStoreGridData.setIcon(iconData.get(i));
            monitorStoreGridDataList.add(monitorStoreGridData);
        }
        mMonitorStoreGridAdapter.setNewData(monitorStoreGridDataList);

        mMonitorStoreGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The match is on the tile's displayed name, not its position, so a tile whose
                // name equals neither literal does nothing when tapped.
                if(mMonitorStoreGridAdapter.getData().get(position).getName().equals("重点人员布控")){
                    Intent toPM = new Intent();
                    toPM.setClass(getContext(), PMActivity.class);
                    toPM.putExtra("userToken",userToken);
                    toPM.putExtra("userName",userName);
                    toPM.putExtra("userMobile",userMobile);
                    // The activity starts from the fragment's context, which getContext() returns
                    // only while the fragment is attached.
                    getContext().startActivity(toPM);
                }
                else if(mMonitorStoreGridAdapter.getData().get(position).getName().equals("网点出入人员")){
                    Intent toBranchAccess = new Intent();
                    toBranchAccess.setClass(getContext(), BranchAccessActivity.class);
                    toBranchAccess.putExtra("userToken",userToken);
                    toBranchAccess.putExtra("userName",userName);
                    toBranchAccess.putExtra("userMobile",userMobile);
                    getContext().startActivity(toBranchAccess);
                }


            }
        });
    }


}
