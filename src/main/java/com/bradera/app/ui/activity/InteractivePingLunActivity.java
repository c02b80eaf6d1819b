/*
 * A comment screen for one interaction, identified by the "hdid" intent extra. getData loads the
 * comment list into the recycler and, when the "type" extra is non-empty, also posts a "look"
 * request whose success broadcasts a DianZanCGEntity over EventBus. The send button rejects empty
 * input and otherwise posts the comment. On success it reloads through getData, broadcasts the
 * same event and clears the input. getData reads hdid and type that initView sets, so it depends
 * on initView having run.
 */
package com.bradera.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.utils.XToastUtil;
import com.frame.weigt.recycle.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.DianZanCGEntity;
import com.bradera.app.ui.entity.InteractiveFragmentBean;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.holder.InteractivePingLunHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_interactive_ping_lun)
public class InteractivePingLunActivity extends BaseActivity {

    @ViewInject(R.id.mRecyclerEntityView)
    private XRecyclerView xRecyclerView;//列表
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_queding)
    private TextView tvQueDing;
    private String hdid;
    private String type;

    @Override
    public void initView() {
        hdid=getIntent().getStringExtra("hdid");
        type=getIntent().getStringExtra("type");
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Each row of the list is rendered by InteractivePingLunHolder.
        xRecyclerView.getAdapter().bindHolder(new InteractivePingLunHolder());
    }

    @Override
    public void getData() {
        ParamsMap params = new ParamsMap();
        params.put("interactId", hdid);
        HttpUtils.post(InteractivePingLunActivity.this, "https://203.0.113.1:3000/interact/comment/list", params, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String res) {
                ResultData<List<InteractiveFragmentBean>> data =new Gson().fromJson(res,new TypeToken<ResultData<List<InteractiveFragmentBean>>>() {}.getType());
                if (data.getCode()==0) {
                    // A missing or empty list leaves the rows already shown in place.
                    if (data.getData() != null) {
                        if (data.getData().size() > 0) {
                            xRecyclerView.getAdapter().setData(0, data.getData());
                        }
                    }
                }else {
                    // Any non-zero code shows the server's message; network failures in onFailed
                    // show nothing.
                    XToastUtil.showToast(InteractivePingLunActivity.this,data.getMsg());
                }
            }

            @Override
            public void onFailed(String res) {

            }

            @Override
            public void onFinished() {

            }
        });
        // The extra only has to be present and non-empty; its value is never compared.
        if (!TextUtils.isEmpty(type)){
            ParamsMap params1 = new ParamsMap();
            params1.put("interactId", hdid);
            HttpUtils.post(InteractivePingLunActivity.this, "https://203.0.113.1:3000/interact/comment/look", params1, false, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String res) {
                    ResultData<String> data =new Gson().fromJson(res,new TypeToken<ResultData<String>>() {}.getType());
                    if (data.getCode()==0) {
                        //刷新
                        EventBus.getDefault().post(new DianZanCGEntity("dzcg"));
                    }
                }

                @Override
                public void onFailed(String res) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Event(value = {R.id.tv_queding},type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_queding:
                // Only an empty box is rejected; whitespace-only text is sent.
                if (et_search.getText().toString().isEmpty()) {
                    XToastUtil.showToast(InteractivePingLunActivity.this,getResources().getString(R.string.input_content));
                } else {
                    //发送评论
                    sendPingLun();
                }
                break;
        }
    }


    public void sendPingLun(){
        ParamsMap params = new ParamsMap();
        params.put("interactId", hdid);
        params.put("content", et_search.getText().toString());
        HttpUtils.post(InteractivePingLunActivity.this, "https://203.0.113.1:3000/interact/comment/add", params, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String res) {
                // Parsed as a raw ResultData because only the code and message are read.
                ResultData data =new Gson().fromJson(res,new TypeToken<ResultData>() {}.getType());
                if (data.getCode()==0) {
                    XToastUtil.showToast(InteractivePingLunActivity.this,getResources().getString(R.string.hd_plcg));
                    //刷新
                    getData();
                    //刷新
                    EventBus.getDefault().post(new DianZanCGEntity("dzcg"));
                    //清空输入评论框
                    et_search.setText("");
                    // Restores the hint text after the box is cleared.
                    et_search.setHint(getResources().getString(R.string.hd_hint));
                }else {
                    XToastUtil.showToast(InteractivePingLunActivity.this,data.getMsg());
                }
            }

            @Override
            public void onFailed(String res) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
