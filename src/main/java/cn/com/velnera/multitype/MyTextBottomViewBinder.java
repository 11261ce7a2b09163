/*
 * Binds MyTextBottomItem objects into item_text_my_bottom rows. Each row has one text view that,
 * when tapped, shows its text in a toast and opens TapeActivity. The extras bundle is built at
 * click time from the item captured when the row was bound.
 */
package cn.com.velnera.multitype;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.activity.TapeActivity;

import me.drakeet.multitype.ItemViewBinder;

public class MyTextBottomViewBinder extends ItemViewBinder<MyTextBottomItem, MyTextBottomViewBinder.TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_my_bottom, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final TextHolder holder, @NonNull final MyTextBottomItem textItem) {
        holder.text.setText(textItem.text);

        // A new listener replaces the old one on every bind, so a recycled row never opens the
        // previous item's page.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.shortToast(textItem.text);
                Intent intent = new Intent(holder.text.getContext(), TapeActivity.class);
                Bundle b = new Bundle();
                // getClass() here is the anonymous listener, so from_page holds a name like
                // cn.com.velnera.multitype.MyTextBottomViewBinder$1.
                b.putString("from_page", getClass().getName());
                // page_title is added only when the title is neither null nor empty.
                if (!TextUtils.isEmpty(textItem.title)) {
                    b.putString("page_title", textItem.title);
                }
                b.putInt("book_or_work", textItem.bookOrWork);
                // The null check keeps a missing id out of the bundle instead of failing when the
                // Long is unboxed for putLong.
                if (textItem.works_chapter_id != null) {
                    b.putLong("works_chapter_id", textItem.works_chapter_id);
                }
                // The tree is put in as a Parcelable even when it is null, and the log below
                // records which case happened.
                b.putParcelable("bigOrComplexTree", textItem.tree);
                // is_from_page is always true for launches from this row.
                b.putBoolean("is_from_page", true);
                XLog.e("onBindViewHolder tree is null =" + (textItem.tree == null));
                intent.putExtras(b);
                holder.text.getContext().startActivity(intent);
            }
        });
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView text;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.redo);
        }
    }
}
