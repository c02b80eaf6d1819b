/*
 * Shows one goods item fetched by the id passed in the launching intent, and lets the user toggle
 * whether it is collected. initView reads the id and starts the image slider, then getData posts
 * the id and, on a zero code, fills the text views, the price tag, the collect label, the slider
 * pages and a web view holding the HTML description. The loaded entity and the string state
 * isCollect ("1" while the label offers to add, "2" otherwise) are shared with the click handler.
 * That handler posts to the add or remove endpoint depending on that state and flips it only when
 * the server answers with code zero. Tapping a slider image opens ImagePlayActivity on the full
 * list of image URLs.
 */
package com.bradera.app.ui.activity;

import android.net.http.SslError;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.pager.XSlidingPlayView;
import com.frame.utils.XImageLoaderUtils;
import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.GoodsDetailsEntity;
import com.bradera.app.ui.entity.ImageEntity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.utils.DialogUtils;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_details)
public class GoodsDetailsActivity extends BaseActivity {


    /**
     * Intent extra key under which callers pass the goods id that is read into sysNo.
     */
    public static final String GOODS_ID = "GOODS_ID";

    /**
     * Goods id from the intent; it stays null when the extra is absent, and it is sent as the
     * "cid" parameter of the detail request.
     */
    private String sysNo;

    /**
     * Collect state, either "1" or "2" once details load; it is empty until then, which makes a
     * tap on the collect label do nothing.
     */
    private String isCollect ;
    /**
     * Loaded entity; the click handler sends its cid rather than sysNo, and skips any request
     * while this is null.
     */
    private GoodsDetailsEntity goodsDetailsEntity ;


    @ViewInject(R.id.xSlidingPlayView)
    protected XSlidingPlayView xSlidingPlayView;
    @ViewInject(R.id.tv_title)
    protected TextView tvTitle;
    @ViewInject(R.id.tv_factory_name)
    protected TextView tvFactoryName;
    @ViewInject(R.id.tv_desc)
    protected TextView tvDesc;
    @ViewInject(R.id.tv_number)
    protected TextView tvNumber;
    @ViewInject(R.id.tv_pager)
    protected TextView tvPager;

    @ViewInject(R.id.tv_total_pager)
    protected TextView tvTotalPager;
    @ViewInject(R.id.tv_add_collect)
    protected TextView tvAddCollect;


