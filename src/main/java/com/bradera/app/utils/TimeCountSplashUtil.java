package com.bradera.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.bradera.app.ui.activity.LoginActivity;
import com.bradera.app.ui.activity.MainActivity;

/**
 * The splash advert's countdown, shown in a TextView. When it ends the app goes on as the skip
 * button does: MainActivity with a saved token, else LoginActivity; the splash finishes.
 */
public class TimeCountSplashUtil extends CountDownTimer {

    private Activity activity;
    private TextView textView;

    public TimeCountSplashUtil(Activity activity, long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        if (activity.isFinishing()) {
            return;
        }
        Class<?> next = TextUtils.isEmpty(UserInfoUtils.getToken()) ? LoginActivity.class : MainActivity.class;
        activity.startActivity(new Intent(activity, next));
        activity.finish();
    }
}
