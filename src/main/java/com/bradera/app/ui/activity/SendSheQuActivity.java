/*
 * Builds a post from typed text and album pictures, then sends them as one multipart POST. The
 * uploads list is the shared state: onActivityResult appends a cached file for each pick,
 * showImages prunes entries marked deleted and redraws the row, and sendSheQu reads whatever is
 * left. Tapping iv_add starts the album pick and bt_sure sends the post. Sending requires
 * non-empty text. On code 0 a SendSheQuCGEntity event goes out and the screen closes; on any other
 * code the server message is shown and the input is kept.
 */
package com.bradera.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.frame.utils.XImageLoaderUtils;
import com.frame.utils.XToastUtil;
import com.frame.utils.XViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpRequestParams;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.SendSheQuCGEntity;
import com.bradera.app.ui.entity.UploadEntity;
import com.bradera.app.utils.ImgHandler;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Publishes a community post with the pictures picked from the album. On success
 * InteractiveFragment is told to reload through SendSheQuCGEntity and the screen closes.
 */
@ContentView(R.layout.activity_send_she_qu)
public class SendSheQuActivity extends BaseActivity {

    /**
     * The post text; it must not be empty for the post to be sent.
     */
    @ViewInject(R.id.et_content)
    private EditText etContent;
    /**
     * Thumbnail row; it is emptied and rebuilt on every showImages call.
     */
    @ViewInject(R.id.ll_img)
    private LinearLayout llImg;
    @ViewInject(R.id.bt_sure)
    private Button btSure;
    /**
     * Created in initView; opens the album and writes the picked pictures to temporary files.
     */
    private ImgHandler imgHandler;
    // the picked pictures, in the order they are shown and sent
    private List<UploadEntity> uploads = new ArrayList<>();

    @Override
    public void initView() {
        setTitle(getString(R.string.send_shequ_title));
        imgHandler = new ImgHandler(this);
    }

    @Override
    public void getData() {

    }

    /**
     * xUtils binds both view ids to this private method through the annotation.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.iv_add, R.id.bt_sure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                imgHandler.openAlbum();
                break;
            case R.id.bt_sure:
                // TextUtils.isEmpty checks only for null or zero length, so text made only of
                // spaces still passes and is sent.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_content));
                    return;
                }
                // With no pictures picked, the request carries only the content field.
                sendSheQu();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An album pick: the picture is kept as a file in the cache dir.
        if (requestCode == ImgHandler.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            // The try-with-resources block closes the picked picture's stream, whether decoding
            // succeeds or throws.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                UploadEntity entity = new UploadEntity();
                // The nanoTime prefix gives every pick its own file name, so picking the same
                // picture twice yields two files and two entries.
                entity.path = imgHandler.saveTempFile(System.nanoTime() + "_shequ.jpg", bitmap).getAbsolutePath();
                uploads.add(entity);
                showImages();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a thumbnail for each picture; a tapped thumbnail marks its picture deleted, which
     * takes it out of the list.
     */
    private void showImages() {
        // Clearing first keeps a redraw from stacking thumbnails on top of the previous ones.
        llImg.removeAllViews();
        // Each thumbnail is an 80dp square, converted to pixels for the current screen density.
        int size = XViewUtil.getPxByDp(this, 80);
        for (Iterator<UploadEntity> it = uploads.iterator(); it.hasNext(); ) {
            final UploadEntity entity = it.next();
            if (entity.isdel) {
                // Removing through the iterator allows deletion during the loop without a
                // ConcurrentModificationException.
                it.remove();
                continue;
            }
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = XViewUtil.getPxByDp(this, 8);
            llImg.addView(iv, params);
            XImageLoaderUtils.load(this, entity.path, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, tapping the second of three thumbnails marks it, and the redraw
                    // leaves the first and third in uploads.
                    entity.isdel = true;
                    showImages();
                }
            });
        }
    }

    private void sendSheQu() {
        // HttpUtils.post rewrites this URL and adds the token header before sending.
        HttpRequestParams params = new HttpRequestParams("https://203.0.113.10:3000/interact/add");
        params.addBodyParameter("content", etContent.getText().toString());
        for (UploadEntity entity : uploads) {
            // Every picture is sent under the same key "images", one part per file, in list order.
            params.addBodyParameter("images", new File(entity.path));
        }
        // Multipart is needed for the File body parameters to be sent as file parts.
        params.setMultipart(true);
        HttpUtils.post(this, params, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // Raw ResultData: only the code and message are read, whatever data comes back.
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getCode() == 0) {
                    // Subscribers reload their list when this event arrives.
                    EventBus.getDefault().post(new SendSheQuCGEntity("fbcg"));
                    // The screen closes only after a successful response; on failure the text and
                    // pictures stay for another try.
                    finish();
                } else {
                    XToastUtil.showToast(SendSheQuActivity.this, resultData.getMsg());
                }
            }

            @Override
            public void onFailed(String errorStr) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
