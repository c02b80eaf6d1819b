/*
 * Shows a searchable, sortable two-column grid of items fetched a page at a time, every request
 * sending bargain "2". The sort state lives in hot and sort, and after any click at most one of
 * them is non-empty; lazyLoad reads them together with the search text and pageNumber to build
 * each request. The sort buttons, the search icon and the keyboard action reset to page 1 and
 * reload, while pull-to-refresh and load-more move pageNumber. Each successful response overwrites
 * pageNumber and totalPage, and an empty result swaps the grid for a no-data view.
 */
package com.bradera.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.XAppUtil;
import com.frame.utils.XToastUtil;
import com.frame.weigt.recycle.XRecyclerView;
import com.frame.weigt.recycle.XRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseFragment;
import com.bradera.app.ui.entity.CollectEntity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ResultPageData;
import com.bradera.app.ui.holder.SpecialPriceHolder;
import com.bradera.app.utils.PageNumUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_special_price)
public class SpecialPriceFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, TextView.OnEditorActionListener {

    @ViewInject(R.id.et_search)
    protected EditText etSearch;
    @ViewInject(R.id.iv_search)
    private ImageView ivSearch;
    @ViewInject(R.id.mRecyclerEntityView)
    private XRecyclerView xRecyclerView;

    @ViewInject(R.id.btn_right)
    protected ImageView btnRight;

    @ViewInject(R.id.bt_hot)
    protected LinearLayout btHot;
    @ViewInject(R.id.iv_hot)
    protected ImageView ivHot;
    @ViewInject(R.id.tv_sell_num)
    protected TextView tvSellNum;

    @ViewInject(R.id.bt_price)
    protected LinearLayout btPrice;
    @ViewInject(R.id.iv_price)
    protected ImageView ivPrice;
    @ViewInject(R.id.tv_price)
    protected TextView tvPrice;

    @ViewInject(R.id.lin_bag)
    private LinearLayout linBag;

    @ViewInject(R.id.ll_xianguang)
    private LinearLayout llNoData;

    /**
     * Direction for sorting by browseNumber, "1" or "-1"; the price button clears it to the empty
     * string.
     */
    private String hot;
    /**
     * Direction for sorting by price, "1" or "-1"; the popularity button clears it to the empty
     * string.
     */
    private String sort;

    private int pageNumber = 1;
    private int totalPage;
    /**
     * Chooses the next popularity direction: true gives "1", then it flips, so clicks give "1",
     * "-1", "1" in turn.
     */
    private boolean isHot = true;
    /**
     * Same toggle for the price button.
     */
    private boolean isSort = true;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xRecyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(getActivity(), 2));
        //必须要绑定item的holder
        xRecyclerView.getAdapter().bindHolder(new SpecialPriceHolder());
        xRecyclerView.setOnPullLoadMoreListener(this);
        etSearch.setOnEditorActionListener(this);
    }

    @Override
    protected void lazyLoad() {
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.put("pageNumber", pageNumber);
        paramsMap.put("bargain", "2");
        // The search text is sent only when it is non-empty, so an empty box lists without a
        // keyword.
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            paramsMap.put("keyword", etSearch.getText().toString());
        }
        if (!TextUtils.isEmpty(hot)) {
            paramsMap.put("sort", hot);
            paramsMap.put("sortKey", "browseNumber");
        }
        // Price comes second, so if hot and sort were both set its sortKey and sort would
        // overwrite the browseNumber ones.
        if (!TextUtils.isEmpty(sort)) {
            paramsMap.put("sortKey", "price");
            paramsMap.put("sort", sort);
        }
        String url = "https://203.0.113.10:3000/commodity/list";
        HttpUtils.post(getActivity(), url, paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<ResultPageData<CollectEntity>> collectEntities = new Gson().fromJson(result, new TypeToken<ResultData<ResultPageData<CollectEntity>>>() {
                }.getType());
                if (collectEntities.getCode() == 0) {
                    // Taking the page from the response keeps pageNumber in step with what the
                    // server returned.
                    pageNumber = collectEntities.getData().getPageNumber();
                    // totalPage is derived from the server's total row count and a page size of
                    // 20; onLoadMore stops once pageNumber reaches it.
                    totalPage = PageNumUtils.getAllPageCount(collectEntities.getData().getTotal(), 20);
                    if (collectEntities.getData().getRows() != null && collectEntities.getData().getRows().size() > 0) {
                        linBag.setBackgroundColor(getResources().getColor(R.color.white));
                        xRecyclerView.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        // Page 1 replaces the grid's items; any later page is appended to them.
                        if (pageNumber == 1) {
                            xRecyclerView.getAdapter().setData(0, collectEntities.getData().getRows());
                        } else {
                            xRecyclerView.getAdapter().addDataAll(0, collectEntities.getData().getRows());
                        }
                    } else {
                        // With no rows the grid is hidden, the no-data view is shown and the
                        // background color changes.
                        linBag.setBackgroundColor(getResources().getColor(R.color.bgColor));
                        xRecyclerView.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(String message) {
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

    /**
     * Each handled click falls through to the page-1 reload at the end, except a search with an
     * empty box, which returns early.
     */
    @Event(value = {R.id.bt_hot, R.id.bt_price, R.id.iv_search}, type = View.OnClickListener.class)
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_hot:
                if (isHot) {
                    hot = "1";
                    ivHot.setImageResource(R.mipmap.ico_paihang_red);
                } else {
                    hot = "-1";
                    ivHot.setImageResource(R.mipmap.ico_paihang2_red);
                }
                // Flipped after use, so the next click on this button reverses the direction.
                isHot = !isHot;
                // Clearing sort keeps the price sort out of the request and the price icon is
                // reset to its neutral image.
                sort = "";
                ivPrice.setImageResource(R.mipmap.ico_paihang3);
                break;

            case R.id.bt_price:
                if (isSort) {
                    sort = "1";
                    ivPrice.setImageResource(R.mipmap.ico_paihang_red);
                } else {
                    sort = "-1";
                    ivPrice.setImageResource(R.mipmap.ico_paihang2_red);
                }
                isSort = !isSort;
                // Clearing hot keeps the popularity sort out of the request and its icon is reset.
                hot = "";
                ivHot.setImageResource(R.mipmap.ico_paihang3);
                break;

            case R.id.iv_search:
                XAppUtil.closeSoftInput(getActivity());
                // Closes the keyboard first, then refuses an empty search with a toast and no
                // request.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    XToastUtil.showToast(getActivity(), getString(R.string.input_content));
                    return;
                }
                break;

        }

        // A sort change or a search starts again from page 1.
        pageNumber = 1;
        lazyLoad();
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        // Example: with pageNumber 1 and totalPage 2 this asks for page 2 and returns true; the
        // next call finds 2 < 2 false and makes no request.
        if (pageNumber < totalPage) {
            pageNumber += 1;
            lazyLoad();
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        pageNumber = 1;
        sort = "";
        hot = "";
        lazyLoad();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the soft keyboard when the fragment is destroyed.
        XAppUtil.closeSoftInput(getActivity());
    }
}
