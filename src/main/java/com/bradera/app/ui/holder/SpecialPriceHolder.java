/*
 * Binds one goods row: picture, special-price tag, number and spec labels, price, browse count and
 * a collect icon. Tapping the row opens GoodsDetailsActivity with the item's cid. When the item
 * has a collect value, the icon toggles collection through two server calls. A per-holder
 * isCollect field tracks the toggled state, so taps keep alternating without a rebind. The icon
 * and that state change only when the server answers code 0.
 */
package com.bradera.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.IntentUtil;
import com.frame.utils.XImageLoaderUtils;
import com.frame.utils.XToastUtil;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.activity.GoodsDetailsActivity;
import com.bradera.app.ui.entity.CollectEntity;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.StringUtils;

public class SpecialPriceHolder extends IViewHolder {


    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_spice_price_two;
    }

    public class ViewHolder extends XViewHolder<CollectEntity> {
        protected ImageView ivPic;
        protected ImageView ivTagPrice;
        protected TextView tvTitle;
        protected ImageView ivZan;
        protected TextView tvDesc;
        protected TextView tvPrice;
        protected TextView tvLll;
        /**
         * Holds "1" when the next tap should add to the collection; any other value makes the next
         * tap remove it. It is copied from itemData on bind and changed only by the two success
         * callbacks.
         */
        private String isCollect;

        public ViewHolder(View convertView, RecyclerView.Adapter adapter) {
            super(convertView, adapter);
        }

        @Override
        protected void initView(View view) {
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            ivTagPrice = (ImageView) view.findViewById(R.id.iv_tag_price);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivZan = (ImageView) view.findViewById(R.id.iv_zan);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvLll = (TextView) view.findViewById(R.id.tv_num);
        }

        @Override
        protected void onBindData(final CollectEntity itemData) {
            XImageLoaderUtils.loadFitImage(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getLogoUrl()), ivPic);
            // Only a bargain value of "2" shows the special tag; null, empty or any other value
            // hides it. Both branches set visibility because rows are recycled.
            if (!TextUtils.isEmpty(itemData.getBargain()) && itemData.getBargain().equals("2")) {
                ivTagPrice.setImageResource(R.mipmap.ic_list_special);
                ivTagPrice.setVisibility(View.VISIBLE);
            } else {
                ivTagPrice.setVisibility(View.GONE);
            }
            // Both texts are built by putting a fixed label in front of the raw value.
            tvTitle.setText("编号：" + itemData.getIden());
            tvDesc.setText("规格：" + itemData.getSpec());


            // The formatting of the price and browse count is left to StringUtils; the raw item
            // values are passed in.
            tvPrice.setText(StringUtils.formatPriceTo(mContext, itemData.getPrice()));
            tvLll.setText(StringUtils.toMillion(itemData.getBrowseNumber()));

            // An empty collect value shows the not-collected icon, as the layout does.
            if (!TextUtils.isEmpty(itemData.getCollect())) {
                // "1" shows ic_collection_n and any other value shows ic_collection_p, which
                // matches isCollect, where "1" means the next tap adds.
                if (itemData.getCollect().equals("1")) {
                    ivZan.setImageResource(R.mipmap.ic_collection_n);
                } else {
                    ivZan.setImageResource(R.mipmap.ic_collection_p);
                }
            } else {
                ivZan.setImageResource(R.mipmap.ic_collection_n);
            }
            // The whole row opens the details screen, with the cid passed in a Bundle under
            // "GOODS_ID".
            itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle b = new Bundle();
                                                b.putString("GOODS_ID", itemData.getCid());
                                                IntentUtil.redirectToNextActivity(mContext, GoodsDetailsActivity.class, b);
                                            }
                                        }
            );
            // With an empty collect value the icon takes no taps, so a recycled row drops the
            // listener that holds the previous item's data.
            ivZan.setOnClickListener(null);
            if (!TextUtils.isEmpty(itemData.getCollect())) {
                // The state is copied into the holder so the callbacks can flip it. They change
                // only isCollect and the icon, not itemData.
                isCollect = itemData.getCollect();
                ivZan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comparison uses the current isCollect, not the bound value. For
                        // example, bound with "1", a successful add sets it to "2", so the next
                        // tap takes the remove branch.
                        if (isCollect.equals("1")) {
                            ParamsMap params = new ParamsMap();
                            params.put("cid", itemData.getCid());
                            // The add request sends the item's cid under the "cid" key.
                            HttpUtils.post(mContext, "https://203.0.113.7:3000/commodity/collect", params, false, new HttpResponseCallBack() {

                                @Override
                                public void onSuccess(String result) {
                                    Gson g = new Gson();
                                    ResultData<String> resultData = g.fromJson(result, new TypeToken<ResultData<String>>() {
                                    }.getType());
                                    // The icon and state flip only on code 0; any other code shows
                                    // the server's message. Failures are silent.
                                    if (resultData.getCode() == 0) {
                                        ivZan.setImageResource(R.mipmap.ic_collection_p);
                                        // After an add succeeds, any value other than "1" sends
                                        // the next tap to the remove branch; "2" is used here.
                                        isCollect = "2";
                                        XToastUtil.showToast(mContext, mContext.getResources().getString(R.string.add_collect_suess));
                                    } else {
                                        XToastUtil.showToast(mContext, resultData.getMsg());
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                }

                                @Override
                                public void onFinished() {
                                }
                            });
                        } else {
                            ParamsMap params = new ParamsMap();
                            params.put("cid", itemData.getCid());
                            // The remove request sends the same "cid" parameter to the remove
                            // endpoint.
                            HttpUtils.post(mContext, "https://203.0.113.7:3000/commodity/collect/remove", params, false, new HttpResponseCallBack() {

                                @Override
                                public void onSuccess(String result) {
                                    Gson g = new Gson();
                                    ResultData<String> resultData = g.fromJson(result, new TypeToken<ResultData<String>>() {
                                    }.getType());
                                    // Same pattern as adding: the state returns to "1" only on
                                    // code 0; any other code shows the server's message.
                                    if (resultData.getCode() == 0) {
                                        // After a remove succeeds, the state is reset to "1" so
                                        // the next tap adds again.
                                        isCollect = "1";
                                        ivZan.setImageResource(R.mipmap.ic_collection_n);
                                        XToastUtil.showToast(mContext, mContext.getResources().getString(R.string.canle_collect));
                                    } else {
                                        XToastUtil.showToast(mContext, resultData.getMsg());
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                }

                                @Override
                                public void onFinished() {
                                }
                            });
                        }

                    }
                });
            }


        }
    }
}
