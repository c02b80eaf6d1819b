/*
 * Shows a merchant, whose id arrives as the "cjid" intent extra, with its name in the toolbar, its
 * logo and its list of series. The response from getData is kept in resultData. onDataSynEvent,
 * fed by event bus messages that carry a series name, looks that name up in resultData. A series
 * with brands opens DialogUtils.showBrandData; otherwise GoodsListActivity opens for the merchant
 * and series. The contact icon opens a contact dialog, and the bus registration from initView is
 * undone in onDestroy.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.frame.utils.XImageLoaderUtils;
import com.frame.utils.XToastUtil;
import com.frame.weigt.recycle.XRecyclerView;
import com.google.gson.Gson;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.ManufactureXiLieBean;
import com.bradera.app.ui.entity.PinPaiEntity;
import com.bradera.app.ui.holder.DirectoryGoodsListHolder;
import com.bradera.app.utils.DialogUtils;
import com.bradera.app.utils.ImgUrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_directory)
public class DirectoryActivity extends BaseActivity {

    @ViewInject(R.id.mRecyclerEntityView)
    private XRecyclerView xRecyclerView;

    @ViewInject(R.id.iv_bg)
    protected ImageView iv_bg;

    @ViewInject(R.id.iv_contact)
    private ImageView ivContact;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Merchant id from the launching intent. It is sent as mid and passed on to the brand dialog
     * and the goods list.
     */
    private String venderID;
    /**
     * Last merchant response. onDataSynEvent reads its series, so a successful getData must have
     * set it before any event is handled.
     */
    private ManufactureXiLieBean resultData;

    @Override
    public void initView() {
        venderID=getIntent().getStringExtra("cjid");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_222222));
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.getAdapter().bindHolder(new DirectoryGoodsListHolder());
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {
        ParamsMap paramsMap=new ParamsMap();
        paramsMap.put("mid",venderID);
        HttpUtils.post(this, "https://203.0.113.10:3000/merchant/info", paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                // Parsed straight into ManufactureXiLieBean rather than a ResultData wrapper, so
                // the error text here comes from getMessage.
                resultData=gson.fromJson(result,ManufactureXiLieBean.class);
                if(resultData.getCode()==0){
                    toolbar.setTitle(resultData.getData().getName());
                    XImageLoaderUtils.loadRoundImage(DirectoryActivity.this, ImgUrlUtils.getUploadImgUrl(resultData.getData().getLogoUrl()), iv_bg, 0);
                    // When no series come back, the adapter keeps whatever rows it already held.
                    if(resultData.getData().getSeries()!=null&&resultData.getData().getSeries().size()>0){
                        xRecyclerView.getAdapter().setData(0,resultData.getData().getSeries());
                    }
                }else{
                    XToastUtil.showToast(DirectoryActivity.this,resultData.getMessage());
                }

            }

            @Override
            public void onFailed(String errorStr) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(PinPaiEntity pinPaiEntity) {
        String xinglie = pinPaiEntity.getName();
        // Series are matched by exact name with equals. The first match is handled and the loop
        // stops there.
        for(int i=0;i<resultData.getData().getSeries().size();i++){
            if(resultData.getData().getSeries().get(i).getName().equals(xinglie)){
                // For example, a series with two brands opens the brand dialog, while one with a
                // null or empty brand list goes straight to GoodsListActivity with the cjid and
                // xlname extras.
                if(resultData.getData().getSeries().get(i).getBrands()!=null&&resultData.getData().getSeries().get(i).getBrands().size()>0){
                    DialogUtils.showBrandData(this,venderID,resultData.getData().getSeries().get(i).getBrands(),xinglie);
                }else{
                    Intent intent=new Intent(this,GoodsListActivity.class);
                    intent.putExtra("cjid",venderID);
                    intent.putExtra("xlname",xinglie);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_contact})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_contact:
                DialogUtils.showContactDialog(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so that the bus no longer delivers events to
        // this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
