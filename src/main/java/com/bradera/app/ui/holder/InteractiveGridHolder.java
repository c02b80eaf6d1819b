/*
 * Adapts a list of image paths for a grid AdapterView: each cell loads its path through
 * ImgUrlUtils, and a tap opens ImagePlayActivity over all paths, starting at the tapped one.
 */
package com.bradera.app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.frame.utils.XImageLoaderUtils;
import com.frame.weigt.XBaseViewHolder;
import com.bradera.app.R;
import com.bradera.app.ui.activity.ImagePlayActivity;
import com.bradera.app.ui.entity.ImageEntity;
import com.bradera.app.utils.ImgUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class InteractiveGridHolder extends BaseAdapter {
    private Context context;
    private List<String> list;

    public InteractiveGridHolder(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int i) {
        // Indexes the list directly, so a null list or an index outside getCount throws.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled cell view when one is given and inflates only otherwise.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_interactive_gride, viewGroup, false);
        }
        ImageView iv_hudong = (ImageView) XBaseViewHolder.get(view, R.id.iv_hudong);
        XImageLoaderUtils.load(context, ImgUrlUtils.getUploadImgUrl(list.get(i)), iv_hudong);
        // The position is stored as the view's tag and read back on click; e.g. with three paths,
        // tapping the third cell passes index 2.
        iv_hudong.setTag(i);
        iv_hudong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv_hudong = (ImageView) view;
                // Builds the gallery from the whole current list at click time, so every image can
                // be browsed, not just the tapped one.
                ArrayList<ImageEntity> imageList = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    ImageEntity image = new ImageEntity();
                    image.image = ImgUrlUtils.getUploadImgUrl(list.get(j).toString());
                    imageList.add(image);
                }
                // The context must be an Activity for this cast; the tapped view is passed along
                // with the image list and start index.
                ImagePlayActivity.show((Activity) context,iv_hudong, imageList, (Integer) view.getTag());
            }
        });
        return view;
    }
}
