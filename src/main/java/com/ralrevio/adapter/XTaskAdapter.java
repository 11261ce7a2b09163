/*
 * Binds each work item to a task row. It loads the book cover with Glide, shows the book and work
 * names, and counts submitted chapters into a summary line. It also shows the remaining or overdue
 * time with a matching label and colour. Taps on the message view and on the whole item are
 * registered as child clicks for the hosting screen.
 */
package com.ralrevio.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevio.api.bean.WorkBean;

import java.util.List;

public class XTaskAdapter extends BaseQuickAdapter<WorkBean.Data, BaseViewHolder> {
    public XTaskAdapter() {
        super(R.layout.books_item_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.Data item) {
        ImageView ivPic = helper.getView(R.id.mmBookPic);
        Glide.with(helper.itemView.getContext()).load(item.getBook_pic()).into(ivPic);

        // A chapter counts as submitted when is_submit returns any non-zero value; a null chapter
        // list leaves both counts at 0.
        int chapterCount = 0;
        List<WorkBean.Data.Chapter> chapter = item.getChapter();
        int alSubmit = 0;
        if (chapter != null) {
            chapterCount = chapter.size();
            for (int i = 0; i < chapterCount; i++) {
                WorkBean.Data.Chapter chapter1 = chapter.get(i);
                int submit = chapter1.is_submit();
                if (submit != 0) {
                    alSubmit++;
                }
            }
        }
        // Example: 5 chapters with 2 submitted give "5个子章节（完成2个）"; with none submitted the
        // bracketed part is left out.
        if (alSubmit == 0) {
            numStr = chapterCount + "个子章节";
        } else {
            numStr = chapterCount + "个子章节" + "（完成" + alSubmit + "个）";
        }
        helper.setText(R.id.mmBookName, item.getBook_name())
                .setText(R.id.mmWorkName, item.getWork_name())
                .setText(R.id.mmNum, numStr)
                .addOnClickListener(R.id.mmMsg)
                .addOnClickListener(R.id.mmItem);

        TextView viewType = helper.getView(R.id.mmTimeType);
        TextView viewTime = helper.getView(R.id.mmTime);
        // Any expired value other than the string "0", null included, is treated as overdue and
        // shown in red.
        if ("0".equals(item.getExpired())) {
            viewType.setText("剩余时间：");
            viewTime.setTextColor(Color.parseColor("#353535"));
        } else {
            viewType.setText("已超时间：");
            viewTime.setTextColor(Color.parseColor("#F34545"));
        }

        // more than 30 days is shown as "30天+"
        String time = item.getExpired_time();
        if (time != null) {
            // "45天3小时" splits into "45" and "3小时", and since 45 > 30 the text is capped. "45天"
            // alone gives one part, because split drops trailing empty strings, so it is shown
            // unchanged. A non-numeric part before 天 makes parseInt throw NumberFormatException.
            String temp[] = time.split("天");
            if (temp.length>1) {
                int day = Integer.parseInt(temp[0]);
                if (day > 30) {
                    time = "30天+";
                }
            }
        }

        viewTime.setText(time);
    }

    /**
     * Written and read within a single convert call, so it carries nothing that a later row
     * depends on.
     */
    String numStr;


}
