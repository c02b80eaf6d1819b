/*
 * Binds one saved (collected) product into a list row built from the item_spice_price layout:
 * initView looks up the child views once and onBindData fills them from a CollectEntity each time
 * the row is bound. The row offers two actions keyed by the item's cid. Tapping the collect icon
 * posts a removal request; when the result code is zero it shows a toast and broadcasts an
 * ItemEvent through EventBus. Tapping anywhere else opens the goods details screen. This code does
 * not remove the row itself; it only posts the event.
 */
package com.bradera.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.bradera.app.ui.entity.ItemEvent;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏适配器
 */
public class CollectHolder extends IViewHolder {
    @Override
    protected XViewHolder create(View parent, RecyclerView.Adapter adapter) {
        return new ViewHolder(parent, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_spice_price;
    }

    public class ViewHolder extends XViewHolder<CollectEntity> {
        protected ImageView ivPic;
        protected TextView tvTitle;
        protected TextView tvPrice;
        protected TextView tvAttribute;
        protected TextView tvFactory;
        protected ImageView ivCollect;

        public ViewHolder(View parent, RecyclerView.Adapter adapter) {
            super(parent, adapter);
        }

        @Override
        protected void initView(View itemView) {
            // Views are looked up once per holder and reused, since RecyclerView recycles the
            // holder for other items.
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvAttribute = (TextView) itemView.findViewById(R.id.tv_attribute);
            tvFactory = (TextView) itemView.findViewById(R.id.tv_factory);
            ivCollect = (ImageView) itemView.findViewById(R.id.iv_collect);
        }

        @Override
        protected void onBindData(CollectEntity itemData) {
            XImageLoaderUtils.loadFitImage(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getLogoUrl()), ivPic);
            tvTitle.setText(itemData.getName());
            tvPrice.setText(StringUtils.formatPriceTo(mContext, itemData.getPrice()));
            tvAttribute.setText(itemData.getSpec());
            tvFactory.setText(itemData.getMerchantName());

            // The icon is set on every bind rather than left from the layout, so a recycled row
            // always shows the same collected-state image.
            ivCollect.setImageResource(R.mipmap.ic_collection_p);
            // A new listener is attached on each bind and replaces the one from the item this row
            // showed before, so a click always acts on the current itemData.
            ivCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParamsMap params = new ParamsMap();
                    // Only the cid is sent; the row click below passes the same cid as GOODS_ID.
                    params.put("cid", itemData.getCid());
                    HttpUtils.post(mContext, "https://203.0.113.10:3000/commodity/collect/remove", params, false, new HttpResponseCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            // The body is parsed as a ResultData wrapping a String payload, and
                            // only its code is read.
                            ResultData<String> data = new Gson().fromJson(result, new TypeToken<ResultData<String>>() {
                            }.getType());
                            // Only a code of 0 counts as success; any other code, and the failure
                            // callback, give the user no feedback.
                            if (data.getCode() == 0) {
                                XToastUtil.showToast(mContext, mContext.getResources().getString(R.string.canle_collect));
                                // The event carries ACTIVITY_COLLECT and COLLECT_DATA; the holder
                                // has no reference to the list, so this event is its only signal
                                // that the item was removed.
                                EventBus.getDefault().post(new ItemEvent(ItemEvent.ACTIVITY.ACTIVITY_COLLECT,
                                        ItemEvent.ACTION.COLLECT_DATA));
                            }
                        }

                        @Override
                        public void onFailed(String error) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The details screen receives the product's cid under the key GOODS_ID.
                    bundle.putString("GOODS_ID",itemData.getCid());
                    IntentUtil.redirectToNextActivity(mContext, GoodsDetailsActivity.class,bundle);
                }
            });
        }
    }
}
