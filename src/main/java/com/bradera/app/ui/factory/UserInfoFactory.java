/*
 * Wraps two profile-update requests to the same user update endpoint: one sends form fields and
 * one uploads a headPic file as multipart. Each parses the reply into ResultData and passes the
 * outcome to the caller's callback, toasting server or network messages along the way. onFinished
 * from HttpUtils is handed straight through in both, so callers can close progress state there.
 */
package com.bradera.app.ui.factory;

import android.content.Context;
import android.util.Log;

import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.http.HttpRequestParams;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ShangChuanTouXiangCGBean;

import java.io.File;

public class UserInfoFactory {

    /**
     * Posts the profile update; the caller's onSuccess gets an empty string only when code is 0,
     * otherwise the server message is toasted and the caller's onFailed gets it.
     */
    public static void updateUserInfo(final Context context, ParamsMap map, final HttpResponseCallBack httpResponseCallBack) {

        HttpUtils.post(context, "https://203.0.113.10:3000/user/update", map, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.d("oooo", "修改: " + result);
                // The data part is parsed as ShangChuanTouXiangCGBean, but only code and msg are
                // read here.
                ResultData<ShangChuanTouXiangCGBean> bean = new Gson().fromJson(result, new TypeToken<ResultData<ShangChuanTouXiangCGBean>>() {
                }.getType());
                if (bean.getCode() == 0) {
                    httpResponseCallBack.onSuccess("");
                } else {
                    XToastUtil.showToast(context, bean.getMsg());
                    httpResponseCallBack.onFailed(bean.getMsg());
                }
            }

            @Override
            public void onFailed(String ex) {
                // Network failures are toasted here, so callers need not toast the same text
                // again.
                XToastUtil.showToast(context, ex);
                httpResponseCallBack.onFailed(ex);
            }

            @Override
            public void onFinished() {
                httpResponseCallBack.onFinished();
            }
        });
    }

    /**
     * Uploads the file at headUrl as headPic. On code 0 the caller gets the full JSON reply, and
     * the server message is toasted whether or not the code is 0; on a nonzero code neither
     * onSuccess nor onFailed reaches the caller, which hears only onFinished.
     */
    public static void loadFile(final Context context, String headUrl, final HttpResponseCallBack httpResponseCallBack) {
        HttpRequestParams params = new HttpRequestParams("https://203.0.113.10:3000/user/update");
        params.addBodyParameter("headPic", new File(headUrl));
        // Set so that the File parameter is sent as a multipart part.
        params.setMultipart(true);
        HttpUtils.post(context, params, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<ShangChuanTouXiangCGBean> bean = new Gson().fromJson(result, new TypeToken<ResultData<ShangChuanTouXiangCGBean>>() {
                }.getType());
                if (bean.getCode() == 0) {
                    httpResponseCallBack.onSuccess(result);
                }
                XToastUtil.showToast(context, bean.getMsg());
            }

            @Override
            public void onFailed(String ex) {
                XToastUtil.showToast(context, ex);
                httpResponseCallBack.onFailed(ex);
            }

            @Override
            public void onFinished() {
                httpResponseCallBack.onFinished();
            }
        });
    }

}
