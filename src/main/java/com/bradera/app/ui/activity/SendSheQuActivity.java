package com.bradera.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.SendSheQuCGEntity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Publishes a community post. On success InteractiveFragment is told to reload through
 * SendSheQuCGEntity and the screen closes.
 */
@ContentView(R.layout.activity_send_she_qu)
public class SendSheQuActivity extends BaseActivity {

    @ViewInject(R.id.et_content)
    private EditText etContent;
    @ViewInject(R.id.bt_sure)
    private Button btSure;

    @Override
    public void initView() {
        setTitle(getString(R.string.send_shequ_title));
    }

    @Override
    public void getData() {

    }

    @Event(type = View.OnClickListener.class, value = {R.id.bt_sure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure:
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_content));
                    return;
                }
                sendSheQu();
                break;
            default:
                break;
        }
    }

    private void sendSheQu() {
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.put("content", etContent.getText().toString());
        HttpUtils.post(this, "https://203.0.113.10:3000/interact/add", paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // Raw ResultData: only the code and message are read, whatever data comes back.
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getCode() == 0) {
                    EventBus.getDefault().post(new SendSheQuCGEntity("fbcg"));
                    finish();
                } else {
                    XToastUtil.showToast(SendSheQuActivity.this, resultData.getMsg());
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
}
