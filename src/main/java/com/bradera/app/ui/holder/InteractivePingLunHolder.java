/*
 * Shows each comment of an interaction list as a RecyclerView row. create wraps the inflated
 * item_ping_lun view in ViewHolder, initView looks up the avatar and three text views once, and
 * onBindData fills them for each InteractiveFragmentBean as rows are reused.
 */
package com.bradera.app.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.entity.InteractiveFragmentBean;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.TimeUtils;

/**
 * Comment row of an interaction: avatar, name, time and text.
 */
public class InteractivePingLunHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_ping_lun;
    }

    /**
     * The view fields keep the lookups from initView, so binding a recycled row does no
     * findViewById calls.
     */
    public class ViewHolder extends XViewHolder<InteractiveFragmentBean> {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;

        public ViewHolder(View convertView, RecyclerView.Adapter adapter) {
            super(convertView, adapter);
        }

        @Override
        protected void initView(View view) {
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }

        @Override
        protected void onBindData(InteractiveFragmentBean itemData) {
            // The stored avatar path becomes a full URL through ImgUrlUtils.getUploadImgUrl, which
            // prefixes IMG_HOST and applies HttpUtils.rewriteUrl. icon_touxiang2 is passed to the
            // loader together with it.
            XImageLoaderUtils.loadCircle(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getHeadUrl()), iv_head, R.mipmap.icon_touxiang2);
            tv_name.setText(itemData.getName());
            // createAt arrives as a raw string and is turned into display text by
            // TimeUtils.toNYRSF.
            tv_time.setText(TimeUtils.toNYRSF(itemData.getCreateAt()));
            tv_content.setText(itemData.getContent());
        }
    }
}
