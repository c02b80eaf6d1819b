/*
 * Shows a two-column, paged grid of goods filtered by values passed in the intent. initView reads
 * the extras and wires the recycler view; getData posts the filters with the current page number
 * and either replaces or appends rows. pageNumber and totalPage are shared between the request
 * callback and the refresh and load-more handlers, which only move pageNumber before calling
 * getData. Every resume restarts at page 1.
 */
package com.bradera.app.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.frame.utils.XToastUtil;
import com.frame.weigt.Toolbar;
import com.frame.weigt.recycle.XRecyclerView;
import com.frame.weigt.recycle.XRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.GoodListNewBean;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ResultPageData;
import com.bradera.app.ui.holder.GoodsListHolder;
import com.bradera.app.utils.PageNumUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_list)
public class GoodsListActivity extends BaseActivity implements XRefreshLayout.PullLoadMoreListener {


    @ViewInject(R.id.mRecyclerEntityView)
    private XRecyclerView xRecyclerView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Page to request next; it is overwritten with the page number the server reports.
     */
    private int pageNumber = 1;
    /**
     * Page count computed from the total at 20 per page; it is 0 until the first answer, which
     * makes load-more return false.
     */
    private int totalPage;

    String ppm;
    String cjid;
    String xlname ;

    @Override
    public void initView() {

        if (getIntent()!=null){
            ppm = getIntent().getStringExtra("ppm");
            cjid   = getIntent().getStringExtra("cjid");
            xlname   = getIntent().getStringExtra("xlname");
        }


        xRecyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        xRecyclerView.getAdapter().bindHolder(new GoodsListHolder());
        xRecyclerView.setOnPullLoadMoreListener(this);

    }


    @Override
    public void getData() {

        ParamsMap paramsMap = new ParamsMap();

        paramsMap.put("mid",cjid);
        // brand is sent only when ppm is non-empty, while mid and series are always put, even when
        // null.
        if (!TextUtils.isEmpty(ppm)){
            paramsMap.put("brand",ppm);
        }
        paramsMap.put("pageNumber", pageNumber);
        paramsMap.put("series", xlname);
        // Must stay equal to the 20 used for totalPage below.
        paramsMap.put("pageSize", 20);

        HttpUtils.post(this, "https://203.0.113.10:3000/commodity/list", paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String data) {

                ResultData<ResultPageData<GoodListNewBean>> dataModel = new Gson().fromJson(data, new TypeToken<ResultData<ResultPageData<GoodListNewBean>>>() {
                }.getType());
                if (dataModel.getCode() == 0) {


                    toolbar.setTitle(xlname);
                    // Taking the page from the answer keeps pageNumber in step with what was
                    // actually returned.
                    pageNumber = dataModel.getData().getPageNumber();
                    // Uses the same page size of 20 as the request.
                    totalPage = PageNumUtils.getAllPageCount(dataModel.getData().getTotal(), 20);

                    if (dataModel.getData().getRows() != null && dataModel.getData().getRows().size() > 0) {
                        // Page 1 replaces the rows and later pages are appended; an empty or null
                        // page leaves the list as it is.
                        if (pageNumber == 1) {
                            xRecyclerView.getAdapter().setData(0, dataModel.getData().getRows());
                        } else {
                            xRecyclerView.getAdapter().addDataAll(0, dataModel.getData().getRows());
                        }
                    }
                } else {
                    XToastUtil.showToast(GoodsListActivity.this, dataModel.getMsg());
                }
            }

            @Override
            public void onFinished() {
                // Whatever the answer, the pull or load-more in progress ends here.
                xRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String errorText) {
                // Shows the error text from HttpUtils as a toast.
                XToastUtil.showToast(GoodsListActivity.this, errorText);
            }
        });


    }


    @Override
    public void onRefresh() {
        pageNumber = 1;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // E.g. with 3 pages, page 1 and page 2 each advance and fetch; at page 3 it returns false,
        // so the view knows there is nothing more to load.
        if (pageNumber < totalPage) {
            pageNumber++;
            getData();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads from page 1 on every resume, so the pages already shown are not
        // appended again.
        pageNumber = 1;
        getData();

    }
}
