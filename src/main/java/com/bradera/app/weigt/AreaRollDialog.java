/*
 * A bottom-anchored dialog with three chained wheels for choosing a province, a city and a county,
 * filled from the JSON asset files "province.txt", "city.txt" and "county.txt". show() fills the
 * first wheel with all provinces, then calls getData, which fills the city wheel with the cities
 * whose prov equals the first province's id. That call also fills the county wheel with the
 * counties whose city equals the first matching city's id. Finishing a selection on the province
 * wheel reloads both lower wheels; finishing one on the city wheel reloads only the county wheel.
 * Both buttons dismiss the dialog and then call the listener, and the getAreaProv methods read the
 * current selections.
 */
package com.bradera.app.weigt;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.ui.entity.AreaProvEntity;
import com.bradera.app.utils.XFileUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaRollDialog extends Dialog {

    protected WheelView mWheelView;
    protected WheelView mWheelView2;
    protected WheelView mWheelView3;
    private TextView btSure;
    private TextView btCancel;

    private final Activity mContext;
    private final View rootView;

    /**
     * Set only by getData when isFrist is set, to the first city matching the province, and then
     * used as the parent for the county load. It is never reset, so a province with no matching
     * cities leaves the earlier value in place.
     */
    private AreaProvEntity areaProvEntity;

    private OnClickDataListener onClickDataListener;

    public AreaRollDialog(Activity context) {
        super(context, R.style.AppTheme_bottomDialog);
        this.mContext = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_area_roll, null);

        initView();
        setContentView(rootView);
    }

    @Override
    public void show() {
        // Gravity and width are applied after super.show(), and the width is set to the full
        // display width in pixels so the sheet spans the screen.
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();

        p.width = d.getWidth(); //宽度为当前屏幕的宽度

        window.setAttributes(p);
        try {
            // The asset is parsed again on every show(), and its "data" member must hold the array
            // of entities; optString gives an empty string when the member is missing.
            String data = XFileUtil.readAssetsTxt(mContext, "province.txt");
            JSONObject json = new JSONObject(data);

            Type listType = new TypeToken<ArrayList<AreaProvEntity>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<AreaProvEntity> datas = gson.fromJson(json.optString("data"), listType);

            //开始加载省的数据
            if (datas != null && datas.size() > 0) {
                mWheelView.refreshData(datas);
                getData("city.txt", datas.get(0), 0, true, mWheelView2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    public AreaProvEntity getAreaProv1() {
        // The getAreaProv methods return a new empty entity instead of null when a wheel has no
        // selection, so callers get an object with unset fields.
        if (mWheelView.getAreaProv() == null) {
            return new AreaProvEntity();
        }
        return mWheelView.getAreaProv();
    }

    public AreaProvEntity getAreaProv2() {
        if (mWheelView2.getAreaProv() == null) {
            return new AreaProvEntity();
        }
        return mWheelView2.getAreaProv();
    }

    public AreaProvEntity getAreaProv3() {
        if (mWheelView3.getAreaProv() == null) {
            return new AreaProvEntity();
        }
        return mWheelView3.getAreaProv();
    }

    private void initView() {
        mWheelView = rootView.findViewById(R.id.mWheelView);
        mWheelView2 = rootView.findViewById(R.id.mWheelView2);
        mWheelView3 = rootView.findViewById(R.id.mWheelView3);

        btSure = rootView.findViewById(R.id.bt_sure);
        btCancel = rootView.findViewById(R.id.bt_cancel);

        mWheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int itemId, AreaProvEntity entity) {
                // isFrist also reloads the county wheel, for the new province's first city.
                getData("city.txt", entity, 0, true, mWheelView2);
            }

            @Override
            public void selecting(int id, AreaProvEntity entity) {

            }
        });

        mWheelView2.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int itemId, AreaProvEntity entity) {
                // Type 1 matches counties by their city field, and isFrist is false, so nothing
                // cascades further.
                getData("county.txt", entity, 1, false, mWheelView3);
            }

            @Override
            public void selecting(int id, AreaProvEntity entity) {

            }
        });

        mWheelView3.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int itemId, AreaProvEntity entity) {

            }

            @Override
            public void selecting(int id, AreaProvEntity entity) {

            }
        });

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener is called without a null check, so setOnClickDataListener must run
                // before either button is tapped.
                onClickDataListener.onSuccess();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onClickDataListener.onDismiss();
            }
        });
    }

    public void setOnClickDataListener(OnClickDataListener onClickDataListener) {
        this.onClickDataListener = onClickDataListener;
    }

    /**
     * With type 0 it keeps the entries whose getProv equals itemData's id; with any other type it
     * keeps those whose getCity matches. For example, if three cities in city.txt carry the
     * province's id, the wheel shows those three, the first is stored, and its counties are
     * loaded. If nothing matches, the wheel is not refreshed and keeps its old list.
     */
    private void getData(String assetsPath, AreaProvEntity itemData, int type, boolean isFrist, WheelView wheelView) {
        try {
            String data = XFileUtil.readAssetsTxt(mContext, assetsPath);

            JSONObject json = new JSONObject(data);

            Type listType = new TypeToken<ArrayList<AreaProvEntity>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<AreaProvEntity> datas = gson.fromJson(json.optString("data"), listType);

            ArrayList<AreaProvEntity> nowCity = new ArrayList<>();
            nowCity.clear();
            //加载市或区县的数据
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (type == 0) {
                        // A null id on itemData throws here, and the exception is caught and
                        // printed below.
                        if (itemData.getId().equals(datas.get(i).getProv())) {
                            nowCity.add(datas.get(i));
                            if (isFrist && nowCity.size() == 1) {
                                // With isFrist set, this keeps the first city matching the
                                // province, the one the city wheel shows selected.
                                areaProvEntity = datas.get(i);
                            }
                        }
                    } else {
                        if (itemData.getId().equals(datas.get(i).getCity())) {
                            nowCity.add(datas.get(i));
                        }
                    }
                }
                if (nowCity != null && nowCity.size() > 0) {
                    if (isFrist && areaProvEntity != null) {
                        // This nested call fills the county wheel before the city wheel is
                        // refreshed on the next line.
                        getData("county.txt", areaProvEntity, 1, false, mWheelView3);
                    }
                    wheelView.refreshData(nowCity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnClickDataListener {
        void onSuccess();

        void onDismiss();
    }

    public interface OnResult {
        void onSuccess(ArrayList<AreaProvEntity> list);
    }
}
