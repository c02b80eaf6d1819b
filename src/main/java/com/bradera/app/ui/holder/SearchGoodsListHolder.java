/*
 * Binds one search result row: a logo with rounded corners, the name, and the address. Tapping the
 * row opens DirectoryActivity and passes the item's mid under the "cjid" key.
 */
package com.bradera.app.ui.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.activity.DirectoryActivity;
import com.bradera.app.ui.entity.ChangJiaSearchBean;
import com.bradera.app.utils.ImgUrlUtils;

public class SearchGoodsListHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_search_goods;
    }


    public class ViewHolder extends XViewHolder<ChangJiaSearchBean> {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_factory;
        LinearLayout ll_item;

        public ViewHolder(View convertView, RecyclerView.Adapter adapter) {
            super(convertView, adapter);
        }

        @Override
        protected void initView(View view) {
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_factory = (TextView) view.findViewById(R.id.tv_factory);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }

        @Override
        protected void onBindData(final ChangJiaSearchBean itemData) {
            // The logo URL goes through getUploadImgUrl first and is drawn with a corner radius of
            // 10.
            XImageLoaderUtils.loadRoundImage(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getLogoUrl()), iv_pic, 10);

            tv_title.setText(itemData.getName());
            tv_factory.setText(itemData.getAddr());

            // The listener is set again on every bind so it uses this row's itemData.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DirectoryActivity.class);
                    // The intent key is "cjid", but its value is the item's getMid.
                    intent.putExtra("cjid", itemData.getMid());
                    mContext.startActivity(intent);
                }
            });

        }

    }

}
