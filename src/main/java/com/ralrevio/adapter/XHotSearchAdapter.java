/*
 * BaseAdapter for a flow-tag view that shows hot-search names as tags. It keeps its own list,
 * changed only by onlyAddAll and clearAndAddAll, each of which notifies the view.
 * isSelectedPosition is false for each position.
 */
package com.ralrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.velnera.R;

import com.ralrevio.api.bean.HotSearchBean;
import com.ralrevio.widgets.flowtag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class XHotSearchAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    private final List<HotSearchBean> mDataList;

    public XHotSearchAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public HotSearchBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new tag per call with no convertView reuse and no parent, so the root's
        // layout params are dropped.
        View view = LayoutInflater.from(mContext).inflate(R.layout.books_item_hot_search, null);
        TextView textView = view.findViewById(R.id.mmTag);
        textView.setText(mDataList.get(position).getName());
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }

    /**
     * Appends to the current tags, keeping duplicates, then notifies.
     */
    public void onlyAddAll(List<HotSearchBean> data) {
        this.mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list, then adds through onlyAddAll so only one notify happens.
     */
    public void clearAndAddAll(List<HotSearchBean> data) {
        this.mDataList.clear();
        onlyAddAll(data);
    }
}