    //在线客服
    @ViewInject(R.id.iv_contact)
    private ImageView ivContact;

    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.iv_price_tag)
    private ImageView ivPriceTag ;
    @ViewInject(R.id.mWebView)
    protected WebView mWebView;

    @Override
    public void initView() {


        if (getIntent()!=null){

            sysNo = getIntent().getStringExtra(GOODS_ID);

        }

        // The pages themselves are added later, in getData's success callback.
        xSlidingPlayView.startPlay();


    }

    @Override
    public void getData() {
        // Posts the id from the intent; failure and completion callbacks are empty, so a failed
        // request leaves the views unchanged.
        ParamsMap map = new ParamsMap();
        map.put("cid",sysNo);
        HttpUtils.post(this, "https://203.0.113.10:3000/commodity/info", map, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String data) {

                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // GoodsDetailsEntity inside ResultData instead of a plain map.
                ResultData<GoodsDetailsEntity> dataModel = new Gson().fromJson(data, new TypeToken<ResultData<GoodsDetailsEntity>>() {
                }.getType());

                // Only code 0 fills the screen; any other code toasts the server message, and code
                // 0 with null data changes nothing.
                if (dataModel.getCode() == 0) {
                    if (dataModel.getData() != null) {
                        goodsDetailsEntity = dataModel.getData() ;
                        // This value is replaced below, since both collect branches assign
                        // isCollect.
                        isCollect = dataModel.getData().getBargain();
                        tvTitle.setText(dataModel.getData().getName());//名称
                        tvFactoryName.setText(dataModel.getData().getMerchantName());//商户名称
                        tvDesc.setText(dataModel.getData().getSpec());//规格
                        // The id line is the string resource followed directly by the item's iden
                        // value, with no separator added here.
                        tvNumber.setText(getString(R.string.binahao)+dataModel.getData().getIden());//编号
                        tvPrice.setText(StringUtils.formatPriceTo(GoodsDetailsActivity.this, dataModel.getData().getPrice()));//产品价格
                        // The description HTML goes to the web view; setWeb wraps it in a page
                        // before loading.
                        setWeb(dataModel.getData().getDes());

                        // Only "2" shows the special tag image; any other value hides the tag view
                        // entirely.
                        if (dataModel.getData().getBargain().equals("2")) {
                            ivPriceTag.setImageResource(R.mipmap.ic_details_special);
                        } else {
                            ivPriceTag.setVisibility(View.GONE);
                        }

                        // "1" sets the add label and any other value sets the have-collected
                        // label, so isCollect ends as exactly "1" or "2" whatever the server sent.
                        if (dataModel.getData().getCollect().equals("1")){
                            tvAddCollect.setText(getString(R.string.add_collect));
                            isCollect = "1" ;
                        }else {
                            tvAddCollect.setText(getString(R.string.have_collect));
                            isCollect = "2" ;
                        }

                        // With a null or empty image list, the counters and the slider are left
                        // untouched.
                        if (dataModel.getData().getImageUrls() != null && dataModel.getData().getImageUrls().size() > 0) {


                            // The total is shown as plain text, e.g. 3 images give "3", and the
                            // current page starts at "1".
                            tvTotalPager.setText(dataModel.getData().getImageUrls().size() + "");

                            tvPager.setText("1");

                            // Existing pages are cleared first, so a repeated load does not append
                            // duplicate pages.
                            xSlidingPlayView.removeAllViews();
                            for (int i = 0; i < dataModel.getData().getImageUrls().size(); i++) {
                                // Each call adds one page; the whole list is passed too, so a
                                // click can open every image.
                                addImage(dataModel.getData().getImageUrls().get(i), dataModel.getData().getImageUrls());
                            }
                            xSlidingPlayView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    // The label is the position plus one, e.g. position 0 shows
                                    // "1".
                                    tvPager.setText((position + 1) + "");
                                }

                                @Override
                                public void onPageSelected(int position) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        }


                    }
                } else {
                    XToastUtil.showToast(GoodsDetailsActivity.this, dataModel.getMsg());
                }

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onFailed(String errorText) {

            }
        });


    }


    @Event(value = {R.id.iv_contact, R.id.tv_add_collect}, type = View.OnClickListener.class)
    private void btOnClick(View view) {
        // Dispatches for the two views registered in the @Event annotation above.
        switch (view.getId()) {
            case R.id.iv_contact:
                DialogUtils.showContactDialog(this);
                break;
            case R.id.tv_add_collect://添加收藏

                // Both the state and the entity come from a successful detail load; before that,
                // the tap does nothing.
                if (!TextUtils.isEmpty(isCollect)&&goodsDetailsEntity!=null){
                    // "1" sends an add request and anything else sends a remove request; both are
                    // keyed by the entity's cid.
                    if (isCollect.equals("1")){
                        //添加收藏
                        ParamsMap map = new ParamsMap();
                        map.put("cid",goodsDetailsEntity.getCid());
                        // The failure callback is empty, so on failure the label and state stay as
                        // they were.
                        HttpUtils.post(this, "https://203.0.113.10:3000/commodity/collect", map, false, new HttpResponseCallBack() {
                            @Override
                            public void onSuccess(String data) {

                                ResultData<String> dataModel = new Gson().fromJson(data, new TypeToken<ResultData<String>>() {
                                }.getType());

                                if (dataModel.getCode() == 0) {
                                    // Only a zero code flips the label and state; any other code
                                    // shows the server's message.
                                    tvAddCollect.setText(getString(R.string.quxiao_collect));
                                    // Now "2", so the next tap goes to the remove branch.
                                    isCollect = "2" ;
                                    XToastUtil.showToast(GoodsDetailsActivity.this,getString(R.string.add_collect_suess));
                                } else {
                                    XToastUtil.showToast(GoodsDetailsActivity.this,dataModel.getMsg());
                                }
                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public void onFailed(String errorText) {
                            }
                        });
                    }else {
                        //取消收藏
                        ParamsMap map = new ParamsMap();
                        map.put("cid",goodsDetailsEntity.getCid());
                        // Same request shape as the add call, but sent to the remove endpoint.
                        HttpUtils.post(this, "https://203.0.113.10:3000/commodity/collect/remove", map, false, new HttpResponseCallBack() {
                            @Override
                            public void onSuccess(String data) {

                                ResultData<String> dataModel = new Gson().fromJson(data, new TypeToken<ResultData<String>>() {
                                }.getType());

                                // Only a zero code flips the state back to "1" and tells it is
                                // cancelled; any other code shows the server's message.
                                if (dataModel.getCode() == 0) {
                                    tvAddCollect.setText(getString(R.string.add_collect));
                                    // Back to "1", so the next tap adds again.
                                    isCollect = "1" ;
                                    XToastUtil.showToast(GoodsDetailsActivity.this,getString(R.string.canle_collect));
                                } else {
                                    XToastUtil.showToast(GoodsDetailsActivity.this,dataModel.getMsg());
                                }
                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public void onFailed(String errorText) {
                            }
                        });
                    }
                }

                break;
        }
    }


    /**
     * Builds one full-size, center-cropped page for the slider and loads into it the URL that
     * ImgUrlUtils builds from icon. The click listener is set on the whole slider on every call,
     * and each listener holds the same list, so a tap opens the viewer at the tapped position with
     * all images.
     */
    private void addImage(final String icon, final List<String> list) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        XImageLoaderUtils.load(this, ImgUrlUtils.getUploadImgUrl(icon), imageView);
        xSlidingPlayView.addView(imageView);
        xSlidingPlayView.setOnItemClickListener(new XSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                ArrayList<ImageEntity> urlList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ImageEntity imageEntity = new ImageEntity();
                    // Each raw entry becomes a full URL the same way the page images do, so the
                    // viewer shows the same files.
                    imageEntity.image = ImgUrlUtils.getUploadImgUrl(list.get(i).toString());
                    urlList.add(imageEntity);
                }

                // Opens the viewer at the tapped index with the whole converted list.
                ImagePlayActivity.show(GoodsDetailsActivity.this, imageView, urlList, position);
            }
        });
    }


    /**
     * Configures the web view, then loads the description fragment wrapped in a minimal HTML page.
     */
    private void setWeb(String htmcontent) {

        final WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on so that scripts inside the description can run.
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setDefaultTextEncodingName("UTF-8");   //设置编码格式

        settings.setAppCacheEnabled(true);//应用可以有缓存
        settings.setPluginState(WebSettings.PluginState.ON);//插件状态

        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setBlockNetworkImage(false);//显示网络图片

        // This replaces the SINGLE_COLUMN choice set above: TEXT_AUTOSIZING on KitKat and later,
        // NORMAL before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //点击超链接后手机系统用内置的浏览器打开，这段代码就是让webview处理跳转
                view.loadUrl(url);
                // Returning true tells WebView that the app has handled the URL itself by loading
                // it in this view.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler refuses the page on any certificate error.
                handler.cancel();
            }

        });
        // Base URL for loadDataWithBaseURL, so that relative links and image paths in the
        // description resolve against this server.
        String base_url = "https://203.0.113.10:3000";

        // The style makes each image span the full width and sets the line height to 1.5.
        String pre = "<!DOCTYPE html>" +
                "<html>" +
                "<style>img{width:100%;}" +
                "body{line-height:1.5;" +
                "}" +
                "</style>" +
                "<body>";

        String suffix = "</body></html>";

        // The fragment goes between prefix and suffix unchanged; a null description would be
        // concatenated as the text "null".
        String html = pre + htmcontent + suffix;

        // The history URL is null; "text/html" with utf-8 matches the default encoding set above.
        mWebView.loadDataWithBaseURL(base_url, html,
                "text/html", "utf-8", null);

    }


}
