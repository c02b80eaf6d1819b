/*
 * Runs the main screen: a five-tab bottom bar and a side drawer that shows and edits the signed-in
 * user's profile. initView builds the tabs and the ImgHandler. getData asks the server for the
 * user's info, and showData fills the drawer from the reply. Name, address, sex and avatar edits
 * each go to the server through UserInfoFactory. On success, each change is written into the
 * cached UserInfoEntity through UserInfoUtils, and name and avatar changes also post a
 * GengXinTouXiang event on EventBus. The static isDrawer flag is shared by the drawer listener,
 * the touch forwarding and the exit and logout paths.
 */
package com.bradera.app.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
import com.frame.utils.XImageLoaderUtils;
import com.frame.utils.XToastUtil;
import com.frame.weigt.XBottomTabView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.bradera.app.R;
import com.bradera.app.callback.OpenMenuCallback;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.base.BaseApp;
import com.bradera.app.ui.entity.GengXinTouXiang;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ShangChuanTouXiangCGBean;
import com.bradera.app.ui.entity.UserInfoEntity;
import com.bradera.app.ui.factory.UserInfoFactory;
import com.bradera.app.ui.fragment.DiscreditFragment;
import com.bradera.app.ui.fragment.HomeFragment;
import com.bradera.app.ui.fragment.InteractiveFragment;
import com.bradera.app.ui.fragment.ManufactureFragment;
import com.bradera.app.ui.fragment.SpecialPriceFragment;
import com.bradera.app.utils.DialogUtils;
import com.bradera.app.utils.ImgHandler;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.UserInfoUtils;
import com.bradera.app.weigt.AreaRollDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_sidle)
public class MainActivity extends BaseActivity implements OpenMenuCallback, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.bt_address)
    private RelativeLayout bt_address;
    @ViewInject(R.id.bt_mobile)
    private RelativeLayout bt_mobile;
    @ViewInject(R.id.bt_name)
    private RelativeLayout btName;
    @ViewInject(R.id.bt_collect)
    private TextView btCollect;
    @ViewInject(R.id.bt_set)
    protected TextView btSet;
    @ViewInject(R.id.bt_exit)
    protected TextView btExit;
    @ViewInject(R.id.tv_name)
    protected TextView tvName;
    @ViewInject(R.id.tv_mobile)
    private TextView tvMobile;
    @ViewInject(R.id.tv_account)
    private TextView tvAccount;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_dengji)
    protected TextView tvDengji;
    @ViewInject(R.id.tv_jifen)
    protected TextView tvJifen;
    @ViewInject(R.id.lin_main)
    private LinearLayout linMain;
    @ViewInject(R.id.lin_slide)
    private LinearLayout linSlide;
    //底部Tab
    @ViewInject(R.id.mBottomTabView)
    private XBottomTabView mBottomTabView;
    @ViewInject(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    @ViewInject(R.id.mSwitchButton)
    private SwitchButton switchButton;
    @ViewInject(R.id.iv_contact)
    private ImageView ivContact;
    @ViewInject(R.id.iv_heads)
    protected ImageView ivHead;
    /**
     * Holds one fragment per bottom tab, in the same order as tabTexts and the icon list built in
     * setTab; addItemViews receives all three lists together.
     */
    private ArrayList<Fragment> xFragment = new ArrayList<>();
    private ArrayList<String> tabTexts = new ArrayList<>();//标题名字
    /**
     * The avatar flow reads getImageUri() from this field when the camera returns, so the handler
     * that started a shot must still be the one held here when its result arrives.
     */
    private ImgHandler imgHandler;
    /**
     * Static, so every MainActivity instance shares it. It is true from the first drawer slide
     * until the drawer closes, the user logs out, or exit() runs.
     */
    public static boolean isDrawer;
    /**
     * One dialog is reused for every address pick; its data listener is replaced on each
     * bt_address click.
     */
    private AreaRollDialog areaRollDialog;

    @Override
    public void initView() {
        // The tabs are built before any server data arrives, so the bottom bar is usable while
        // getUserInfo is still waiting.
        setTab();
        switchButton.setOnCheckedChangeListener(this);
        areaRollDialog = new AreaRollDialog(this);
        // A recreated screen may get the camera, album or crop result without a tap on the avatar.
        imgHandler = new ImgHandler(this);
    }

    @Override
    public void getData() {
        // The request is asynchronous; the drawer views keep their layout values until onSuccess
        // calls showData.
        getUserInfo();
        linMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While the drawer is sliding or open, touches on the main content are passed to
                // the slide panel. Otherwise false lets the main view handle them as usual.
                if (isDrawer) {
                    return linSlide.dispatchTouchEvent(event);
                }
                return false;
            }
        });
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                isDrawer = true;
                // On each slide step, the main content is moved so its left edge meets the panel's
                // right edge and it stays one screen wide. For example, with the panel's right
                // edge at 600 on a 1080x1920 display, linMain is laid out at (600, 0, 1680, 1920).
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                linMain.layout(linSlide.getRight(), 0, linSlide.getRight() + display.getWidth(), display.getHeight());

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Only closing clears the flag; onDrawerOpened and onDrawerStateChanged leave it
                // as it is.
                isDrawer = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Builds three parallel lists: five fragments, five titles, and ten drawables, two per tab in
     * tab order. The lists are passed together to addItemViews.
     */
    private void setTab() {
        xFragment.add(new HomeFragment());
        xFragment.add(new SpecialPriceFragment());
        xFragment.add(new ManufactureFragment());
        xFragment.add(new InteractiveFragment());
        xFragment.add(new DiscreditFragment());
        tabTexts.add(getString(R.string.home));
        tabTexts.add(getString(R.string.tejia));
        tabTexts.add(getString(R.string.changjia));
        tabTexts.add(getString(R.string.hudong));
        tabTexts.add(getString(R.string.shixin));

//设置TabView背景，这里没有就不显示
        mBottomTabView.setTabTextColor(getResources().getColor(R.color.colorCommonText));
        mBottomTabView.setTabSelectColor(getResources().getColor(R.color.colorAccent));
        mBottomTabView.setTabBackgroundResource(0);
        mBottomTabView.setTabLayoutBackgroundResource(R.drawable.bottom_bar_bg);
//设置游标背景，这里没有就会有默认的一条线
        mBottomTabView.setTabSlidingColor(0);
        mBottomTabView.setTabTextSize(20);

        //图标设置
        ArrayList<Drawable> tabImg = new ArrayList<>();
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_home_n));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_home_p));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_discount_n));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_discount_p));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_factory_n));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_factory_p));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_interactive_n));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_interactive_p));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_nocredit_n));
        tabImg.add(getResources().getDrawable(R.mipmap.btn_foot_nocredit_p));
        mBottomTabView.setTabCompoundDrawablesBounds(0, 2, 50, 50);


        mBottomTabView.addItemViews(tabTexts, xFragment, tabImg);
        mBottomTabView.setTabPadding(10, 16, 10, 8);
        mBottomTabView.setSlidingEnabled(false);
        // 预加载
        mBottomTabView.getViewPager().setOffscreenPageLimit(5);

    }

    /**
     * Each id in this list must have a case below; clicks on any other view reach default and do
     * nothing. The three ids written as numbers name no view of this layout, so they bind nothing.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.bt_name, R.id.bt_set, R.id.bt_collect, 2131296314, 2131296325,
            2131296322, R.id.bt_address, R.id.iv_heads, R.id.bt_exit, R.id.iv_contact})
    private void onClick(View v) {
        // Each case runs on the main thread; the network calls it starts report back through
        // HttpResponseCallBack.
        switch (v.getId()) {
            case R.id.bt_name:
                DialogUtils.showBaseEditDialog(this, getString(R.string.gg_name), getString(R.string.input_names), new DialogUtils.OnResult() {
                    @Override
                    public void onSuccess(final String name) {
                        // Both name views change at once, before the server answers; onFailed
                        // restores them from the cache if the request fails.
                        tvName.setText(name);
                        tvAccount.setText(name);
                        ParamsMap paramsMap = new ParamsMap();
                        paramsMap.put("name", name);
                        UserInfoFactory.updateUserInfo(MainActivity.this, paramsMap, new HttpResponseCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                // The cache is written only after the server accepts the change.
                                // If no user is cached, nothing is stored and no event is posted.
                                UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
                                if (userInfo != null) {
                                    userInfo.setName(name);
                                    UserInfoUtils.cacheUserInfo(userInfo);
                                    EventBus.getDefault().post(new GengXinTouXiang("xingming"));
                                }
                            }


                            @Override
                            public void onFailed(String error) {
                                // The name shown goes back to the one saved.
                                UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
                                if (userInfo != null) {
                                    tvName.setText(userInfo.getName());
                                    tvAccount.setText(userInfo.getName());
                                }
                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                    }
                });
                break;
            case R.id.bt_address:
                // The listener is set after show(), and a new one replaces the old on every click,
                // so only the latest click's handler reacts to a selection.
                areaRollDialog.show();
                areaRollDialog.setOnClickDataListener(new AreaRollDialog.OnClickDataListener() {
                    @Override
                    public void onSuccess() {
                        // Nothing is saved unless the first-level area has a name. The three
                        // levels are joined with "-", so picks A, B and C give "A-B-C", and that
                        // same text is sent as "addr".
                        if (!TextUtils.isEmpty(areaRollDialog.getAreaProv1().getName())) {
                            tvAddress.setText(areaRollDialog.getAreaProv1().getName() + "-" + areaRollDialog.getAreaProv2().getName() + "-" + areaRollDialog.getAreaProv3().getName());
                            ParamsMap paramsMap = new ParamsMap();
                            paramsMap.put("addr", tvAddress.getText().toString());
                            UserInfoFactory.updateUserInfo(MainActivity.this, paramsMap, new HttpResponseCallBack() {
                                @Override
                                public void onSuccess(String response) {
                                    UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
                                    if (userInfo != null) {
                                        // Stores the text tvAddress shows when the reply arrives;
                                        // a failed request changes neither the cache nor the view.
                                        userInfo.setAddr(tvAddress.getText().toString());
                                        UserInfoUtils.cacheUserInfo(userInfo);

                                    }
                                }


                                @Override
                                public void onFailed(String error) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.bt_collect:
                IntentUtil.redirectToNextActivity(this, CollectActivity.class);
                break;
            case R.id.bt_set:
                IntentUtil.redirectToNextActivity(this, SetActivity.class);
                break;
            case R.id.iv_contact:
                DialogUtils.showContactDialog(this);
                break;
            case R.id.iv_heads:
                // A fresh handler is made on each tap. If either permission is missing they are
                // requested and onRequestPermissionsResult carries on; otherwise selection starts
                // right away.
                imgHandler = new ImgHandler(this);
                //检查相机使用权限
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED
                        ) {
                    imgHandler.getPersimmions();
                } else {
                    imgHandler.selectImg();
                }
                break;

            case R.id.bt_exit:
                // Logout clears the cached user, starts LoginActivity, and then finishes every
                // activity tracked by BaseApp, this one included.
                isDrawer = false;
                UserInfoUtils.clearUserInfo();
                IntentUtil.redirectToNextActivity(this, LoginActivity.class);
                isDrawer = false;
                for (Activity activity : BaseApp.getActivities()) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An album pick and a camera shot at the handler's URI both go on to cropping.
        if (requestCode == ImgHandler.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            // 获取手机相册中的返回的图片URI
            Uri uri = data.getData();
            imgHandler.startPhotoZoom(uri);
        }


        if (requestCode == ImgHandler.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera result is read from the URI the handler created, not from the returned
            // Intent.
            Uri uri = imgHandler.getImageUri();
            imgHandler.startPhotoZoom(uri);
        }
        //chuli zhao pian hui diao
        if (requestCode == ImgHandler.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                String fileName = System.currentTimeMillis() + "_temp.jpg";
                File tempFile = imgHandler.saveTempFile(fileName, photo);
                uploadHeadImg(tempFile.getAbsolutePath());
            }
        }
    }

    /**
     * Fills the drawer from one entity: level text is R.string.lv followed by the level, points
     * are followed by R.string.jifen, and the avatar loads without cache using icon_touxiang2 as
     * the placeholder.
     */
    private void showData(UserInfoEntity entity) {
        tvAccount.setText(entity.getName());
        tvAddress.setText(entity.getAddr());
        tvDengji.setText(getString(R.string.lv) + entity.getLv());
        tvName.setText(entity.getName());
        tvMobile.setText(entity.getMobile());
        tvJifen.setText(entity.getIntegral() + getString(R.string.jifen));
        XImageLoaderUtils.loadCircleNoCache(this, ImgUrlUtils.getUploadImgUrl(entity.getHeadUrl()), ivHead, R.mipmap.icon_touxiang2);
        // "1" turns the switch off and "2" turns it on, matching onCheckedChanged. An empty or
        // other value leaves the switch as it was.
        if (!TextUtils.isEmpty(entity.getSex())) {
            switch (entity.getSex()) {
                case "1":
                    switchButton.setChecked(false);
                    break;
                case "2":
                    switchButton.setChecked(true);
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer closed the back key goes to the double-press exit below and is not
        // passed on; with it open, onBackPressed closes the drawer.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mDrawerLayout.isDrawerOpen(Gravity.START)) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static, so it is shared by all instances. It stays true for 2000 ms after the first back
     * press; any message handled by mHandler clears it.
     */
    private static boolean isExit = false;

    /**
     * Created as a field, so it is built on the main thread and its message runs there, where
     * exit() also reads isExit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;

        }
    };

    /**
     * The first call shows a toast and arms the 2000 ms reset. A second call inside that window
     * finishes every tracked activity. Both paths clear isDrawer.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            XToastUtil.showToast(MainActivity.this, getString(R.string.exit_toast));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            for (Activity activity : BaseApp.getActivities()) {
                activity.finish();
            }
        }
        isDrawer = false;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press for itself; only with it closed does the default
        // handling run.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Checked sends "2" and unchecked sends "1" as "sex", the same mapping showData reads. The
     * cache takes the new value only when the server reports success.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String sex = "";
        if (isChecked) {
            sex = "2";
        } else {
            sex = "1";
        }
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.put("sex", sex);
        // sex is assigned twice, so it is not effectively final; this copy lets the anonymous
        // callback capture it.
        final String finalSex = sex;
        UserInfoFactory.updateUserInfo(this, paramsMap, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.setSex(finalSex);
                    UserInfoUtils.cacheUserInfo(userInfo);
                }
            }


            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    private void uploadHeadImg(final String path) {

        // The server's reply is parsed as ResultData<ShangChuanTouXiangCGBean>. Its headUrl is
        // cached and loaded into ivHead, and the local path is posted as the event payload.
        UserInfoFactory.loadFile(this, path, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                ResultData<ShangChuanTouXiangCGBean> resultData = new Gson().fromJson(response, new
                        TypeToken<ResultData<ShangChuanTouXiangCGBean>>() {
                        }.getType());
                UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.setHeadUrl(resultData.getData().getHeadUrl());
                    UserInfoUtils.cacheUserInfo(userInfo);
                }
                XImageLoaderUtils.loadCircleNo(MainActivity.this, ImgUrlUtils.getUploadImgUrl(resultData.getData().getHeadUrl()), ivHead, R.mipmap.icon_touxiang2);
                // The event carries the local file path, not the server's headUrl.
                EventBus.getDefault().post(new GengXinTouXiang(path));

            }

            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Opens the drawer on linSlide with animation, or closes all drawers, as asked by the
     * OpenMenuCallback caller.
     */
    @Override
    public void onPen(boolean open) {
        if (open) {
            mDrawerLayout.openDrawer(linSlide, true);
        } else {
            mDrawerLayout.closeDrawers();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are checked on the first pass, which ends the loop, so selectImg() or
        // the toast comes once however many permissions were asked.
        for (int i = 0; i < permissions.length; i++) {
            //如果同时允许改相机和存储权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                imgHandler.selectImg();
                //如果拒绝了相机和存储权限
            } else {
                XToastUtil.showToast(this, "请同时打开相机/存储权限");
            }
            break;
        }
    }

    private void getUserInfo() {
        // Sends no parameters. Only a code of 0 with non-null data updates the cache and the
        // drawer and posts the event; any other reply or a failure leaves all three untouched.
        HttpUtils.post(this, "https://203.0.113.1:3000/user/info", null, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                ResultData<UserInfoEntity> resultData = new Gson().fromJson(response, new TypeToken<ResultData<UserInfoEntity>>() {
                }.getType());
                if (resultData.getCode() == 0) {
                    if (resultData.getData() != null) {
                        UserInfoUtils.cacheUserInfo(resultData.getData());
                        showData(resultData.getData());
                        EventBus.getDefault().post(new GengXinTouXiang("xingming"));
                    }

                }
            }

            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

}
