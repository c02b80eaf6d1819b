package com.bradera.app.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the get-code button: while it runs the button shows the seconds left and takes
 * no taps; at the end its own text comes back and it is usable again.
 */
public class TimeCountUtil extends CountDownTimer {

    private Button button;
    private CharSequence text;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The label is saved at the first tick, before it is replaced. It is cleared at the end,
        // so each run saves it again.
        if (text == null) {
            text = button.getText();
        }
        button.setEnabled(false);
        button.setClickable(false);
        // 59001 ms left shows "60秒后重新获取".
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        // Null when no tick ran; the button then keeps its current text.
        if (text != null) {
            button.setText(text);
            text = null;
        }
        button.setEnabled(true);
        button.setClickable(true);
    }
}
