package com.bradera.app.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.utils.XToastUtil;
import com.frame.weigt.recycle.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.ui.entity.ContactEntity;
import com.bradera.app.ui.entity.ManufactureXiLieBean;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.ui.holder.PinPaiListHolder;

import java.util.List;

/**
 * The app's dialogs: text input, plain message, contact details and a series' brand list.
 */
public class DialogUtils {

    /**
     * Receives the text entered in showBaseEditDialog.
     */
    public interface OnResult {
        void onSuccess(String text);
    }

    /**
     * A dialog with one text field. OK with text calls onResult and closes; OK with an empty field
     * shows the hint as a toast and stays open.
     */
    public static void showBaseEditDialog(final Context context, String title, final String hint, final OnResult onResult) {
        // Inflated without a parent because the dialog provides the window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_edit, null);
        final EditText etContent = (EditText) view.findViewById(R.id.et_content);
        etContent.setHint(hint);
        // Both buttons get null listeners here. Cancel just closes, and OK's listener is replaced
        // below.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.dialog_sure, null)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        dialog.show();
        // Set after show(): the builder's own listener would close the dialog even on empty text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true only for null or zero length, so whitespace-only input
                // passes as text.
                String text = etContent.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    // The hint itself is the toast text.
                    XToastUtil.showToast(context, hint);
                    return;
                }
                // With a null onResult, OK still closes the dialog once text is entered.
                if (onResult != null) {
                    onResult.onSuccess(text);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * A notice with a title, a message and one OK button.
     */
    public static void showMsgDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_sure, null)
                .show();
    }

    /**
     * Asks the backend for the contact details and shows them; an error code shows its message.
     */
    public static void showContactDialog(final Context context) {
        HttpUtils.post(context, "https://203.0.113.10:3000/contact/info", null, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps ContactEntity as the type argument, which
                // erasure would drop from ResultData.class.
                ResultData<ContactEntity> resultData = new Gson().fromJson(result, new TypeToken<ResultData<ContactEntity>>() {
                }.getType());
                // Code 0 with no data is handled like an error and shows msg.
                if (resultData.getCode() == 0 && resultData.getData() != null) {
                    ContactEntity entity = resultData.getData();
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact, null);
                    // Each line is label plus value; a null value shows the label alone.
                    setText(view, R.id.tv_company, context.getString(R.string.contact_company), entity.getCompany());
                    setText(view, R.id.tv_complait, context.getString(R.string.contact_complait), entity.getComplait());
                    setText(view, R.id.tv_custormer, context.getString(R.string.contact_custormer), entity.getCustormer());
                    setText(view, R.id.tv_weixin, context.getString(R.string.contact_weixin), entity.getWeixin());
                    // Built from the context given at call time, which must still be able to host
                    // a dialog when the answer arrives.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.contact_title)
                            .setView(view)
                            .setPositiveButton(R.string.dialog_sure, null)
                            .show();
                } else {
                    XToastUtil.showToast(context, resultData.getMsg());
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

    /**
     * Without the null check, concatenation would print the text "null" after the label.
     */
    private static void setText(View parent, int id, String label, String value) {
        ((TextView) parent.findViewById(id)).setText(label + (value == null ? "" : value));
    }

    /**
     * Lists a series' brands; each row opens GoodsListActivity with the manufacturer id and the
     * series name (see PinPaiListHolder).
     */
    public static void showBrandData(Context context, String mid, List<ManufactureXiLieBean.DataBean.SeriesBean.BrandsBean> brands, String seriesName) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_brand, null);
        XRecyclerView xRecyclerView = (XRecyclerView) view.findViewById(R.id.mRecyclerView);
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // mid and seriesName reach the rows only through this holder.
        xRecyclerView.getAdapter().bindHolder(new PinPaiListHolder(mid, seriesName));
        xRecyclerView.getAdapter().setData(0, brands);
        // Only a cancel button; moving on happens through a row tap.
        new AlertDialog.Builder(context)
                .setTitle(seriesName)
                .setView(view)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
