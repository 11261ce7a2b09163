/*
 * Turns each Category item into one list row for a MultiType adapter. onCreateViewHolder inflates
 * the row layout and caches its title view in the ViewHolder, and onBindViewHolder copies the
 * category's title into that cached view whenever the row is shown or reused.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.velnera.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a Category header: its title on a full-width row.
 */
public class CategoryItemViewBinder extends ItemViewBinder<Category, CategoryItemViewBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        return new ViewHolder(inflater.inflate(R.layout.item_category, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Category category) {
        holder.title.setText(category.title);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding while scrolling skips findViewById.
            title = itemView.findViewById(R.id.title);
        }
    }
}
