/*
 * Builds the home screen: a search box, a header with the user's name, level and head picture, and
 * a recycler list of four sections filled by separate requests. lazyLoad posts for ads, hot
 * merchants and hot products, fills the header from locally stored user info, then calls getNews,
 * which pages news through pageNumber. Refresh resets pageNumber and reloads everything, while
 * load-more fetches only the next news page. A GengXinTouXiang event on EventBus repaints the
 * header, and the host activity must implement OpenMenuCallback so the head picture can open or
 * close the side menu.
 */
package com.bradera.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
import com.frame.utils.XAppUtil;
import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.XRecyclerView;
import com.frame.weigt.recycle.XRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.callback.OpenMenuCallback;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.activity.MainActivity;
import com.bradera.app.ui.activity.SearchGoodsActivity;
import com.bradera.app.ui.base.BaseFragment;
import com.bradera.app.ui.entity.AdvEntity;
import com.bradera.app.ui.entity.GengXinTouXiang;
import com.bradera.app.ui.entity.HotBusinessEntity;
import com.bradera.app.ui.entity.HotProductEntity;
import com.bradera.app.ui.entity.NewsEntity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ResultPageData;
import com.bradera.app.ui.entity.UserInfoEntity;
import com.bradera.app.ui.holder.HomeListHolder;
import com.bradera.app.ui.holder.HomeTopAdvHolder;
import com.bradera.app.ui.holder.HomeTopHotHolder;
import com.bradera.app.ui.holder.HomeTopNoticeHolder;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, TextView.OnEditorActionListener {

    @ViewInject(R.id.et_search)
    protected EditText etSearch;
    @ViewInject(R.id.iv_search)
    private ImageView ivSearch;
    @ViewInject(R.id.iv_head)
    protected ImageView ivHead;
    @ViewInject(R.id.tv_name)
    protected TextView tvName;
    @ViewInject(R.id.tv_grade)
    protected TextView tvGrade;
    @ViewInject(R.id.mRecyclerView)
    protected XRecyclerView xRecyclerView;
    /**
     * The host activity, cast in onAttach; the head picture uses it to toggle the side menu.
     */
    private OpenMenuCallback openMenuCallback;
    /**
     * News page to request; a successful reply overwrites it with the server's page, and a failed
     * later page steps it back.
     */
    private int pageNumber = 1;
    private int totalPage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy; the pair must stay matched or EventBus
        // keeps the fragment alive. A view made anew for the same fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // Sections are addressed by index in setData and addDataAll: 0 ads, 1 hot merchants, 2 hot
        // products and 3 news, as used in lazyLoad and getNews.
        xRecyclerView.getAdapter().bindHolder(new HomeTopAdvHolder());
        xRecyclerView.getAdapter().bindHolder(new HomeTopHotHolder());
        xRecyclerView.getAdapter().bindHolder(new HomeTopNoticeHolder());
        xRecyclerView.getAdapter().bindHolder(new HomeListHolder());
        xRecyclerView.setOnPullLoadMoreListener(this);
        etSearch.setOnEditorActionListener(this);
    }

    /**
     * Starts three independent requests whose replies may arrive in any order; each writes only
     * its own section, so the order does not matter. A failed or nonzero reply leaves that section
     * as it was.
     */
    @Override
    protected void lazyLoad() {
        //首页广告位
        HttpUtils.post(getActivity(), "https://203.0.113.10:3000/advert/home/list", null, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<List<AdvEntity>> bean = new Gson().fromJson(result, new TypeToken<ResultData<List<AdvEntity>>>() {
                }.getType());
                if (bean.getCode() == 0) {
                    // The whole ad list is wrapped as one element, so section 0 holds a single
                    // entry carrying every ad; merchants below are wrapped the same way.
                    List<List<AdvEntity>> list = new ArrayList<>();
                    if (bean.getData() != null) {
                        list.add(bean.getData());
                        xRecyclerView.getAdapter().setData(0, list);
                    }
                }
            }

            @Override
            public void onFailed(String ex) {

            }

            @Override
            public void onFinished() {

            }
        });

        ParamsMap map = new ParamsMap();
        // Asks for 16 hot merchants; the count is sent as a string.
        map.put("number", "16");
        //热门商家
        HttpUtils.post(getActivity(), "https://203.0.113.10:3000/merchant/host/list", map, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<List<HotBusinessEntity>> bean = new Gson().fromJson(result, new TypeToken<ResultData<List<HotBusinessEntity>>>() {
                }.getType());
                if (bean.getCode() == 0) {
                    List<List<HotBusinessEntity>> list = new ArrayList<>();
                    if (bean.getData() != null) {
                        list.add(bean.getData());
                        xRecyclerView.getAdapter().setData(1, list);
                    }
                }
            }

            @Override
            public void onFailed(String ex) {

            }

            @Override
            public void onFinished() {

            }
        });

        ParamsMap map2 = new ParamsMap();
        // Asks for 8 hot products, also sent as a string.
        map2.put("number", "8");
        //热门商品
        HttpUtils.post(getActivity(), "https://203.0.113.10:3000/commodity/host/list", map2, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                ResultData<List<HotProductEntity>> bean = new Gson().fromJson(result, new TypeToken<ResultData<List<HotProductEntity>>>() {
                }.getType());
                if (bean.getCode() == 0) {
                    List<List<HotProductEntity>> list = new ArrayList<>();
                    // Unlike the ad and merchant replies, an empty product list is skipped here,
                    // so the previous products stay on screen.
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        list.add(bean.getData());
                        xRecyclerView.getAdapter().setData(2, list);
                    }
                }
            }

            @Override
            public void onFailed(String ex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // Comes from stored user info, not from a request, so the header still fills when every
        // request fails; with no stored user the header is left unchanged.
        UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                // Names longer than three characters are cut to three plus an ellipsis: a
                // six-letter name abcdef shows as abc...
                if (userInfo.getName().length() > 3) {
                    tvName.setText(userInfo.getName().substring(0, 3) + "...");
                } else {
                    tvName.setText(userInfo.getName());
                }

            }
            XImageLoaderUtils.loadCircleNoCache(getActivity(), ImgUrlUtils.getUploadImgUrl(userInfo.getHeadUrl()), ivHead, R.mipmap.icon_touxiang2);
            // The level shows as the lv string followed by the number.
            tvGrade.setText(getString(R.string.lv) + userInfo.getLv());
        }
        getNews();
    }

    /**
     * Fetches news page pageNumber and flattens it: each row's inner list items are added in order
     * to one list, so section 3 holds the inner items, not the rows. Page 1 replaces section 3 and
     * later pages append.
     */
    private void getNews() {
        ParamsMap map = new ParamsMap();
        map.put("pageNumber", pageNumber);
        HttpUtils.post(getActivity(), "https://203.0.113.10:3000/news/list", map, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                ResultData<ResultPageData<NewsEntity>> bean = new Gson().fromJson(result, new TypeToken<ResultData<ResultPageData<NewsEntity>>>() {
                }.getType());
                if (bean.getCode() == 0) {
                    // The server's page replaces the local one, keeping load-more in step with
                    // what actually arrived.
                    pageNumber = bean.getData().getPageNumber();
                    if (bean.getData().getRows() != null && bean.getData().getRows().size() > 0) {
                        // A raw list, because it holds whatever element type NewsEntity.getList
                        // returns.
                        List list = new ArrayList<>();
                        for (int i = 0; i < bean.getData().getRows().size(); i++) {
                            NewsEntity news = bean.getData().getRows().get(i);
                            // A row without a list adds nothing.
                            if (news != null && news.getList() != null && news.getList().size() > 0) {
                                for (int j = 0; j < news.getList().size(); j++) {
                                    list.add(news.getList().get(j));
                                }
                            }
                        }
                        // If every row had a missing or empty inner list, nothing is written, even
                        // for page 1, so the old news stays.
                        if (list != null && list.size() > 0) {
                            if (pageNumber == 1) {
                                xRecyclerView.getAdapter().setData(3, list);
                            } else {
                                xRecyclerView.getAdapter().addDataAll(3, list);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String ex) {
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
     * xUtils binds this to clicks on both views. The search icon opens SearchGoodsActivity with
     * the typed text under the key info, and only when the box is not empty; the head picture asks
     * the host to set the drawer to the opposite of MainActivity.isDrawer.
     */
    @Event(value = {R.id.iv_search, R.id.iv_head}, type = View.OnClickListener.class)
    private void openSidle(View view) {
        switch (view.getId()) {
            case R.id.iv_search://搜索
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    XAppUtil.closeSoftInput(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("info", etSearch.getText().toString());
                    IntentUtil.redirectToNextActivity(getActivity(), SearchGoodsActivity.class, bundle);
                }
                break;
            case R.id.iv_head://侧边栏
                if (openMenuCallback != null) {
                    openMenuCallback.onPen(!MainActivity.isDrawer);
                }
                break;
        }
    }

    /**
     * Because of this cast, a host activity that does not implement OpenMenuCallback fails with
     * ClassCastException as soon as the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        openMenuCallback = (OpenMenuCallback) getActivity();
    }

    /**
     * Resets news to page 1; lazyLoad then reloads the three sections and the header, and it calls
     * getNews again itself.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        getNews();
        lazyLoad();//首页数据
    }

    /**
     * There is no last-page check here, so every call increments pageNumber, requests that page
     * and returns true; a page with no news adds nothing, and a failed one is stepped back in
     * onFailed.
     */
    @Override
    public boolean onLoadMore() {
        pageNumber++;
        getNews();
        return true;
    }

    /**
     * Any editor action, not only a search key, runs the same search as the icon; returning true
     * consumes the action even when the box is empty.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            XAppUtil.closeSoftInput(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("info", etSearch.getText().toString());
            IntentUtil.redirectToNextActivity(getActivity(), SearchGoodsActivity.class, bundle);
        }
        return true;
    }

    //更新头像和用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(GengXinTouXiang bean) {
        // Runs on the main thread because it touches views; it rereads stored user info and never
        // reads the event's contents, so the event only signals that something changed.
        UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                if (userInfo.getName().length() > 3) {
                    tvName.setText(userInfo.getName().substring(0, 3) + "...");
                } else {
                    tvName.setText(userInfo.getName());
                }
            }
            tvGrade.setText(getString(R.string.lv) + userInfo.getLv());
            XImageLoaderUtils.loadCircleNo(getActivity(), ImgUrlUtils.getUploadImgUrl(userInfo.getHeadUrl()), ivHead, R.mipmap.icon_touxiang2);
        }
    }

    /**
     * Hides the soft keyboard and removes the EventBus registration made in onViewCreated before
     * the fragment goes away.
     */
    @Override
    public void onDestroy() {
        XAppUtil.closeSoftInput(getActivity());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
