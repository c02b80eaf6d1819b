/*
 * Shows a paged list of dishonesty records with pull-to-refresh and load-more. onRefresh and
 * onLoadMore set indexPage and call lazyLoad, which posts that page number; a good reply updates
 * indexPage and totalPage, then replaces or extends section 0 of the adapter. indexPage is state
 * shared between each request and its callbacks: it is moved before a request and stepped back if
 * a later page fails.
 */
package com.bradera.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.frame.weigt.recycle.XRecyclerView;
import com.frame.weigt.recycle.XRefreshLayout;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseFragment;
import com.bradera.app.ui.entity.ShiXinBean;
import com.bradera.app.ui.holder.DiscreditHolder;
import com.bradera.app.utils.JsonUtil;
import com.bradera.app.utils.PageNumUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_list)
public class DiscreditFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.mRecyclerEntityView)
    private XRecyclerView xRecyclerView;

    /**
     * Page to request next, starting at 1; each successful reply overwrites it with the server's
     * pageNumber.
     */
    private int indexPage = 1;
    /**
     * Zero until the first successful reply, so onLoadMore refuses to load more before then.
     */
    private int totalPage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle(getString(R.string.shixin));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_222222));
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        xRecyclerView.getAdapter().bindHolder(new DiscreditHolder());
        xRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    protected void lazyLoad() {
        ParamsMap map = new ParamsMap();
        map.put("pageNumber", indexPage);
        HttpUtils.post(getActivity(), "https://203.0.113.10:3000/dishonesty/list", map, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ShiXinBean shiXinBean = JsonUtil.fromJson(result, ShiXinBean.class);
                if (shiXinBean.getCode() == 0) {
                    // Taking the server's page keeps indexPage in step with what was actually
                    // returned.
                    indexPage = shiXinBean.getData().getPageNumber();
                    // The server's total is turned into a page count at 20 rows a page, which is
                    // what onLoadMore compares against.
                    totalPage = PageNumUtils.getAllPageCount(shiXinBean.getData().getTotal(), 20);
                    if (shiXinBean.getData().getRows() != null && shiXinBean.getData().getRows().size() > 0) {
                        // Page 1 replaces section 0 and later pages append to it; a null or empty
                        // rows list leaves the adapter untouched.
                        if (indexPage == 1) {
                            xRecyclerView.getAdapter().setData(0, shiXinBean.getData().getRows());
                        } else {
                            xRecyclerView.getAdapter().addDataAll(0, shiXinBean.getData().getRows());
                        }
                    }
                }
            }

            @Override
            public void onFailed(String ex) {
                // A failed next page is asked for again on the next load-more.
                if (indexPage > 1) {
                    indexPage--;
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
        indexPage = 1;
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        // With indexPage 2 and totalPage 3 this requests page 3 and returns true; at 3 of 3 it
        // returns false and requests nothing.
        if (indexPage < totalPage) {
            indexPage++;
            lazyLoad();
            return true;
        } else {
            return false;
        }
    }
}
