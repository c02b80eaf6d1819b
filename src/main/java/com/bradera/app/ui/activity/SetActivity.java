/*
 * A screen with a single entry that opens AdviceBackActivity; it loads no data.
 */
package com.bradera.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
import com.bradera.app.R;
import com.bradera.app.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Settings screen, opened from the drawer's bt_set; its one entry opens the feedback screen.
 */
@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity {

    @ViewInject(R.id.bt_advice_back)
    private TextView btAdviceBack;

    @Override
    public void initView() {
        // The screen title comes from the set_title string resource.
        setTitle(getString(R.string.set_title));
    }

    @Override
    public void getData() {

    }

    @Event(type = View.OnClickListener.class, value = {R.id.bt_advice_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_advice_back:
                // Opens the feedback screen through IntentUtil on top of this screen.
                IntentUtil.redirectToNextActivity(this, AdviceBackActivity.class);
                break;
            default:
                break;
        }
    }
}
