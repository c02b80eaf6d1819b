/*
 * A full-screen image viewer that opens from a thumbnail and animates back to it on exit. show()
 * stores the tapped thumbnail's on-screen geometry in the static mInfo, then starts the activity
 * with the image list and start index as extras and no window transition. onCreate builds the
 * whole view tree in code and hands the extras and mInfo to the pager adapter. Each time a page
 * becomes primary, the adapter updates the counter, loads that page's image into its PhotoView and
 * sets a long press that saves the image to external storage through xUtils. Back press fades the
 * background and counter while the current PhotoView animates toward mInfo, and the end of the
 * fade finishes the activity.
 */
package com.bradera.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.frame.pager.HackyViewPager;
import com.frame.utils.XImageLoaderUtils;
import com.frame.utils.XToastUtil;
import com.bradera.app.R;
import com.bradera.app.ui.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ImagePlayActivity extends AppCompatActivity {
    /**
     * The images to show, read from the "images" extra and handed to the adapter, which indexes it
     * by page position.
     */
    private ArrayList<ImageEntity> mDatas;
    /**
     * Static because show() captures the thumbnail's Info before this activity exists; onPause
     * clears it to null once the activity is finishing.
     */
    private static Info mInfo;
    private TextView imageCursor;
    private SamplePagerAdapter samplePagerAdapter;
    private HackyViewPager mViewPager;
    public ProgressBar mProgressBar;
    public TextView mProgressBarText;
    /**
     * The two fades are shared by the background and the counter label, and out's listener ends
     * the activity, so finishing depends on this animation completing.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private View mBg;
    private int mPosition;
    /**
     * Set to false by the first call to out(), so repeated back presses cannot restart the exit
     * animation.
     */
    private boolean canAnimateOut = true;
    private ImageView ivBack;

    /**
     * External storage root with a trailing separator; file names are appended directly, giving
     * for example root + "12345.jpg".
     */
    private final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout frame= new FrameLayout(this);
        mViewPager = new HackyViewPager(this);
        // Keeps up to three pages on each side instantiated; images are still loaded only for the
        // primary page, in setPrimaryItem.
        mViewPager.setOffscreenPageLimit(3);
        mBg = new View(this);
        in.setDuration(300);
        out.setDuration(300);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The counter is hidden before finish so it does not reappear once the fade ends.
                imageCursor.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageCursor = new TextView(this);
        mBg.setBackgroundColor(Color.BLACK);
        // Insertion order sets the drawing order: black background at the bottom, then the pager,
        // then the counter, progress bar, progress text and back icon on top.
        frame.addView(mBg, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frame.addView(mViewPager);
        ivBack = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The margin values are pixels, so the top offset does not scale with screen density.
        params.setMargins(0, 60, 10, 0);
        ivBack.setImageResource(R.drawable.ic_write_back);
        ivBack.setLayoutParams(params);
        mProgressBar = new ProgressBar(this);
        FrameLayout.LayoutParams pams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pams.gravity = Gravity.CENTER;
        mProgressBarText = new TextView(this);
        mProgressBar.setLayoutParams(pams);
        // The progress bar and its text share one centered params object, so they overlap in the
        // middle of the screen.
        mProgressBarText.setLayoutParams(pams);
        imageCursor.setGravity(Gravity.RIGHT | Gravity.TOP);
        imageCursor.setBackgroundResource(R.drawable.bg_gary_img_num);
        // ARGB value with alpha 0x80, which is roughly half-transparent white.
        imageCursor.setTextColor(0x80FFFFFF);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.RIGHT | Gravity.TOP;
        params2.setMargins(0, 60, 10, 0);
        imageCursor.setLayoutParams(params2);
        frame.addView(imageCursor);
        frame.addView(mProgressBar);
        frame.addView(mProgressBarText);
        frame.addView(ivBack);
        setContentView(frame);
        mDatas = getIntent().getParcelableArrayListExtra("images");
        // Defaults to page 0 when the extra is absent.
        mPosition = getIntent().getIntExtra("position", 0);
        // Passes the mInfo that show() captured before launch; out() reads the static field
        // directly.
        samplePagerAdapter = new SamplePagerAdapter(mPosition, mInfo, mDatas, imageCursor, mProgressBarText, mProgressBar);
        imageCursor.setAnimation(in);
        mBg.startAnimation(in);
        mViewPager.setAdapter(samplePagerAdapter);
        // Jumps to the start page; the pager then calls setPrimaryItem for it, which loads the
        // image.
        mViewPager.setCurrentItem(mPosition);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes at once and skips the animation back to the thumbnail that out() runs.
                finish();
            }
        });
    }

    /**
     * Start Activity
     */
    public static void show(Activity activity, ImageView o, ArrayList<ImageEntity> imgs, int position) {

        try {
            Intent intent = new Intent(activity, ImagePlayActivity.class);
            intent.putParcelableArrayListExtra("images", imgs);
            intent.putExtra("position", position);
            // When no thumbnail view is given, mInfo is left unchanged.
            if (o != null) {
                mInfo = PhotoView.getImageViewInfo(o);
            }
            activity.startActivity(intent);
            // Suppresses the window transition so the PhotoView animation is the only visible one.
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.isFinishing()) {
            // Also suppresses the closing window transition, so the viewer disappears right after
            // its own fade.
            overridePendingTransition(0, 0);
            // Only when finishing, so after the app is backgrounded and resumed out() still
            // animates toward the thumbnail.
            mInfo = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through out() instead of super, so the activity finishes only when the
        // fade ends.
        out();
    }

    // 退出动画
    private void out() {
        if (canAnimateOut) {
            canAnimateOut = false;
            imageCursor.setAnimation(out);
            mBg.startAnimation(out);
            // Turns off zoom gestures on the current photo and swiping on the pager, so the page
            // cannot change while it animates back.
            samplePagerAdapter.getmPhotoView().disenable();
            mViewPager.setScanScroll(false);
            // Moves the current image toward the thumbnail geometry, then hides the pager so it
            // does not reappear under the fading background.
            samplePagerAdapter.getmPhotoView().animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    mViewPager.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Downloads url into external storage under fileName and reports the result with a toast.
     */
    private void downloadFile(final Context context, String url, String fileName) {
        // An existing file at the target path skips the download and shows a toast instead; long
        // presses that reuse the name computed in loadIndex find the earlier file.
        if (!fileIsExists(BASE_PATH + fileName)) {

            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(BASE_PATH + fileName);
            params.setAutoRename(true);
            // The download runs on its own PriorityExecutor instead of the library's default one.
            params.setExecutor(new PriorityExecutor(2, true));
            x.http().get(params, new Callback.ProgressCallback<File>() {

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(File result) {
                    //提示下载成功
                    XToastUtil.showToast(context, "文件保存到" + result.getPath());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    //提示下载失败
                    XToastUtil.showToast(context, "下载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onFinished() {
                }
            });
        }else{
            //提示图片已存在
            XToastUtil.showToast(context,"图片已存在");
        }
    }

    /**
     * 判断文件是否存在
     * @param strFile 文件路径
     */
    private boolean fileIsExists(String strFile) {
        // Any exception while checking is reported as "not existing", so the download goes ahead.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * An inner class, so it can call the activity's downloadFile and getApplicationContext.
     */
    private class SamplePagerAdapter extends PagerAdapter {
        private final int mPosition;
        private final Info mInfo;
        private final ArrayList<ImageEntity> mDatas;
        private TextView imageCursor;
        /**
         * The view of the current primary page, replaced on each setPrimaryItem; out() reads it
         * through getmPhotoView.
         */
        private PhotoView mPhotoView;
        private final TextView mProgressBarText;
        public ProgressBar mProgressBar;
        /**
         * Never read.
         */
        boolean isFalst = true;

        public SamplePagerAdapter(int mPosition, Info mInfo, ArrayList<ImageEntity> mDatas, TextView imageCursor, TextView mProgressBarText, ProgressBar mProgressBar) {
            this.mPosition = mPosition;
            this.mInfo = mInfo;
            this.mDatas = mDatas;
            this.imageCursor = imageCursor;
            this.mProgressBarText = mProgressBarText;
            this.mProgressBar = mProgressBar;
        }

        @Override
        public int getCount() {
            // A missing list yields zero pages instead of throwing.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Creates an empty, gesture-enabled view; its image is loaded only when the page
            // becomes primary.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager may call this more than once for the same page, and each call reloads the
            // image and recomputes the save name.
            mPhotoView = ((PhotoView) object);
            loadIndex(position);
        }

        public PhotoView getmPhotoView() {
            return mPhotoView;
        }

        private void loadIndex(int position) {
            // The counter is 1-based: position 0 of five images shows "1/5".
            imageCursor.setText((position + 1) + "/" + mDatas.size());
            final String url = mDatas.get(position).image;
            // Hides the progress widgets whenever a page becomes primary.
            mProgressBar.setVisibility(View.GONE);
            mProgressBarText.setVisibility(View.GONE);
            XImageLoaderUtils.loadFitImage(getApplicationContext(),url,mPhotoView);
            // The name comes from the current time in milliseconds when the page loads, and the
            // long-press listener captures it.
            final String images = System.currentTimeMillis() + ".jpg";
            mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    downloadFile(getApplicationContext(), url, images);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so an identity check
            // matches them.
            return view == object;
        }
    }
}
