/*
 * List adapter base that keeps its own ArrayList of items and recycles row views through a
 * ViewHolder stored in each row's tag. Inflation and binding are left to subclasses. Every
 * mutating method changes the list and then calls notifyDataSetChanged so the attached list
 * redraws.
 */
package cn.com.velnera.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> {@link BaseAdapter}简单封装
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    protected List<T> data;

    protected Context context;

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // null starts with an empty list.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; negative positions still
        // throw.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleBaseAdapter<T>.ViewHolder viewHolder;
        // A new row is inflated and given a holder only when no recycled view is offered; a
        // recycled view reuses the holder in its tag.
        if (null == convertView) {
            try {
                convertView = View.inflate(context, getItemResource(), null);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            viewHolder = getVewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SimpleBaseAdapter<T>.ViewHolder) convertView.getTag();
        }
        getItemData(position, convertView, viewHolder);
        return convertView;
    }

    public abstract int getItemResource();

    public abstract void getItemData(int position, View convertView, SimpleBaseAdapter<T>.ViewHolder holder);

    public abstract SimpleBaseAdapter<T>.ViewHolder getVewHolder(final View convertView);

    public abstract class ViewHolder {
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View convertView) {
        }
    }

    /**
     * 追加数据，列表为空时清空数据
     */
    public void addAll(List<T> dataList) {
        // With 10 items, adding a list of 5 gives 15, while passing an empty list gives 0.
        if (dataList != null && dataList.size() != 0) {
            this.data.addAll(dataList);
        } else this.data.clear();
        notifyDataSetChanged();
    }
    public void add(T dataList) {
        if (dataList != null ) {
            this.data.add(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * 在指定位置插入列表
     */
    public void addAll(List<T> dataList, int i) {
        if (dataList != null) {
            // The index must be between 0 and the current size, otherwise ArrayList throws an
            // IndexOutOfBoundsException.
            this.data.addAll(i, dataList);
        }
        notifyDataSetChanged();
    }

    public void remove(T deletedList) {
        data.remove(deletedList);
        notifyDataSetChanged();
    }

    public void remove(int deletedList) {
        // Removes by index; when T is Integer, an int argument selects this overload rather than
        // removal by value.
        data.remove(deletedList);
        notifyDataSetChanged();
    }

    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changing it directly skips notifyDataSetChanged.
     */
    public List<T> getAll() {
        return data;
    }

    /**
     * 替换数据
     */
    public void replaceAll(List<T> datas) {
        data.clear();
        if (datas != null) {
            data.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
