package com.bradera.app.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.bradera.app.ui.activity.SplashActivity;

/**
 * The splash advert's countdown, shown in a TextView. When it ends the app goes on as the skip
 * button does (SplashActivity.btnClick: MainActivity with a saved token, else LoginActivity).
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
        // Rounds up to whole seconds: 4001 ms left shows "跳过 5s", so "0s" is never shown before
        // onFinish.
        textView.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Skipped once the activity is finishing. The activity must be a SplashActivity or the
        // cast fails.
        if (!activity.isFinishing()) {
            ((SplashActivity) activity).btnClick(textView);
        }
    }
}
