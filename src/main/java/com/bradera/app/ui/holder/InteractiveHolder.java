/*
 * Binds one row of an interactive post feed: the avatar, a single image or a grid of images, the
 * name, collapsible content text, the time, like and comment counts, and a delete action. The
 * outer IViewHolder creates the inner ViewHolder instances and holds what they all share: the
 * position-to-expand-state map, the expand listener that fills it, and the like and delete network
 * calls. Each bind tags the ExpandableTextView with its adapter position. The listener reads that
 * tag to store the state, and the next bind at that position reads it back. Like and delete post
 * to the server and show a toast with the result; on code 0 they also post a DianZanCGEntity on
 * the default EventBus.
 */
package com.bradera.app.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.XImageLoaderUtils;
import com.frame.utils.XToastUtil;
import com.frame.weigt.XGridViewForScrollView;
import com.frame.weigt.recycle.IViewHolder;
import com.frame.weigt.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradera.app.R;
import com.bradera.app.http.HttpResponseCallBack;
import com.bradera.app.http.HttpUtils;
import com.bradera.app.http.ParamsMap;
import com.bradera.app.ui.activity.ImagePlayActivity;
import com.bradera.app.ui.activity.InteractivePingLunActivity;
import com.bradera.app.ui.entity.DianZanCGEntity;
import com.bradera.app.ui.entity.ImageEntity;
import com.bradera.app.ui.entity.InteractiveFragmentBean;
import com.bradera.app.ui.entity.ResultData;
import com.bradera.app.utils.ImgUrlUtils;
import com.bradera.app.utils.StringUtils;
import com.bradera.app.utils.TimeUtils;
import com.bradera.app.weigt.CollapsibleTextView;
import com.bradera.app.weigt.ExpandableTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class InteractiveHolder extends IViewHolder {
    boolean meorall = false;

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        // Each ViewHolder is an inner class, so every holder this creates reads the same
        // mPositionsAndStates map and listener held by this object.
        return new ViewHolder(view, adapter);
    }

    public void setMeorall(boolean meorall) {
        this.meorall = meorall;
    }

    @Override
    public int getLayout() {
        return R.layout.item_interactive;
    }


    /**
     * Fills the views found in initView from one InteractiveFragmentBean on each bind. Listeners
     * are set again on every bind so they capture the current item.
     */
    public class ViewHolder extends XViewHolder<InteractiveFragmentBean> {

        private CollapsibleTextView tv_content;
        private XGridViewForScrollView mRecyclerEntityView;
        private ImageView iv_head;
        private ImageView iv_tupian;
        private TextView tv_name;
        private TextView tv_zan;
        private TextView tv_time;
        private TextView tv_xiaoxi;
        private LinearLayout ll_pinglun;
        private LinearLayout ll_zan;
        private TextView tv_sc;
        private ExpandableTextView etv;
        /**
         * Stays 0 until the runnable posted in onBindData has run after layout. It is then passed
         * as the width argument to updateForRecyclerView.
         */
        private int etvWidth;

        public ViewHolder(View convertView, RecyclerView.Adapter adapter) {
            super(convertView, adapter);
        }

        @Override
        protected void initView(View view) {
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            iv_tupian = (ImageView) view.findViewById(R.id.iv_tupian);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_content = (CollapsibleTextView) view.findViewById(R.id.tv_content);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_xiaoxi = (TextView) view.findViewById(R.id.tv_xiaoxi);
            mRecyclerEntityView = (XGridViewForScrollView) view.findViewById(R.id.mRecyclerEntityView);
            ll_pinglun = (LinearLayout) view.findViewById(R.id.ll_pinglun);
            ll_zan = (LinearLayout) view.findViewById(R.id.ll_zan);
            tv_sc = (TextView) view.findViewById(R.id.tv_sc);
            etv = (ExpandableTextView) view.findViewById(R.id.etv);

        }

        @Override
        protected void onBindData(final InteractiveFragmentBean itemData) {
            XImageLoaderUtils.loadCircleNoCache(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getHeadUrl()), iv_head, R.mipmap.icon_touxiang2);

            // A null or empty list hides both image views, exactly one URL shows iv_tupian, and
            // more than one shows the grid. Each branch sets both visibilities because a recycled
            // row may still show the previous item's layout.
            if (itemData.getImageUrls() != null && itemData.getImageUrls().size() != 0) {
                if (itemData.getImageUrls() != null && itemData.getImageUrls().size() == 1) {
                    mRecyclerEntityView.setVisibility(View.GONE);

                    iv_tupian.setVisibility(View.VISIBLE);
                    XImageLoaderUtils.load(mContext, ImgUrlUtils.getUploadImgUrl(itemData.getImageUrls().get(0)), iv_tupian);
                    // The tag is read on click as the starting index for ImagePlayActivity.show,
                    // so a single image always opens at index 0.
                    iv_tupian.setTag(0);
                    iv_tupian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageView iv = (ImageView) view;
                            // The viewer list is rebuilt from the item's URLs on every click. With
                            // one image it holds one entry, each passed through getUploadImgUrl.
                            ArrayList<ImageEntity> imageArray = new ArrayList();
                            for (int i = 0; i < itemData.getImageUrls().size(); i++) {
                                ImageEntity imageEntity = new ImageEntity();
                                imageEntity.image=ImgUrlUtils.getUploadImgUrl(itemData.getImageUrls().get(i).toString());
                                imageArray.add(imageEntity);
                            }
                            ImagePlayActivity.show((Activity) mContext, iv, imageArray, (Integer) view.getTag());
                        }
                    });
                } else if (itemData.getImageUrls() != null && itemData.getImageUrls().size() > 1) {
                    mRecyclerEntityView.setVisibility(View.VISIBLE);
                    iv_tupian.setVisibility(View.GONE);

                    // A new adapter is made on every bind so that a recycled grid shows this
                    // item's URLs and not the previous ones.
                    InteractiveGridHolder adapter = new InteractiveGridHolder(mContext, itemData.getImageUrls());
                    mRecyclerEntityView.setAdapter(adapter);
                }
            } else {
                mRecyclerEntityView.setVisibility(View.GONE);
                iv_tupian.setVisibility(View.GONE);
            }
            tv_name.setText(itemData.getName());

            // The width is read only while it is still 0. The post runs after layout, so on a
            // holder's first bind the call below still receives 0, and later binds reuse the
            // measured width.
            if (etvWidth == 0) {
                etv.post(new Runnable() {
                    @Override
                    public void run() {
                        etvWidth = etv.getWidth();
                    }
                });
            }
            // The listener uses this tag as the map key, so the tag must be set before the state
            // is looked up and applied.
            etv.setTag(getAdapterPosition());
            etv.setExpandListener(listener);
            Integer expandState = mPositionsAndStates.get(getAdapterPosition());
            // restore the saved expand state for this position, shrunk if none was saved
            etv.updateForRecyclerView(itemData.getContent(), etvWidth, expandState == null ? ExpandableTextView.STATE_SHRINK : expandState);

            tv_time.setText(TimeUtils.toNYR(itemData.getCreateAt()));
            tv_zan.setText(StringUtils.toMillion(itemData.getGiveNumber()));
            tv_xiaoxi.setText(StringUtils.toMillion(itemData.getCommentNumber()));
            // The delete text is shown only when getIsUser returns 2; any other value hides it.
            if (itemData.getIsUser() == 2) {
                tv_sc.setVisibility(View.VISIBLE);
            } else {
                tv_sc.setVisibility(View.GONE);
            }
            ll_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a give state of "1" sends the like request. Any other value shows the
                    // already-liked toast without a network call.
                    if (itemData.getGiveState().equals("1")) {
                        dianZan(itemData.getInteractId());
                    } else {
                        XToastUtil.showToast(mContext, "你已点过赞");
                    }
                }
            });
            ll_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, InteractivePingLunActivity.class);
                    // The comment screen receives the post's interact id under the "hdid" key.
                    intent.putExtra("hdid", itemData.getInteractId());
                    mContext.startActivity(intent);
                }
            });
            tv_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap sends the remove request at once; there is no confirmation step.
                    shanChu(itemData.getInteractId());
                }
            });

        }
    }

    /**
     * Maps adapter position to the ExpandableTextView expand state. Positions never seen have no
     * entry, and onBindData treats that as STATE_SHRINK.
     */
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<Integer>();

    /**
     * One listener is shared by every holder. Both expand and shrink store the view's current
     * state under its tagged position, so later binds at that position restore whichever state was
     * last set.
     */
    private ExpandableTextView.OnExpandListener listener = new ExpandableTextView.OnExpandListener() {
        @Override
        public void onExpand(ExpandableTextView view) {
            // The instanceof test already fails for null. Views without an Integer tag are skipped
            // and nothing is stored for them.
            Object object = view.getTag();
            if (object != null && object instanceof Integer) {
                Integer position = (Integer) object;
                mPositionsAndStates.put(position, view.getExpandState());
            }
        }

        @Override
        public void onShrink(ExpandableTextView view) {
            Object object = view.getTag();
            if (object != null && object instanceof Integer) {
                Integer position = (Integer) object;
                mPositionsAndStates.put(position, view.getExpandState());
            }
        }
    };

    /**
     * Sends the post id under "interactId". On code 0 it shows the success string and posts the
     * event; on any other code it shows the server's message, and on failure it shows the failure
     * message. The counts in the row are not changed here.
     */
    public void dianZan(String fid) {
        ParamsMap params = new ParamsMap();
        params.put("interactId", fid);
        HttpUtils.post(mContext, "https://203.0.113.7:3000/interact/give", params, false, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson g = new Gson();
                // The anonymous TypeToken subclass keeps the generic ResultData<String> type, so
                // Gson can parse the response into it.
                ResultData<String> resultData = g.fromJson(result, new TypeToken<ResultData<String>>() {
                }.getType());
                if (resultData.getCode() == 0) {
                    XToastUtil.showToast(mContext, mContext.getResources().getString(R.string.hd_dzcg));
                    EventBus.getDefault().post(new DianZanCGEntity("dzcg"));
                } else {
                    XToastUtil.showToast(mContext, resultData.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                XToastUtil.showToast(mContext, msg);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Sends the id under the "did" key and handles the reply in the same way as dianZan. On
     * success it posts a DianZanCGEntity with the same "dzcg" value that a like uses.
     */
    public void shanChu(String fid) {
        ParamsMap params = new ParamsMap();
        params.put("did", fid);
        HttpUtils.post(mContext, "https://203.0.113.7:3000/interact/remove", params, false, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson g = new Gson();
                ResultData<String> resultData = g.fromJson(result, new TypeToken<ResultData<String>>() {
                }.getType());
                if (resultData.getCode() == 0) {
                    XToastUtil.showToast(mContext, mContext.getResources().getString(R.string.hd_sccg));
                    EventBus.getDefault().post(new DianZanCGEntity("dzcg"));
                } else {
                    XToastUtil.showToast(mContext, resultData.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                XToastUtil.showToast(mContext, msg);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
