/*
 * Base screen that injects xUtils-annotated views, adds itself to BaseApp's activity list and sets
 * a light status bar. It makes the toolbar, when present, the action bar with a back arrow. Then
 * it calls initView followed by getData. It sets no screen orientation. onDestroy takes it off the
 * list and hides the keyboard.
 */
package com.bradera.app.ui.base;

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
public abstract class BaseNewActivity extends AppCompatActivity {

    /**
     * Injected by x.view().inject; the null check below lets layouts without a toolbar skip action
     * bar setup.
     */
    @ViewInject(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        BaseApp.getActivities().add(BaseNewActivity.this);
        //设置黑色字体
        StatusBarUtil.StatusBarLightMode(BaseNewActivity.this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            Drawable upArrow = getResources().getDrawable(R.mipmap.ic_top_return);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        // Runs after injection and toolbar setup, so subclasses can use injected views and the
        // action bar.
        initView();
        getData();

    }

    public abstract void initView();

    public abstract void getData();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow reports android.R.id.home; it closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApp.getActivities().remove(BaseNewActivity.this);
        XAppUtil.hideKeyboard(BaseNewActivity.this);
    }



}
