/*
 * Collects a feedback message, a contact string and a category, posts them to the server, and
 * closes the screen when the server answers with code 0. The radio group keeps the category in the
 * type field. The edit button fills the contact text through a dialog. The submit button checks
 * both texts before it sends anything. The hint on the message box is built at run time from the
 * installed package's version name.
 */
package com.bradera.app.ui.activity;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.XAppUtil;
import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.utils.DialogUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_advice_back)
public class AdviceBackActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.mRadioGroup)
    protected RadioGroup mRadioGroup;
    @ViewInject(R.id.et_content)
    protected EditText etContent;
    @ViewInject(R.id.bt_edit)
    protected RelativeLayout btEdit;
    @ViewInject(R.id.bt_sure)
    protected Button btSure;
    /**
     * Category sent as the type parameter. It starts as "1", the same value the advice option
     * sets, and onCheckedChanged switches it between "1" and "2".
     */
    private String type="1";

    @Override
    public void initView() {
        mRadioGroup.setOnCheckedChangeListener(this);
    }
    @Override
    public void getData() {
        // The version name is read from this app's package info each time, so the hint follows
        // whatever build is installed.
        etContent.setHint("您在使用"+ XAppUtil.getPackageInfo(this).versionName+"测试版，欢迎反馈宝贵意见");
    }
    @Event(type = View.OnClickListener.class, value = {R.id.bt_edit, R.id.bt_sure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_edit:
                // The contact lives only as the text of tvContent: whatever the dialog returns
                // replaces it, and submit reads it back from there.
                DialogUtils.showBaseEditDialog(this, getString(R.string.qq_email), getString(R.string.input_exit), new DialogUtils.OnResult() {
                    @Override
                    public void onSuccess(String text) {
                        tvContent.setText(text);
                    }
                });
                break;
            case R.id.bt_sure:
                // The message is checked before the contact, so with both empty only the message
                // prompt is shown.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_advice_infos));
                    return;
                }
                if (TextUtils.isEmpty(tvContent.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_mobile_qq));
                    return;
                }
                ParamsMap paramsMap=new ParamsMap();
                paramsMap.put("desc",etContent.getText().toString());
                paramsMap.put("type",type);
                paramsMap.put("contact",tvContent.getText().toString());
                HttpUtils.post(this, "https://203.0.113.10:3000/feedback/add", paramsMap, false, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson=new Gson();
                        ResultData<String> resultData=gson.fromJson(result,new TypeToken<ResultData<String>>(){}.getType());
                        XToastUtil.showToast(AdviceBackActivity.this,resultData.getMsg());
                        // The server's message is toasted whatever the code. Only code 0 closes
                        // the screen; any other code leaves the entered text in place for another
                        // try.
                        if(resultData.getCode()==0){
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(String errorStr) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // An id other than the two options leaves type as it was.
        switch (checkedId) {
            case R.id.rb_advice:
                type="1";
                break;
            case R.id.rb_error:
                type="2";
                break;
        }
    }
}
