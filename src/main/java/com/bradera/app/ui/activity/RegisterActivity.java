/*
 * Registers a new user from a form holding a phone number, an SMS code, a name and a picked area,
 * and requires the agreement box to be ticked. getData builds the area dialog, whose success
 * callback writes the picked levels into the address field. initView builds the countdown that is
 * bound to the code button. One click handler routes by view id: the code button asks for an SMS
 * and starts the countdown on result code 0, the register button checks each field before posting
 * the form, and the two text links open AgreementActivity.
 */
package com.bradera.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
import com.frame.utils.XToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.base.BaseActivity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.utils.TimeCountUtil;
import com.bradera.app.weigt.AreaRollDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.et_mobil)
    protected EditText etMobil;
    @ViewInject(R.id.et_tell_code)
    protected EditText etTellCode;
    @ViewInject(R.id.et_name)
    protected EditText etName;
    @ViewInject(R.id.et_address)
    protected TextView etAddress;
    @ViewInject(R.id.bt_register)
    protected Button btLogin;
    @ViewInject(R.id.bt_code)
    protected Button btCode;
    @ViewInject(R.id.mCheckBox)
    private CheckBox mCheckBox;
    @ViewInject(R.id.bt_xieyi)
    protected TextView btXieyi;
    @ViewInject(R.id.bt_yinshi)
    protected TextView btYinshi;

    /**
     * Replaced with a fresh map before each request, so the SMS call and the register call never
     * share keys.
     */
    private ParamsMap params;
    private TimeCountUtil timeCountUtil;
    private AreaRollDialog areaRollDialog;

    @Override
    public void initView() {
        // Created once and tied to btCode; it is started only from the SMS callback, when the
        // server answers with code 0.
        timeCountUtil= new TimeCountUtil(RegisterActivity.this,60000,1000,btCode);
    }

    @Override
    public void getData() {
        // The dialog exists only after getData has run, so the address click relies on that call
        // having come first.
        areaRollDialog=new AreaRollDialog(RegisterActivity.this);
        areaRollDialog.setOnClickDataListener(new AreaRollDialog.OnClickDataListener() {
            @Override
            public void onDismiss() {

            }
            @Override
            public void onSuccess() {
                // The field changes only when a first-level name was picked; otherwise it keeps
                // its old text, and that text is what the register checks read as the address.
                if (!TextUtils.isEmpty(areaRollDialog.getAreaProv1().getName())) {
                    // Joins the three levels with dashes, so picks A, B and C show as "A-B-C", and
                    // that string is later sent as addr.
                    etAddress.setText(areaRollDialog.getAreaProv1().getName() + "-" + areaRollDialog.getAreaProv2().getName() +"-" + areaRollDialog.getAreaProv3().getName());
                }
            }
        });
    }

    @Event(type = View.OnClickListener.class,value = {R.id.bt_code,R.id.bt_register
            ,R.id.et_address,R.id.bt_xieyi, R.id.bt_yinshi})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.et_address:
                areaRollDialog.show();
                break;
            case R.id.bt_code:
                if(TextUtils.isEmpty(etMobil.getText().toString())) {
                    XToastUtil.showToast(this,getString(R.string.input_mobile));
                    return;
                }
                params=new ParamsMap();
                params.put("mobile",etMobil.getText().toString());
                // The SMS request carries only the number and a fixed type of "1"; here the number
                // is checked only for being non-empty.
                params.put("type","1");
                HttpUtils.post(RegisterActivity.this, "https://203.0.113.10:3000/sms/send",params,false,new HttpResponseCallBack(){

                    @Override
                    public void onSuccess(String result) {
                        ResultData resultData= new Gson().fromJson(result,new TypeToken<ResultData<String>>(){}.getType());
                        // Code 0 means the request was accepted; any other code shows the server's
                        // message and starts no countdown.
                        if(resultData.getCode()==0){
                            timeCountUtil.start();
                        }else{
                            XToastUtil.showToast(RegisterActivity.this,resultData.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        XToastUtil.showToast(RegisterActivity.this,result);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case R.id.bt_xieyi:
                // Both links open the same screen and differ only in the string stored under
                // "name" in the bundle.
                Bundle bundle1=new Bundle();
                bundle1.putString("name",getString(R.string.user_xieyi));
                IntentUtil.redirectToNextActivity(RegisterActivity.this, AgreementActivity.class,bundle1);
                break;

            case R.id.bt_yinshi:
                Bundle bundle2=new Bundle();
                bundle2.putString("name",getString(R.string.yinsi));
                IntentUtil.redirectToNextActivity(RegisterActivity.this, AgreementActivity.class,bundle2);
                break;
            case R.id.bt_register:
                // The checks run from top to bottom and each returns at its first failure, so one
                // tap shows at most one toast.
                if(TextUtils.isEmpty(etMobil.getText().toString())) {
                    XToastUtil.showToast(this,getString(R.string.input_mobile));
                    return;
                }
                // The number must be exactly 11 characters: an input of 10 or 12 characters stops
                // here with an error toast.
                if(!TextUtils.isEmpty(etMobil.getText().toString())&&etMobil.getText().toString().length()!=11) {
                    XToastUtil.showToast(this,getString(R.string.input_mobile_error));
                    return;
                }
                if(TextUtils.isEmpty(etTellCode.getText().toString())) {
                    XToastUtil.showToast(this,getString(R.string.input_code));
                    return;
                }
                if(TextUtils.isEmpty(etName.getText().toString())) {
                    XToastUtil.showToast(this,getString(R.string.input_name));
                    return;
                }
                // Names of up to 9 characters pass; a 10-character name is rejected.
                if(!TextUtils.isEmpty(etName.getText().toString())&&etName.getText().toString().length()>9) {
                    XToastUtil.showToast(this,getString(R.string.input_name_eight));
                    return;
                }

                // In this class the address text is written only by the area dialog callback, so
                // it stays empty until a pick has been made.
                if(TextUtils.isEmpty(etAddress.getText().toString())) {
                    XToastUtil.showToast(this,getString(R.string.choice_address));
                    return;
                }
                // The agreement box is the last gate, reached only after every earlier check has
                // passed.
                if(!mCheckBox.isChecked()){
                    XToastUtil.showToast(this,getString(R.string.bty_info));
                    return;
                }
                // The form sends the typed values unchanged, with the address as the joined dialog
                // text.
                params=new ParamsMap();
                params.put("mobile",etMobil.getText().toString());
                params.put("verCode",etTellCode.getText().toString());
                params.put("name",etName.getText().toString());
                params.put("addr",etAddress.getText().toString());

                HttpUtils.post(RegisterActivity.this, "https://203.0.113.10:3000/user/register",params,false,new HttpResponseCallBack(){
                    @Override
                    public void onSuccess(String result) {
                        ResultData<String> resultData= new Gson().fromJson(result,new TypeToken<ResultData<String>>(){}.getType());
                        if(resultData.getCode()==0){
                             // Code 0 closes the screen; on any other code the user stays here and
                             // sees a toast.
                             finish();
                        }else{
                            XToastUtil.showToast(RegisterActivity.this,resultData.getMsg());
                        }
                    }
                    @Override
                    public void onFailed(String result) {
                        XToastUtil.showToast(RegisterActivity.this,result);
                    }
                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }
}
