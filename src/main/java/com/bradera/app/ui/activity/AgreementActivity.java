/*
 * Fetches both legal texts in one POST with no form fields and shows one of them as HTML. The
 * choice depends on name, which initView reads from the intent and onSuccess compares against
 * R.string.user_xieyi. The server's msg is shown as a toast when the response code is not 0.
 */
package com.bradera.app.ui.activity;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.AgreementEntity;
import com.bradera.app.ui.entity.ResultData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the user agreement or the privacy policy. The "name" extra is the title and picks the
 * text: R.string.user_xieyi shows agree, anything else yinsi.
 */
@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity {

    /**
     * Receives the rendered HTML; it stays empty until a successful response carries a non-empty
     * text.
     */
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    private String name;

    @Override
    public void initView() {
        // Without the extra, name is null; the equals check in onSuccess is then false, so yinsi
        // is shown.
        name = getIntent().getStringExtra("name");
        // Activity#setTitle: a toolbar title set here is replaced by the label in onPostCreate.
        setTitle(name);
    }

    @Override
    public void getData() {
        HttpUtils.post(this, "https://203.0.113.10:3000/agreement/info", null, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // The envelope's data is read as an AgreementEntity that holds both texts.
                ResultData<AgreementEntity> resultData = new Gson().fromJson(result, new TypeToken<ResultData<AgreementEntity>>() {
                }.getType());
                if (resultData.getCode() == 0) {
                    if (resultData.getData() != null) {
                        // For example, a name equal to the user_xieyi string picks agree; any
                        // other title, null included, picks yinsi.
                        String text = getString(R.string.user_xieyi).equals(name)
                                ? resultData.getData().getAgree() : resultData.getData().getYinsi();
                        // A null or empty text leaves tvContent as it is, so no blank HTML is
                        // rendered.
                        if (!TextUtils.isEmpty(text)) {
                            tvContent.setText(Html.fromHtml(text));
                        }
                    }
                } else {
                    XToastUtil.showToast(AgreementActivity.this, resultData.getMsg());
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
