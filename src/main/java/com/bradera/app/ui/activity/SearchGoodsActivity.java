/*
 * Pages through keyword results as CollectEntity rows, shown with SpecialPriceHolder. initView can
 * prefill the search box from the "info" extra, and getData sends the box's text as the keyword
 * whenever it is non-empty. Refresh, the confirm button and the keyboard action reset the shared
 * pageNumber to 1, while load-more raises it up to totalPage. On code 0 the response sets the
 * paging state and the total; a non-empty page fills or extends the list, and an empty one swaps
 * in llXianGuang. A failed request steps pageNumber back when it is above page 1.
 */
package com.bradera.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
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
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.CollectEntity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ResultPageData;
import com.bradera.app.ui.holder.SpecialPriceHolder;
import com.bradera.app.utils.PageNumUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchGoodsActivity extends BaseActivity implements XRefreshLayout.PullLoadMoreListener,TextView.OnEditorActionListener {

    @ViewInject(R.id.tv_queding)
    private TextView tv_queding;
    @ViewInject(R.id.iv_cancel)
    private ImageView iv_cancel;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.mRecyclerEntityView)
    private XRecyclerView xRecyclerView;
    @ViewInject(R.id.ll_xianguang)
    private LinearLayout llXianGuang;
    @ViewInject(R.id.tv_list_num)
    private TextView tvListNum;
    private int pageNumber=1;
    private int totalPage;


    @Override
    public void initView() {
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.getAdapter().bindHolder(new SpecialPriceHolder());
        xRecyclerView.setOnPullLoadMoreListener(this);
        etSearch.setOnEditorActionListener(this);
        // A non-empty "info" extra becomes the initial search text, so the next getData filters by
        // it; a missing or empty extra leaves the box blank.
        if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("info"))) {
            etSearch.setText(getIntent().getStringExtra("info"));
        }
    }

    @Override
    public void getData() {
        ParamsMap params= new ParamsMap();
        params.put("pageNumber",pageNumber);
        // When the box is empty the keyword is left out, so the request carries only the page
        // number.
        if(!TextUtils.isEmpty(etSearch.getText().toString())){
            params.put("keyword",etSearch.getText().toString());
        }
        HttpUtils.post(SearchGoodsActivity.this, "https://203.0.113.10:3000/commodity/list",params,false,new HttpResponseCallBack(){
            @Override
            public void onSuccess(String result) {
                // The keyboard is closed on every success callback, before the result code is
                // checked.
                XAppUtil.closeSoftInput(SearchGoodsActivity.this);
                ResultData<ResultPageData<CollectEntity>> resultData= new Gson().fromJson(result,new TypeToken<ResultData<ResultPageData<CollectEntity>>>(){}.getType());
                if (resultData.getCode() == 0) {
                    // The server's page number decides below whether the rows replace or extend
                    // the list.
                    pageNumber=resultData.getData().getPageNumber();
                    // The page size is fixed at 20; the result caps onLoadMore.
                    totalPage= PageNumUtils.getAllPageCount(resultData.getData().getTotal(),20);
                    tvListNum.setText("" + resultData.getData().getTotal());
                    if(resultData.getData().getRows()!=null&&resultData.getData().getRows().size()>0){
                        xRecyclerView.setVisibility(View.VISIBLE);
                        llXianGuang.setVisibility(View.GONE);
                        if(pageNumber==1)
                            xRecyclerView.getAdapter().setData(0,resultData.getData().getRows());
                        else
                            xRecyclerView.getAdapter().addDataAll(0,resultData.getData().getRows());
                    }else{
                        // An empty page, first or later, hides the list and shows llXianGuang.
                        xRecyclerView.setVisibility(View.GONE);
                        llXianGuang.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailed(String result) {
                XToastUtil.showToast(SearchGoodsActivity.this,result);
                // A failed next page is asked for again on the next load-more.
                if (pageNumber > 1) {
                    // A failed page 4 therefore leaves pageNumber at 3, and at page 1 it stays at
                    // 1.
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

    @Event(type = View.OnClickListener.class, value = {R.id.iv_cancel,R.id.tv_queding})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                etSearch.setText("");
                etSearch.setHint(getResources().getString(R.string.search_hint));
                break;
            case R.id.tv_queding:
                if(TextUtils.isEmpty(etSearch.getText().toString())){
                    // Empty input is refused here with the input_content string rather than
                    // search_hint.
                    XToastUtil.showToast(SearchGoodsActivity.this,getString(R.string.input_content));
                    return;
                }
                // A new search starts from page 1, so its results replace the old ones.
                pageNumber=1;
                getData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageNumber=1;
        getData();
    }

    @Override
    public boolean onLoadMore() {
       // With pageNumber 1 and totalPage 3, two load-mores ask for pages 2 and 3, and a third
       // returns false.
       if(pageNumber<totalPage) {
           pageNumber+=1;
           getData();
           return true;
       }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action searches from page 1, even when the box is empty, in which case the
        // request has no keyword.
        pageNumber = 1;
        getData();
        return true;
    }
}
