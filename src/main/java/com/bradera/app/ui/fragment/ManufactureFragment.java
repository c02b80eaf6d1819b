/*
 * Lists merchants with a sticky letter header and a side index bar. onViewCreated wires the
 * RecyclerView, a header-wrapping adapter, a suspension decoration and the IndexBar around one
 * LinearLayoutManager, then calls getDatas. getDatas posts one request, flattens the children of
 * every returned group into one list, turns each child into a CityBean carrying its id and name,
 * and hands that same list to the index bar, the inner adapter and the decoration. lazyLoad is
 * empty, so loading happens only from onViewCreated.
 */
package com.bradera.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.ui.activity.SearchActivity;
import com.bradera.app.ui.base.BaseFragment;
import com.bradera.app.ui.entity.ManufactureListBean;
import com.bradera.app.ui.pinyinlistthree.CityAdapter;
import com.bradera.app.ui.pinyinlistthree.CityBean;
import com.bradera.app.ui.pinyinlistthree.DividerItemDecoration;
import com.bradera.app.ui.pinyinlistthree.HeaderRecyclerAndFooterWrapperAdapter;
import com.bradera.app.ui.pinyinlistthree.ViewHolder;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_manufacture)
public class ManufactureFragment extends BaseFragment {

    @ViewInject(R.id.lv_contact)
    private ListView sortListView;

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.btn_right)
    private TextView btn_right;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Wraps mAdapter so header rows can be shown ahead of the merchant rows; the decoration and
     * index bar are told how many headers it holds.
     */
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    private List<CityBean> mDatas;
    private RecyclerView mRv;
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    private SuspensionDecoration mDecoration;
    private CityAdapter mAdapter;
    private LinearLayoutManager mManager;
    private LinearLayoutManager layoutManager;


    /**
     * Reused across responses: cleared and refilled on each successful non-empty answer, so it
     * holds the children of every group from the last one.
     */
    List<ManufactureListBean.DataBean.ChildrenBean> children = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        // The same manager is handed to the IndexBar below, so both work on one list layout.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(getActivity()));
        mAdapter = new CityAdapter(getActivity());
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object model) {
                // Header models are bound as plain strings into the tv_name view.
                holder.setText(R.id.tv_name, (String) model);
            }
        };
        mRv.setAdapter(mHeaderAdapter);

        // 1.设置悬停布局
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(getActivity())
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount()));

        // 2.设置分割线
        mRv.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));

        // 3.indexBar初始化
        mTvSideBarHint = (TextView) view.findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (IndexBar) view.findViewById(R.id.indexBar);//IndexBar
        mIndexBar
                .setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)//设置是否需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager

        toolbar.setTitle(getString(R.string.changjia));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_222222));
        btn_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.ic_top_search);


        getDatas();
    }

    /**
     * Builds name-only CityBeans from the array and pushes them to the index bar, adapter and
     * decoration; the work is posted to the decor view to run 200 ms later.
     */
    private void initDatas(final String[] data) {
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {

                mDatas = new ArrayList<>();
                for (int i = 0; i < data.length; i++) {
                    CityBean cityBean = new CityBean();
                    cityBean.setCity(data[i]);//设置城市名称
                    mDatas.add(cityBean);
                }

                // The index bar, the inner adapter and the decoration all receive the same list
                // object, so they stay in step.
                mIndexBar.setmSourceDatas(mDatas)//设置数据
                        .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount())//设置HeaderView数量
                        .invalidate();
                mAdapter.setDatas(mDatas);
                mHeaderAdapter.notifyDataSetChanged();


                mDecoration.setmDatas(mDatas);
            }
        }, 200);
    }

    public void getDatas() {
        String url = "https://203.0.113.10:3000/merchant/all";
        HttpUtils.post(getActivity(), url, null, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // Parsed straight into ManufactureListBean; the code field decides between showing
                // the list and showing the server's message.
                ManufactureListBean manufactureListBean = new Gson().fromJson(result, ManufactureListBean.class);
                if (manufactureListBean.getCode() == 0) {
                    // A null or empty data array leaves whatever list is already shown.
                    if (manufactureListBean.getData() != null && manufactureListBean.getData().size() > 0) {

                        if (children != null) {
                            children.clear();
                        }

                        // Example: two groups with 3 and 2 children give 5 entries in children, in
                        // group order.
                        for (int i = 0; i < manufactureListBean.getData().size(); i++) {

                            for (int j = 0; j < manufactureListBean.getData().get(i).getChildren().size(); j++) {
                                children.add(manufactureListBean.getData().get(i).getChildren().get(j));
                            }

                        }

                        //显示首字母
                        mDatas = new ArrayList<>();
                        if (children != null && children.size() > 0) {
                            for (int i = 0; i < children.size(); i++) {
                                CityBean cityBean = new CityBean();
                                // Each entry keeps the merchant id as well as its name, unlike the
                                // name-only entries from initDatas.
                                cityBean.setCityid(children.get(i).getMid());
                                cityBean.setCity(children.get(i).getName());//设置城市名称
                                mDatas.add(cityBean);
                            }
                        }
                        mIndexBar.setmSourceDatas(mDatas)//设置数据
                                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount())//设置HeaderView数量
                                .invalidate();
                        mAdapter.setDatas(mDatas);
                        mHeaderAdapter.notifyDataSetChanged();


                        mDecoration.setmDatas(mDatas);

                    }
                } else {
                    // A nonzero code shows the server's message as a toast and leaves the list
                    // unchanged.
                    XToastUtil.showToast(getActivity(), manufactureListBean.getMessage());
                }
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Nothing to do here; the data is requested once from onViewCreated.
     */
    @Override
    protected void lazyLoad() {

    }

    @Event(value = {R.id.iv_right}, type = View.OnClickListener.class)
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_right:
                // The top-right icon only opens the search screen; no filtering happens in this
                // fragment.
                IntentUtil.redirectToNextActivity(getActivity(), SearchActivity.class);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
