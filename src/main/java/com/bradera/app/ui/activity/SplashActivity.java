/*
 * Shows a full-screen launch screen that asks the server for advert entries: type "1" on the app's
 * first start and type "2" otherwise. For type "1" the entries become swipeable guide pages with
 * dot indicators and a button to login. For type "2" the first entry's image is shown with a
 * three-second countdown. A failed or empty reply goes straight on through btnClick, which cancels
 * any countdown through the handler, then opens home when a token is stored and login when not.
 * typeLeiXin is set before the request so the callback can pick its branch; showGuideView fills
 * mViews, mPoints and button, which the pager adapter and listener then read.
 */
package com.bradera.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.XAppUtil;
import com.frame.utils.XImageLoaderUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.entity.AdvEntity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.TimeCountSplashUtil;
import com.bradera.app.utils.UITools;
import com.bradera.app.utils.UserInfoUtils;

import java.util.List;

public class SplashActivity extends Activity {

    private ViewPager viewPager;
    private ViewGroup pagerNum;
    /**
     * One dot per guide entry; the dot whose index matches the selected page gets the solid
     * background.
     */
    private ImageView[] mPoints;
    /**
     * Prebuilt page views, one per guide entry, handed out as is by ViewPagerAdapter.
     */
    private ImageView[] mViews;
    private Button button;
    private TextView tvTime;
    private ImageView imageView;
    private TimeCountSplashUtil timeCountUtil;
    /**
     * Last message sent to handler; onDestroy only clears pending code-99 messages once this is
     * non-null.
     */
    private Message message;
    /**
     * Holds "1" or "2", fixed before the request so the response callback knows which screen to
     * build.
     */
    private String typeLeiXin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        //获得窗口对象
        Window window = getWindow();
        //设置Flag标识
        window.setFlags(flag, flag);
        // The window flags are set before this layout is inflated; tvTime and imageView come from
        // this layout, which showGuideView later replaces.
        setContentView(R.layout.activity_splash);

        tvTime = (TextView) findViewById(R.id.tv_time);
        imageView = (ImageView) findViewById(R.id.tv_qidong);

        // Kept hidden until the advert branch has an image to show, so a skip or guide path never
        // shows an empty timer.
        tvTime.setVisibility(View.GONE);


