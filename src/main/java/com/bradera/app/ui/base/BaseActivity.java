/*
 * Base screen for the app: injects xUtils-annotated views, registers itself in BaseApp's activity
 * list and sets a light status bar. It turns the toolbar, when present, into the action bar with a
 * back arrow. Then it runs the subclass hooks initView and getData in that order and locks
 * portrait orientation. onDestroy removes it from the list again and hides the keyboard.
 */
package com.bradera.app.ui.base;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.frame.utils.StatusBarUtil;
import com.frame.utils.XAppUtil;
import com.frame.weigt.Toolbar;
import com.bradera.app.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Filled by x.view().inject; it is checked for null below, so layouts without this view skip
     * the action bar setup.
     */
    @ViewInject(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before toolbar is read and before initView, which may use injected
        // views.
        x.view().inject(this);
        BaseApp.getActivities().add(BaseActivity.this);
        //设置黑色字体
        StatusBarUtil.StatusBarLightMode(BaseActivity.this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            Drawable upArrow = getResources().getDrawable(R.mipmap.ic_top_return);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        initView();
        getData();
        //竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    public abstract void initView();

    public abstract void getData();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id is the up arrow set above; tapping it finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps BaseApp's list limited to activities that have not been destroyed.
        BaseApp.getActivities().remove(BaseActivity.this);
        XAppUtil.hideKeyboard(BaseActivity.this);
    }


}
