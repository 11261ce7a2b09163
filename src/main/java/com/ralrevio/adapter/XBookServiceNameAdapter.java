/*
 * BaseAdapter for a flow-tag view that shows one tag per book service name. The list is owned by
 * the adapter and filled only through onlyAddAll or clearAndAddAll, both of which notify the view.
 * isSelectedPosition returns false for every position.
 */
package com.ralrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.velnera.R;

import com.ralrevio.api.bean.BookDetailBean;
import com.ralrevio.widgets.flowtag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class XBookServiceNameAdapter extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    private final List<BookDetailBean.Service> mDataList;

    public XBookServiceNameAdapter(Context context) {
        this.mContext = context;

        mDataList = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public BookDetailBean.Service getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused; with a null root,
        // the layout root's own params are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.books_item_service_name, null);
        TextView textView = view.findViewById(R.id.mmTag);
        textView.setText(mDataList.get(position).getName());
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }

    /**
     * Appends after the existing tags; duplicates are kept.
     */
    public void onlyAddAll(List<BookDetailBean.Service> data) {
        this.mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears first and then delegates, so a single notifyDataSetChanged covers the replacement.
     */
    public void clearAndAddAll(List<BookDetailBean.Service> data) {
        this.mDataList.clear();
        onlyAddAll(data);
    }

}
