/*
 * Binds a TapeTextItem to an item_tape row. Subject type 4 shows the question in a web view and
 * every other type shows it as HTML text; the voice player, answer text, read-aloud player and
 * picture are then each shown or hidden depending on whether their item fields are empty. Both
 * players share one listener pattern that keeps a single currentPlaySeekBar per binder, so
 * starting a bar pauses and clears the last one tracked. Visibility is set in both branches of
 * every check because recycled holders would otherwise keep an earlier item's state.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.MyWebView;
import cn.com.velnera.util.XLog;
import cn.com.velnera.xutils.ImageUtils;

import com.velnera.langyinedu.view.PlaySeekBar;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class TapeTextViewBinder extends ItemViewBinder<TapeTextItem, TapeTextViewBinder.TextHolder> {
    /**
     * Shared by every row this binder binds, not by one holder; it is null until some bar reports
     * that it is playing.
     */
    private PlaySeekBar currentPlaySeekBar;
    @NonNull
    @Override
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View root = inflater.inflate(R.layout.item_tape, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull TapeTextItem textItem) {
        XLog.e("textItem.subject_type=" + textItem.subject_type+ "textItem.text=" );
        // Only type 4 uses the web view; the other branch hides it and shows the plain TextView.
        if (textItem.subject_type == 4) {
            holder.webview_question.setVisibility(View.VISIBLE);
            holder.webview_question.loadData(textItem.text,"text/html; charset=UTF-8", null);
            holder.webview_question.setMaxHeight(3500);
            holder.text.setVisibility(View.GONE);
        } else {
            holder.webview_question.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(Html.fromHtml(textItem.text));
        }
        if (TextUtils.isEmpty(textItem.my_voice)) {
            holder.record_seekbar.setVisibility(View.GONE);
            holder.myrecord.setVisibility(View.GONE);
        } else {
            holder.record_seekbar.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, replacing the one from the holder's previous
            // item.
            holder.record_seekbar.setPlayListener(new PlaySeekBar.IPlayListener() {
                @Override
                public void onPlay(PlaySeekBar playSeekBar, boolean bPlaying) {
                    if (bPlaying) {
                        // The identity check keeps a press on the bar that is already tracked from
                        // pausing and clearing that same bar.
                        if (currentPlaySeekBar != null && currentPlaySeekBar != playSeekBar) {
                            currentPlaySeekBar.pause();
                            currentPlaySeekBar.clear();
                        }
                        currentPlaySeekBar = playSeekBar;
                    }
                }
            });
            // The URL is set before the duration label, both from the current item.
            holder.record_seekbar.updateMp3Url(textItem.my_voice);
            holder.record_seekbar.initDurationLabel(textItem.duration_answer);
            holder.myrecord.setVisibility(View.VISIBLE);
        }
        // With no answer, types 1 to 3 list their options with "&nbsp;" stripped. Type 4 and all
        // other types hide the answer text.
        if (TextUtils.isEmpty(textItem.answer)) {
            if (textItem.subject_type == 1 || textItem.subject_type == 2||textItem.subject_type == 3 ) {
                holder.my_answer_text.setVisibility(View.VISIBLE);
                List<String> options = textItem.optionsList;
                StringBuilder option_string = new StringBuilder();
                if (options != null && options.size() > 0) {
                    for (int i = 0; i < options.size(); i++) {
                        // Each option goes on its own line with every "&nbsp;" removed.
                        option_string.append(options.get(i).replace("&nbsp;", "") + "\n");
                    }
                }
                // The extra "\n" leaves a blank line after the options.
                MyTextTool.Builder builder = MyTextTool.getBuilder(holder.my_answer_text.getContext(), option_string.toString() + "\n").setForegroundColor(holder.my_answer_text.getResources().getColor(R.color.font1));
                builder.into(holder.my_answer_text);

            } else {
                holder.my_answer_text.setVisibility(View.GONE);
            }
        } else {
            // With an answer, types 1 to 4 show their options as stored, without stripping,
            // followed by the answer; other types hide the text.
            if (textItem.subject_type == 4||textItem.subject_type == 1 || textItem.subject_type == 2||textItem.subject_type == 3 ) {
                holder.my_answer_text.setVisibility(View.VISIBLE);
                List<String> options = textItem.optionsList;
                StringBuilder option_string = new StringBuilder();
                if (options != null && options.size() > 0) {
                    for (int i = 0; i < options.size(); i++) {
                        option_string.append(options.get(i) + "\n");
                    }
                }
                MyTextTool.Builder builder = MyTextTool.getBuilder(holder.my_answer_text.getContext(), option_string.toString() + "\n").setForegroundColor(holder.my_answer_text.getResources().getColor(R.color.font1));
                // Several answers are numbered and joined with ";". For example, "A|B" becomes
                // "(1).A;(2).B". The regex escape is needed because "|" alone would split between
                // every character. Trailing empty parts are dropped by split, so "A|" gives only
                // "(1).A".
                if (textItem.answer.contains("|")) {
                    String[] finish_answers = textItem.answer.split("\\|");
                    int count = finish_answers.length;
                    // A label is appended and setBold is called before the numbered answers.
                    builder.append("我的回答:").setBold();

                    for (int i = 0; i < count; i++) {
                        builder.append("(" + (i + 1) + ").").append(finish_answers[i]);
                        if (i != count - 1) {
                            builder.append(";");
                        }
                    }
                    builder.into(holder.my_answer_text);
                } else {
                    // A single answer is appended unnumbered after the same label.
                    builder.append("我的回答:").setBold();
                    builder.append(textItem.answer).into(holder.my_answer_text);
                }

            } else {
                holder.my_answer_text.setVisibility(View.GONE);
            }
        }
        // Even when hidden, the bar is given the item's own playListener rather than the shared
        // tracking listener.
        if (TextUtils.isEmpty(textItem.read_path)) {
            holder.read_seekbar.setVisibility(View.GONE);
            holder.read_seekbar.setPlayListener(textItem.playListener);
        } else {
            holder.read_seekbar.setVisibility(View.VISIBLE);
            holder.read_seekbar.setPlayListener(new PlaySeekBar.IPlayListener() {
                @Override
                public void onPlay(PlaySeekBar playSeekBar, boolean bPlaying) {
                    if (bPlaying) {
                        if (currentPlaySeekBar != null && currentPlaySeekBar != playSeekBar) {
                            currentPlaySeekBar.pause();
                            currentPlaySeekBar.clear();
                        }
                        currentPlaySeekBar = playSeekBar;
                    }
                }
            });
            holder.read_seekbar.updateMp3Url(textItem.read_path);
            holder.read_seekbar.initDurationLabel(textItem.duration_read);
        }
        if (TextUtils.isEmpty(textItem.pic_path)) {
            holder.iv_pic_tape.setVisibility(View.GONE);
        } else {
            holder.iv_pic_tape.setVisibility(View.VISIBLE);
            // The image is loaded through ImageUtils using the view's own context.
            ImageUtils.loadRoundCircleImage(holder.iv_pic_tape.getContext(),textItem.pic_path,holder.iv_pic_tape);

        }

    }

    /**
     * Looks up the row's views once so each bind can reuse them.
     */
    static class TextHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final TextView text;
        @NonNull
        private final TextView myrecord;
        @NonNull
        private final PlaySeekBar record_seekbar;
        @NonNull
        private final PlaySeekBar read_seekbar;
        private final ImageView iv_pic_tape;
        @NonNull
        private final TextView my_answer_text;
        /**
         * Used only for subject type 4.
         */
        private final MyWebView webview_question;


        TextHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            myrecord = itemView.findViewById(R.id.myrecord);
            record_seekbar = itemView.findViewById(R.id.record_seekbar);
            read_seekbar = itemView.findViewById(R.id.read_seekbar);
            iv_pic_tape = itemView.findViewById(R.id.iv_pic_tape);
            my_answer_text = itemView.findViewById(R.id.my_answer_text);
            webview_question = itemView.findViewById(R.id.webview_question);
        }
    }
}
