/*
 * Shows the user's collected items as a paged, pull-to-refresh list and reloads it when an event
 * bus message asks for it. pageNumber and totalPage are shared by getData, the pull and load-more
 * callbacks, and the event handler. Refresh and the event reset to page 1, load-more advances one
 * page while pages remain, and a failed later page steps back one. Page 1 replaces the adapter
 * data and later pages append to it. The right image opens the collection search screen, and the
 * event bus registration made in initView is undone in onDestroy.
 */
package com.bradera.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
import com.frame.weigt.recycle.XRecyclerView;
import com.frame.weigt.recycle.XRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.CollectEntity;
import com.bradera.app.ui.entity.ItemEvent;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ResultPageData;
import com.bradera.app.ui.holder.CollectHolder;
import com.bradera.app.utils.PageNumUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_list)
public class CollectActivity extends BaseActivity implements XRefreshLayout.PullLoadMoreListener{
    @ViewInject(R.id.btn_right)
    private TextView btnRight;
    @ViewInject(R.id.mRecyclerEntityView)
    private XRecyclerView xRecyclerView;
    @ViewInject(R.id.iv_right)
    private ImageView imageView;
    /**
     * Page to request next. After each success it is overwritten by the page number the server
     * reports back.
     */
    private int pageNumber = 1;
    /**
     * Page count derived from the server total. It stays 0 until the first successful load, so
     * onLoadMore requests nothing before then.
     */
    private int totalPage;
    @Override
    public void initView() {
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.getAdapter().bindHolder(new CollectHolder());
        xRecyclerView.setOnPullLoadMoreListener(this);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.ic_top_search);
        btnRight.setVisibility(View.GONE);
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {
        ParamsMap paramsMap=new ParamsMap();
        paramsMap.put("pageNumber",pageNumber);
        HttpUtils.post(this, "https://203.0.113.10:3000/commodity/collect/list", paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                ResultData<ResultPageData<CollectEntity>> resultData=gson.fromJson(result,new
                        TypeToken<ResultData<ResultPageData<CollectEntity>>>(){}.getType());
                if(resultData.getCode()==0){
                    pageNumber=resultData.getData().getPageNumber();
                    // Counts pages at 20 rows each from the reported total, and onLoadMore stops
                    // once pageNumber reaches this value.
                    totalPage= PageNumUtils.getAllPageCount(resultData.getData().getTotal(),20);
                    // An empty or missing row list hides the whole list view, on the first page
                    // and on later ones alike.
                    if(resultData.getData().getRows()!=null&&resultData.getData().getRows().size()>0){
                        xRecyclerView.setVisibility(View.VISIBLE);
                        // Uses the page number the server returned: page 1, as after a refresh,
                        // replaces the old rows, and any later page is appended after them.
                        if(pageNumber==1){
                            xRecyclerView.getAdapter().setData(0,resultData.getData().getRows());
                        }else{
                            xRecyclerView.getAdapter().addDataAll(0,resultData.getData().getRows());
                        }
                    }else{
                        xRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(String errorStr) {
                // A failed next page is asked for again on the next load-more.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onFinished() {
                // Whatever the answer, the pull or load-more in progress ends here.
                xRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset before the request so that the response replaces the list instead of appending to
        // it.
        pageNumber = 1;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // Returning false tells the refresh layout there is nothing more to load. For example,
        // with pageNumber 3 and totalPage 3 no request is sent.
        if (pageNumber < totalPage) {
            pageNumber++;
            getData();
            return true;
        }
        return false;
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                IntentUtil.redirectToNextActivity(this, SearchCollectActivity.class);
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent itemEvent) {
        if (null != itemEvent) {
            // Only events aimed at this screen that carry the collect-data action reload the list,
            // and the reload starts again from page 1.
            if (itemEvent.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_COLLECT && itemEvent.getAction() == ItemEvent.ACTION.COLLECT_DATA) {
                pageNumber = 1;
                getData();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it the default bus keeps a reference
        // to the destroyed activity and keeps delivering to it.
        EventBus.getDefault().unregister(this);
    }
}
