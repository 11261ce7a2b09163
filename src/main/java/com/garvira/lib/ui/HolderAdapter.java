/*
 * Base adapter for list widgets that keeps its own item list and binds each row through a cached
 * ViewHolder. getView inflates the row layout only when no recycled view is offered, stores a new
 * holder in that view's tag, and for every row passes the holder, the item and its position to the
 * subclass's onRecycler. The holder caches child views by id so repeated binds avoid findViewById.
 * None of the data methods notify observers, so the list only redraws once notifyDataSetChanged is
 * called.
 */
package com.garvira.lib.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 尽量不要在Adapter里写过多的业务
 * 定义接口
 *
 * @see OnItemActionListener onItemAction(int curPosition,int cmd)
 */
public abstract class HolderAdapter<D> extends BaseAdapter {
    private final int layoutResId;
    /**
     * The adapter's own list: setData and addData copy elements in, while getData hands out this
     * same list, so edits made through it change what getCount and getItem report.
     */
    private final List<D> mDataList = new ArrayList<>();
    /**
     * Stored for subclasses to call from onRecycler; the adapter itself never invokes it.
     */
    protected OnItemActionListener _actionListener;

    protected HolderAdapter(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }


    public List<D> getData() {
        return mDataList;
    }

    public void setData(List<D> data) {
        // Clearing happens before the copy, so a null argument throws from addAll with the adapter
        // already emptied.
        mDataList.clear();
        mDataList.addAll(data);
    }

    public void addData(List<D> data) {
        mDataList.addAll(data);
    }

    public void clearData() {
        mDataList.clear();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public D getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        //默认index+1
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder constructor;
        if (convertView == null) {
            // Inflated without a parent, so the root element's layout attributes are not turned
            // into layout params.
            convertView = View.inflate(parent.getContext(), layoutResId, null);
            constructor = new ViewHolder(convertView);
            convertView.setTag(constructor);
        } else {
            // A reused view carries the holder set when it was first inflated; the cast expects
            // views created by this adapter.
            constructor = (ViewHolder) convertView.getTag();
        }
        // Called for new and reused rows alike, so the subclass must set every view it changes or
        // old values from a previous row remain.
        onRecycler(constructor, getItem(position), position);
        return convertView;
    }


    public void setOnItemActionListener(OnItemActionListener actionListener) {
        _actionListener = actionListener;
    }

    /**
     * 数据绑定
     *
     * @param holder  获取当前ItemView的任何组件
     * @param model   当前行的数据
     * @param curPosition 当前行索引
     */
    protected abstract void onRecycler(ViewHolder holder, D model, int curPosition);

    public interface OnItemActionListener {
        void onItemAction(int curPosition, int cmd);
    }

    public static class ViewHolder {

        /**
         * Lookup cache keyed by view id.
         */
        SparseArray<Object> views = new SparseArray<>();
        public View _itemView;

        ViewHolder(View itemView) {
            _itemView = itemView;
        }

        public <T extends View> T $(@IdRes int id) {
            View view = (View) views.get(id);
            // A missing id is stored as null, so it is searched again on each call.
            if (view == null) {
                view = _itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: a wrong target type fails with ClassCastException where the caller
            // assigns the result.
            return (T) view;
        }

        public void setText(@IdRes int id, CharSequence text) {
            ((TextView) $(id)).setText(text);
        }

        public void setIcon(@IdRes int id, @DrawableRes int res) {
            ((ImageView) $(id)).setImageResource(res);
        }
    }

}
