/*
 * RecyclerView holder that caches child views by id so repeated lookups skip findViewById, with
 * chained setters for text, image and click listener. get inflates a layout and wraps it in a new
 * holder.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder封装
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;
    private View mConvertView;

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static ViewHolder get(Context context, ViewGroup parent, int layoutId) {
        // Inflated against parent so it gets that parent's layout params, but not attached,
        // because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    public <T extends View> T $(int viewId) {
        // The first lookup for an id searches the item view and caches the result. An id that is
        // not found gives null, so it is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // This is an unchecked cast, so a wrong target type throws ClassCastException at the
        // caller.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = $(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = $(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        $(viewId).setOnClickListener(listener);
        return this;
    }

}
