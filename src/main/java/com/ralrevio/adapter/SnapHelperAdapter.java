/*
 * Horizontal-style RecyclerView adapter that shows hot-search entries as image-and-name cards.
 * Each bind loads the icon through ImageUtils and sets a click listener. A tap opens the phonetic
 * symbol list when the name contains "音标"; otherwise it opens XSearchBookActivity with the entry's
 * id.
 */
package com.ralrevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.activity.PhoneticSymbolListActivity;
import cn.com.velnera.xutils.ImageUtils;

import com.ralrevio.activity.XSearchBookActivity;
import com.ralrevio.api.bean.HotSearchBean;

import java.util.ArrayList;

public class SnapHelperAdapter extends
        RecyclerView.Adapter<SnapHelperAdapter.GalleryViewHoler> {
    LayoutInflater mInflater;
    ArrayList<HotSearchBean> mData;
    Context mContext;

    public SnapHelperAdapter(Context context, ArrayList<HotSearchBean> data) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied, so later changes to it show after a
        // notify; getItemCount reads its size directly.
        mData = data;
        mContext = context;
    }

    @Override
    public GalleryViewHoler onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attach false gives the card the parent's layout
        // params, while RecyclerView does the attaching itself.
        View view = mInflater.inflate(R.layout.gallery_item_layout,
                viewGroup, false);
        return new GalleryViewHoler(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHoler holer, int i) {
        // The bean is captured by the listener. Because the listener is rebuilt on every bind, a
        // recycled holder always points at its current item.
        HotSearchBean mSearchBean = mData.get(i);
        holer.mTextView.setText(mSearchBean.getName());
        ImageUtils.loadImage(holer.mImageView.getContext(), mSearchBean.getIcon_url(),
                holer.mImageView);
        holer.layout_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is a substring test on the name; a null name would throw when contains
                // is called.
                if (mSearchBean.getName().contains("音标")){
                    mContext.startActivity(new Intent(mContext,
                            PhoneticSymbolListActivity.class));
                } else {
                    Intent intent = new Intent(mContext,
                            XSearchBookActivity.class);
                    // Only the id travels to the search screen, under the key "bookHotId".
                    intent.putExtra("bookHotId", mSearchBean.getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the three child views once per inflated card so binds avoid repeated lookups.
     */
    class GalleryViewHoler extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
        public LinearLayout layout_hot;

        public GalleryViewHoler(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
            mTextView = itemView.findViewById(R.id.tv_num);
            layout_hot = itemView.findViewById(R.id.layout_hot);
        }
    }
}
