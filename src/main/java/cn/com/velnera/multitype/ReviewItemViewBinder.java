/*
 * Binds ReviewItem rows into the review_work_item layout, showing the work name and completion
 * time on a gray_2 background. The bind stores the item's id and message on the holder. Tapping
 * the message view builds a one-button CommonBaseDialog from the item view's context, using the
 * stored message as the content. The dialog listener dismisses on the confirm or cancel view ids
 * and does nothing for any other id.
 */
package cn.com.velnera.multitype;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.dailog.CommonBaseDialog;

import me.drakeet.multitype.ItemViewBinder;

public class ReviewItemViewBinder extends ItemViewBinder<ReviewItem, ReviewItemViewBinder.TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.review_work_item, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull ReviewItem item) {
        holder.tv_work_name.setText(item.work_name);
        holder.tv_times.setText(item.complete_time);//完成时间
        // The background is set on every bind, so recycled holders always show the same color
        // whatever row they held before.
        holder.rl_review_work.setBackgroundColor(holder.rl_review_work.getContext().getResources().getColor(R.color.gray_2));
        holder.id = item.id;
        // The message click listener reads this field when tapped, so the dialog shows the text of
        // the item currently bound, not the one present when the holder was created.
        holder.msg = item.msg;
    }


    /**
     * Keeps the row's views and the teacher message for the dialog that opens from the message
     * view.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView tv_times;
        @NonNull
        private final TextView tv_work_name;
        @NonNull
        private final RelativeLayout rl_review_work;
        @NonNull
        private final TextView mmMsg;
        int id;

        String msg;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            tv_times = itemView.findViewById(R.id.tv_times);
            tv_work_name = itemView.findViewById(R.id.tv_work_name);
            mmMsg = itemView.findViewById(R.id.mmMsg);
            rl_review_work = itemView.findViewById(R.id.rl_review_work);

            mmMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap rather than reused, so its title, content
                    // and listener are set fresh every time.
                    CommonBaseDialog commonBaseDialog = CommonBaseDialog.showDialog1Button(itemView.getContext());
                    commonBaseDialog.setTitle("老师留言")
                            .setContent(msg)
                            .setViewListenerButton(new CommonBaseDialog.OnCloseListener() {

                                @Override
                                public void onClick(Dialog dialog, int viewId) {

                                    // Both buttons only close the dialog; an id other than confirm
                                    // or cancel leaves it open.
                                    if (viewId == R.id.confirm) {
                                        dialog.dismiss();
                                    } else if (viewId == R.id.cancel) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                }
            });
        }

    }


}
