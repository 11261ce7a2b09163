/*
 * Binds YbGird cells to item_yd_grid views. Each bind stores the item on its holder and shows the
 * item's content and selected state. A click on a row opens PhoneticSymbolDetailActivity with that
 * item's resource_id and title as extras. The selectedSet is only stored and returned by
 * getSelectedSet; binding never reads it.
 */
package cn.com.velnera.multitype;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.activity.PhoneticSymbolDetailActivity;

import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;

public class YbGridViewBinder extends ItemViewBinder<YbGird, YbGridViewBinder.ViewHolder> {
    @NonNull
    private final Set<Integer> selectedSet;

    public YbGridViewBinder(@NonNull Set<Integer> selectedSet) {
        this.selectedSet = selectedSet;
    }


    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_yd_grid, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull YbGird gird) {

        // The click listener is set once per holder, so it reads whichever item was bound most
        // recently.
        holder.mYbGird = gird;
        holder.square_yb.setText(gird.content);
        // The TextView's selected state comes from the item, so a recycled view does not keep an
        // earlier cell's state.
        holder.square_yb.setSelected(gird.isSelected);

    }

    @NonNull
    public Set<Integer> getSelectedSet() {
        return selectedSet;
    }

    /**
     * It is an inner class rather than static, so every holder keeps a reference to its binder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private YbGird mYbGird;
        private TextView square_yb;

        ViewHolder(View itemView) {
            super(itemView);
            //点击直接跳转到音标的图文详细内容
            square_yb = itemView.findViewById(R.id.square_yb);
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), PhoneticSymbolDetailActivity.class);
                // The extra keys "resource_id" and "title" must match what the detail activity
                // reads.
                intent.putExtra("resource_id",mYbGird.resource_id);
                intent.putExtra("title",mYbGird.title);
                v.getContext().startActivity(intent);

            });

        }
    }
}
