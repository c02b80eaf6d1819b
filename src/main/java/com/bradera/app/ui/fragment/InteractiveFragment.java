/*
 * Shows a community feed: a top section filled by one request and a paged list of posts filled by
 * another, both inside a pull-to-refresh list. pageNumber and own are the shared state that every
 * reload reads; refresh, load-more, the two filter entries of the popup menu and two EventBus
 * events all set them first and then call lazyLoad. Each successful list response overwrites
 * pageNumber with the server's page and recomputes totalPage, which onLoadMore compares against
 * before asking for more. The fragment registers with EventBus when its view is created and
 * unregisters when the view is destroyed, so events only trigger reloads while the list exists.
 */
package com.bradera.app.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.weigt.recycle.XRecyclerView;
import com.frame.weigt.recycle.XRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.activity.SendSheQuActivity;
import com.bradera.app.ui.base.BaseFragment;
import com.bradera.app.ui.entity.DianZanCGEntity;
import com.bradera.app.ui.entity.InteractiveFragmentBean;
import com.bradera.app.ui.entity.PersonEntity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ResultPageData;
import com.bradera.app.ui.entity.SendSheQuCGEntity;
import com.bradera.app.ui.holder.InteractiveHolder;
import com.bradera.app.ui.holder.InteractiveTopHolder;
import com.bradera.app.utils.PageNumUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_list)
public class InteractiveFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.btn_right)
    private TextView btn_right;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.mRecyclerEntityView)
    private XRecyclerView xRecyclerView;

    /**
     * Page last requested, counting from 1; it is advanced before a load-more request, replaced by
     * the server's page on success and stepped back on failure.
     */
    private int pageNumber = 1;
    /**
     * Stays 0 until the first successful list response, so onLoadMore refuses to page before then.
     */
    private int totalPage;

    /**
     * Filter sent with every list request; the popup sets it to 1 or 2 and it survives refreshes
     * and events until the popup changes it again.
     */
    private int own = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 订阅自己
        EventBus.getDefault().register(this);

        toolbar.setTitle(getString(R.string.hudongshequ));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_222222));
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        //必须要绑定item的holder
        xRecyclerView.getAdapter().bindHolder(new InteractiveTopHolder());
        // The top holder is bound first and the post holder second; lazyLoad fills slot 0 with the
        // top data and slot 1 with the posts.
        xRecyclerView.getAdapter().bindHolder(new InteractiveHolder());
        xRecyclerView.setOnPullLoadMoreListener(this);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.ic_top_add);
        btn_right.setVisibility(View.GONE);
    }
    /**
     * Each call sends two requests that run independently: the top data and one page of posts for
     * the current pageNumber and own. A failure or a nonzero code leaves the list as it is; the
     * pull or load-more ends either way.
     */
    @Override
    protected void lazyLoad() {
        //加载顶部数据
        ParamsMap paramsMap = new ParamsMap();
        String url = "https://203.0.113.10:3000/interact/comment/ids";
        HttpUtils.post(getActivity(), url, paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                PersonEntity personEntity = new Gson().fromJson(result, new TypeToken<PersonEntity>() {
                }.getType());
                if (personEntity != null) {
                    if (personEntity.getCode() == 0){
                        // Only a parsed answer with code 0 replaces the top data; otherwise the
                        // previous top section stays.
                        xRecyclerView.getAdapter().setData(0,personEntity);
                    }
                }
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onFinished() {

            }
        });


        //加载动态列表
        ParamsMap paramsMap1 = new ParamsMap();
        // Both values are read at call time, so callers must set pageNumber and own before calling
        // lazyLoad.
        paramsMap1.put("pageNumber", pageNumber);
        paramsMap1.put("own", own);
        String url1 = "https://203.0.113.10:3000/interact/list";
        HttpUtils.post(getActivity(), url1, paramsMap1, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<ResultPageData<InteractiveFragmentBean>> resultData = new Gson().fromJson(result, new TypeToken<ResultData<ResultPageData<InteractiveFragmentBean>>>() {
                }.getType());
                if (resultData.getCode() == 0) {
                    // Taking the page from the response keeps pageNumber in step with what the
                    // server actually returned.
                    pageNumber = resultData.getData().getPageNumber();
                    // The page count is derived from the server's total row count and a page size
                    // of 20; onLoadMore stops once pageNumber reaches it.
                    totalPage = PageNumUtils.getAllPageCount(resultData.getData().getTotal(), 20);
                    if (resultData.getData().getRows() != null && resultData.getData().getRows().size() > 0) {
                        xRecyclerView.setVisibility(View.VISIBLE);
                        // Page 1 replaces the posts in slot 1, as after a refresh or filter
                        // change; any later page is appended to them.
                        if (pageNumber == 1) {
                            xRecyclerView.getAdapter().setData(1, resultData.getData().getRows());
                        } else {
                            xRecyclerView.getAdapter().addDataAll(1, resultData.getData().getRows());
                        }
                    } else {
                        // An empty page hides the whole list, the top section too, even when it is
                        // a later page.
                        xRecyclerView.setVisibility(View.GONE);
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

    public void showPopupWindow(View view) {
        //创建popupwindow的布局文件
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.community_detail_activity_dialog, null);
        RelativeLayout rl_xxtx = (RelativeLayout) contentView.findViewById(R.id.rl_xxtx);
        RelativeLayout rl_wdht = (RelativeLayout) contentView.findViewById(R.id.rl_wdht);
        RelativeLayout rl_qbdt = (RelativeLayout) contentView.findViewById(R.id.rl_qbdt);

        // Fixed size of 400 by 600 pixels, whatever the screen size.
        final PopupWindow popupWindow = new PopupWindow(contentView, 400, 600);

        popupWindow.setFocusable(true);// 取得焦点
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        //屏幕的宽度的一半-弹出框的宽度的一半
        int xPos = (getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2);
        // The popup always drops down below the top-right add icon.
        popupWindow.showAsDropDown(iv_right); // 这是基于哪个view下面显示
        //设置背景色的透明度
        backgroundAlpha(1f);
        //添加退出屏幕时候效果（可选）
        popupWindow.setOnDismissListener(new poponDismissListener());
        //点击后按own=2重新加载，并退出弹窗
        rl_wdht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the filter starts again from page 1.
                own = 2;
                pageNumber = 1;
                lazyLoad();
                popupWindow.dismiss();
            }
        });
        //点击后打开发布页面，并退出弹窗
        rl_xxtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the publish screen does not reload here; the list reloads when a
                // SendSheQuCGEntity event arrives.
                Intent Intent_add_community = new Intent(getActivity(), SendSheQuActivity.class);
                startActivity(Intent_add_community);
                popupWindow.dismiss();
            }
        });
        //点击后按own=1重新加载，并退出弹窗
        rl_qbdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                own = 1;
                pageNumber = 1;
                lazyLoad();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 弹窗消失，屏幕背景变亮
     */
    private class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            //PopupWindow消失的时候调用此方法
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置窗口背景的透明度
     *
     * @param bgAlpha：设置的背景色参数
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh always restarts at page 1 with the current own filter.
        pageNumber = 1;
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        // Example: with pageNumber 2 and totalPage 3 this asks for page 3 and returns true; on the
        // next call 3 < 3 fails, no request is made and false is returned.
        if (pageNumber < totalPage) {
            pageNumber += 1;
            lazyLoad();
            return true;
        }
        return false;
    }

    @Event(value = {R.id.iv_right}, type = View.OnClickListener.class)
    private void onClick(View view) {

        switch (view.getId()) {
            // The only clickable id registered for this handler is the top-right icon.
            case R.id.iv_right:
                showPopupWindow(iv_right);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An event of this type reloads the list from page 1, keeping the current own filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(final DianZanCGEntity networkEvent) {
        pageNumber = 1;
        lazyLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(final SendSheQuCGEntity networkEvent) {
        // Same reset as the other event: page 1, current filter kept.
        pageNumber = 1;
        lazyLoad();
    }


}
