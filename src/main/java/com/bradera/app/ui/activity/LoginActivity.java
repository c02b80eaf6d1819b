/*
 * A code-based login screen. On start it pre-fills the phone field from the cached "ACCOUNT"
 * value. The get-code button sends an SMS request of type "2" and starts the button's countdown
 * only when the server returns code 0. Login checks the number and code, caches the number, posts
 * them, and on success caches the returned token and then calls getUserInfo. That request caches
 * the profile, opens the main screen and closes this one.
 */
package com.bradera.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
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
import com.bradera.app.ui.entity.TokenEntity;
import com.bradera.app.ui.entity.UserInfoEntity;
import com.bradera.app.utils.DialogUtils;
import com.bradera.app.utils.SharedCacheUtils;
import com.bradera.app.utils.TimeCountUtil;
import com.bradera.app.utils.UserInfoUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_mobil)
    protected EditText etMobil;//手机号
    @ViewInject(R.id.et_pwd)
    protected EditText etCode;//验证码

    @ViewInject(R.id.bt_login)
    protected Button btLogin;//登录
    @ViewInject(R.id.bt_register)
    protected TextView btRegister;//注册
    @ViewInject(R.id.bt_code)
    private Button btCode;//获取验证码

    private ParamsMap params;
    private TimeCountUtil timeCountUtil;

    @Override
    public void initView() {
        // Created with a total of 60000 and a step of 1000 for the code button; it starts only
        // after a successful SMS send.
        timeCountUtil = new TimeCountUtil(this, 60000, 1000, btCode);
        // The default is an empty string, so a missing key leaves the field blank.
        String account = SharedCacheUtils.get("ACCOUNT", "");
        if (!TextUtils.isEmpty(account)) {
            etMobil.setText(account);
        }
    }

    @Override
    public void getData() {
        // The click listeners are attached here rather than in initView; all three go to onClick.
        btRegister.setOnClickListener(this);
        btCode.setOnClickListener(this);
        btLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register:
                IntentUtil.redirectToNextActivity(LoginActivity.this, RegisterActivity.class);//注册界面
                break;
            case R.id.bt_code://发送验证码
                // Only an empty number is rejected here; the 11-character rule is checked at
                // login.
                if (TextUtils.isEmpty(etMobil.getText().toString())) {
                    XToastUtil.showToast(LoginActivity.this, getString(R.string.input_mobile));//请输入手机号
                    return;
                }
                // A new map is built for each request, even though the field holding it is reused.
                params = new ParamsMap();
                params.put("mobile", etMobil.getText().toString());
                params.put("type", "2");//发送用途：登录
                HttpUtils.post(LoginActivity.this, "https://203.0.113.1:3000/sms/send", params, false, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        ResultData<String> data = new Gson().fromJson(res, new TypeToken<ResultData<String>>() {
                        }.getType());
                        // Code 0 starts the countdown, 1151 opens the not-registered dialog, and
                        // any other code shows the server's message.
                        if (data.getCode() == 0) {
                            // 计时器
                            timeCountUtil.start();
                        } else if (data.getCode() == 1151) {
                            /**
                             * 未注册
                             */
                            DialogUtils.showMsgDialog(LoginActivity.this, "未注册提示", "您尚未注册");
                        }else {
                            XToastUtil.showToast(LoginActivity.this, data.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(String res) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case R.id.bt_login:
                //点击登录
                XAppUtil.closeSoftInput(LoginActivity.this);//隐藏键盘
                if (TextUtils.isEmpty(etMobil.getText().toString())) {
                    XToastUtil.showToast(LoginActivity.this, getString(R.string.input_mobile));//请输入手机号
                    return;
                }
                // The first condition always holds after the check above. Only the length is
                // tested, so "1381234567" (10 characters) is rejected while any 11 characters
                // pass.
                if (!TextUtils.isEmpty(etMobil.getText().toString()) && etMobil.getText().toString().length()!=11){
                    XToastUtil.showToast(LoginActivity.this, getString(R.string.input_mobile_error));//请输入正确的手机号
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    XToastUtil.showToast(LoginActivity.this, getString(R.string.input_code));//请输入验证码
                    return;
                }
                // Cached before the request is sent, so the number is pre-filled next time even if
                // login fails.
                SharedCacheUtils.put("ACCOUNT", etMobil.getText().toString());
                params = new ParamsMap();
                params.put("mobile", etMobil.getText().toString());
                params.put("verCode", etCode.getText().toString());
                HttpUtils.post(LoginActivity.this, "https://203.0.113.1:3000/user/login", params, false, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        ResultData<TokenEntity> data = new Gson().fromJson(res, new TypeToken<ResultData<TokenEntity>>() {
                        }.getType());
                        if (data.getCode() == 0) {
                            // A success code with no data does nothing and shows no message.
                            if (data.getData() != null) {
                                // token工具类 缓存token
                                UserInfoUtils.cacheToken(data.getData().getToken());
                                // The token is cached first, so the parameter-less user-info
                                // request is authenticated by it.
                                getUserInfo();
                            }
                        } else {
                            XToastUtil.showToast(LoginActivity.this, data.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(String res) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }

    /**
     * Runs only after the token has been cached by the login callback.
     */
    private void getUserInfo() {
        // Sent without parameters.
        HttpUtils.post(LoginActivity.this, "https://203.0.113.1:3000/user/info", null, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String res) {
                ResultData<UserInfoEntity> data = new Gson().fromJson(res, new TypeToken<ResultData<UserInfoEntity>>() {
                }.getType());
                if (data.getCode() == 0) {
                    // Navigation to the main screen happens only after the profile is cached; if
                    // this fails, the user stays on the login screen with a token already cached
                    // and is told the server's message.
                    if (data.getData() != null) {
                        /**
                         * 缓存用户信息
                         */
                        UserInfoUtils.cacheUserInfo(data.getData());
                        //跳转到主界面
                        IntentUtil.redirectToNextActivity(LoginActivity.this, MainActivity.class);
                        // Removes the login screen from the back stack, so Back from the main
                        // screen does not return here.
                        finish();
                    }
                } else {
                    // Shows the server's message, and the user stays on the login screen.
                    XToastUtil.showToast(LoginActivity.this, data.getMsg());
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
