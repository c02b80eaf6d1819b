/*
 * Loads one record, chosen by the "did" intent extra, and shows its avatar, name, time, title,
 * view count, like count and HTML body. getData fills the views and stores the like count in
 * giveNumber. Tapping the like label calls dianZanLoad, which posts a like; when the server
 * answers code 0, it raises giveNumber by one and shows the new value. setWeb renders the body in
 * a WebView that uses fixed settings, keeps link loads inside the view and cancels on SSL errors.
 */
package com.bradera.app.ui.activity;

import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.XImageLoaderUtils;
import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.entity.ShiXinDetailsBean;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.TimeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_discredit_details)
public class DiscreditDetailsActivity extends BaseActivity {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_kan)
    private TextView tv_kan;

    @ViewInject(R.id.tv_zan)
    private TextView tv_zan;

    @ViewInject(R.id.mWebView)
    private WebView mWebView;
    /**
     * Record id from the intent, sent as did by both the detail request and the like request.
     */
    private String did;
    /**
     * Like count shown on tv_zan. It is parsed from the detail response and then raised locally
     * after each accepted like, without fetching the count again.
     */
    private int giveNumber;

    @ViewInject(R.id.tv_content)
    private TextView tvContent;

    @Override
    public void initView() {
        did=getIntent().getStringExtra("did");
        tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dianZanLoad();
            }
        });
    }

    @Override
    public void getData() {
        ParamsMap paramsMap=new ParamsMap();
        paramsMap.put("did",did);
        HttpUtils.post(this, "https://203.0.113.10:3000/dishonesty/info", paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                ResultData<ShiXinDetailsBean> resultData=gson.fromJson(result,new TypeToken<ResultData<ShiXinDetailsBean>>(){}.getType());
                if(resultData.getCode()==0){
                    if(resultData.getData()!=null){
                        XImageLoaderUtils.loadCircle(DiscreditDetailsActivity.this, ImgUrlUtils.getUploadImgUrl(resultData.getData().getHeadUrl()), iv_head, R.mipmap.icon_touxiang2);
                        tv_name.setText(resultData.getData().getName());
                        tv_time.setText(TimeUtils.toNYRSF(resultData.getData().getCreateAt()));
                        tv_title.setText(resultData.getData().getTitle());
                        tv_kan.setText(resultData.getData().getBrowseNumber());
                        // The like count arrives as a string. parseInt throws
                        // NumberFormatException on a non-numeric value such as an empty string.
                        giveNumber=Integer.parseInt(resultData.getData().getGiveNumber());
                        // Shown from the raw string, e.g. "12", while giveNumber holds 12 for
                        // later increments.
                        tv_zan.setText(""+resultData.getData().getGiveNumber());
                        setWeb(resultData.getData().getContent());
                    }
                }else{
                    XToastUtil.showToast(DiscreditDetailsActivity.this,resultData.getMsg());
                }
            }

            @Override
            public void onFailed(String errorStr) {
                // Unlike the like request, a failed detail load reports its error text to the
                // user.
                XToastUtil.showToast(DiscreditDetailsActivity.this,errorStr);
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Wraps the body in a minimal HTML page whose style stretches images to full width and sets a
     * 1.5 line height. It then loads the page against the server's base URL so that relative links
     * and image paths resolve there.
     */
    private void setWeb(String content) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Single-column layout, a fixed encoding and disabled zoom make the body read as one
        // column at one scale.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultFontSize(18);
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);

        // 设置内容自适应屏幕宽度
        webSettings.setUseWideViewPort(true);
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);

        // 图片自适应
        webSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No http resource inside the https page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Set before the content is loaded so that the first navigation and any redirect already
        // go through this client.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 所有的链接跳转[包括重定向的链接]，都必须响应固定的页面，不能变化到系统的浏览器
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();// 证书校验失败时不加载
            }
        });
        /**
         * web网址
         */
        mWebView.loadDataWithBaseURL("https://203.0.113.10:3000", "<!DOCTYPE html><html><style>img{width:100%;}body{line-height:1.5;}</style><body>" + content + "</body></html>", "text/html", "utf-8", null);
    }
    /**
     * Posts a like for the current did. The count on screen changes only when the server answers
     * code 0; otherwise its message is toasted. Each tap sends a new request.
     */
    protected void dianZanLoad() {
        ParamsMap paramsMap=new ParamsMap();
        paramsMap.put("did",did);
        HttpUtils.post(this, "https://203.0.113.10:3000/dishonesty/give", paramsMap, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                ResultData<String> resultData=gson.fromJson(result,new TypeToken<ResultData<String>>(){}.getType());
                if(resultData.getCode()==0){
                    // For example, 12 becomes 13, and the label is redrawn from this counter, not
                    // from the server.
                    giveNumber=giveNumber+1;
                    tv_zan.setText(""+giveNumber);
                    XToastUtil.showToast(DiscreditDetailsActivity.this,"点赞成功");
                }else{
                    XToastUtil.showToast(DiscreditDetailsActivity.this,resultData.getMsg());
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