        // Both paths call the same endpoint and differ only in the type parameter.
        if (XAppUtil.isFirstStart(this, getPackageName())) {
            //显示引导页面加图片
            typeLeiXin = "1";
            getData(typeLeiXin);
        } else {
            //显示启动广告
            typeLeiXin = "2";
            getData(typeLeiXin);
        }

    }


    /**
     * Sends type as the only parameter; the callback parses the reply and chooses guide pages,
     * advert, or an immediate skip.
     */
    public void getData(String type) {

        ParamsMap params = new ParamsMap();
        params.put("type", type);
        HttpUtils.post(this, "https://203.0.113.10:3000/advert/home/list", params,
                false, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The TypeToken keeps the nested generic type, so data comes back as a
                        // List of AdvEntity and not raw maps.
                        ResultData<List<AdvEntity>> resultData = new Gson().fromJson(
                                result, new TypeToken<ResultData<List<AdvEntity>>>() {
                                }.getType());
                        // Nothing is shown unless code is 0 and at least one entry exists;
                        // otherwise the splash goes on at once, as a skip does.
                        if (resultData.getCode() == 0 && resultData.getData() != null && resultData.getData().size() > 0) {
                            // Compares the field, not the type argument; both hold the same value
                            // because onCreate sets the field just before calling getData.
                            if (typeLeiXin.equals("1")) {
                                //显示引导页面加图片
                                showGuideView(resultData.getData());
                            } else if (typeLeiXin.equals("2")) {
                                //显示启动广告
                                XImageLoaderUtils.load(SplashActivity.this, ImgUrlUtils.getUploadImgUrl(resultData.getData().get(0).getImageUrl()), imageView);
                                //倒计时3秒
                                tvTime.setVisibility(View.VISIBLE);
                                // The countdown runs 3000 ms in total with a 1000 ms interval and
                                // is handed tvTime to draw on.
                                timeCountUtil = new TimeCountSplashUtil(SplashActivity.this, 3000, 1000, tvTime);
                                timeCountUtil.start();


                                // obj true is read by the handler as keepCountdown, so this
                                // message leaves the running timer alone; only the false sent by
                                // btnClick cancels it.
                                message = new Message();
                                message.what = 99;
                                message.obj = true;
                                handler.sendMessage(message);

                            }

                        } else {
                            // A non-zero code or an empty list is handled like a skip, so the user
                            // is never left on a blank splash.
                            btnClick(tvTime);
                        }
                    }

                    @Override
                    public void onFailed(String err) {
                        // A network or server failure also skips straight to the next screen.
                        btnClick(tvTime);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Sends obj false first, so the handler cancels any running countdown before this activity
     * finishes.
     */
    public void btnClick(View v) {

        message = new Message();
        message.what = 99;
        message.obj = false;
        handler.sendMessage(message);

        //跳过启动页后
        if (!TextUtils.isEmpty(UserInfoUtils.getToken())) {
            startHomeActivity();
        } else {
            startLoginActivity();
        }
    }

    /**
     * Replaces the splash layout, so tvTime and imageView from onCreate are no longer on screen.
     */
    private void showGuideView(List<AdvEntity> listData) {
        setContentView(R.layout.activity_guide_view);
        viewPager = (ViewPager) findViewById(R.id.guide_view);
        pagerNum = (ViewGroup) findViewById(R.id.guide_pager_num);
        // This button always leads to login, whether or not a token is stored.
        button = (Button) findViewById(R.id.ll_ljjr);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startLoginActivity();
            }
        });

        // Each pass sets the button's visibility, so the last pass wins; with 3 entries it goes
        // GONE, GONE, then VISIBLE.
        mViews = new ImageView[listData.size()];
        for (int i = 0; i < mViews.length; i++) {
            if (i == mViews.length - 1) {
                button.setVisibility(View.VISIBLE);
                ImageView imageView = new ImageView(SplashActivity.this);
                XImageLoaderUtils.load(this, ImgUrlUtils.getUploadImgUrl(listData.get(i).getImageUrl()), imageView);
                mViews[i] = imageView;
            } else {
                button.setVisibility(View.GONE);
                ImageView imageView = new ImageView(SplashActivity.this);
                XImageLoaderUtils.load(this, ImgUrlUtils.getUploadImgUrl(listData.get(i).getImageUrl()), imageView);
                mViews[i] = imageView;
            }
        }

        // 实例化装ImageView数组
        mPoints = new ImageView[listData.size()];

        // Each dot is 7 dp square with a 10 px left margin; dot 0 starts solid to match page 0
        // selected below.
        for (int i = 0; i < mPoints.length; i++) {
            ImageView point = new ImageView(SplashActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UITools.dip2px(SplashActivity.this, 7f), UITools.dip2px(SplashActivity.this, 7f));
            params.setMargins(10, 0, 0, 0);
            point.setLayoutParams(params);
            mPoints[i] = point;
            if (i == 0) {
                mPoints[i].setBackgroundResource(R.drawable.bg_point_gray_solid_circle);
            } else {
                mPoints[i].setBackgroundResource(R.drawable.bg_point_gray_circle);
            }
            pagerNum.addView(point);
        }
        // mViews and mPoints are filled above because the adapter and listener read them straight
        // away.
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPagerListener());

        viewPager.setCurrentItem(0);

    }

    /**
     * Pages are the prebuilt ImageViews, so instantiateItem returns the view itself and
     * isViewFromObject can compare by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager vp = (ViewPager) container;
            // Only detaches the view from the pager; mViews still holds it, so the same view is
            // re-added when the page comes back.
            vp.removeView(mViews[position]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Ties the button to the position being instantiated: it shows when the last page is
            // created and hides for any other.
            if (position == mViews.length - 1) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            ViewPager vp = (ViewPager) container;
            // The view is inserted at child index 0 of the pager.
            vp.addView(mViews[position], 0);
            return mViews[position];
        }
    }

    public class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Example with 4 pages and position 2: dots 0, 1 and 3 get the hollow background and dot 2
         * the solid one.
         */
        @Override
        public void onPageSelected(int position) {
            // 设置底部小点选中状态
            for (int i = 0; i < mPoints.length; i++) {
                if (i == position) {
                    mPoints[i].setBackgroundResource(R.drawable.bg_point_gray_solid_circle);
                } else {
                    mPoints[i].setBackgroundResource(R.drawable.bg_point_gray_circle);
                }
            }
        }

    }

    /**
     * finish() removes the splash, so Back from login does not return here.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same as the login path: the splash is finished after starting MainActivity.
     */
    private void startHomeActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Drops pending code-99 messages so the handler does not act after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (message != null) {
            handler.removeMessages(99);
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so messages
     * run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message sent here carries a Boolean in obj, and it is unboxed before what is
            // checked.
            boolean keepCountdown = (boolean) msg.obj;

            if (msg.what == 99) {
                //点击跳过时取消倒计时
                // timeCountUtil exists only once the advert branch has run; skipping earlier
                // or from the guide screen reaches here with it still null.
                if (!keepCountdown && timeCountUtil != null) {
                    timeCountUtil.cancel();
                }
            }
        }
    };


}
