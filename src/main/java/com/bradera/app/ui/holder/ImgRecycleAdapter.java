/*
 * Shows one clickable image row per string in the list: each row loads the current user's head
 * image from UserInfoUtils, and a click opens InteractivePingLunActivity with that row's string as
 * hdid and type "1".
 */
package com.bradera.app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.frame.utils.XImageLoaderUtils;
import com.bradera.app.R;
import com.bradera.app.ui.activity.InteractivePingLunActivity;
import com.bradera.app.ui.entity.UserInfoEntity;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.UserInfoUtils;

import java.util.List;

public class ImgRecycleAdapter extends RecyclerView.Adapter<ImgRecycleAdapter.BaseHolder> {
    private Context context;
    private List<String> list;

    public ImgRecycleAdapter(Context context, List<String> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(context).inflate(R.layout.item_img_gride,null);
        return new BaseHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        // The image comes from the current user, not from list; when no user info exists a
        // recycled row keeps whatever image it showed before.
        UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
        if(userInfo != null){
            // icon_touxiang2 is passed as the fallback image for the circle load.
            XImageLoaderUtils.loadCircle(context, ImgUrlUtils.getUploadImgUrl(userInfo.getHeadUrl()),holder.ivImag,R.mipmap.icon_touxiang2);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InteractivePingLunActivity.class);
                // The string sent is the one at the position this row was bound for, captured when
                // onBindViewHolder ran.
                intent.putExtra("hdid",list.get(position).toString());
                intent.putExtra("type","1");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return list == null ?  0:list.size();
    }

    /**
     * 初始化view
     */
    public class BaseHolder extends RecyclerView.ViewHolder{
        protected ImageView ivImag;
        public BaseHolder(View itemView) {
            super(itemView);
            ivImag = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position.
        return position;
    }

}
