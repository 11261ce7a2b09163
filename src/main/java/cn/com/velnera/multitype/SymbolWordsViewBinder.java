/*
 * Binds SymbolWordsItem rows into symbol_words_item, showing the phonetic, the letter and the word
 * rendered from HTML. Each bind installs a new play listener on the row's play image. A tap
 * ignores repeats until playback reports finish, calls finish on the shared Mp3Player instance,
 * then plays the item's address. Playback callbacks start the play image's frame animation, then
 * reset it to its first frame and stop it.
 */
package cn.com.velnera.multitype;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;

import com.velnera.langyinedu.helper.Mp3Player;

import me.drakeet.multitype.ItemViewBinder;

public class SymbolWordsViewBinder extends ItemViewBinder<SymbolWordsItem, SymbolWordsViewBinder.TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.symbol_words_item, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull SymbolWordsItem item) {

        holder.tv_phonetic.setText(item.phonetic);
        // The word is parsed as HTML, so markup in the data is rendered as styling rather than
        // shown as text.
        holder.tv_word.setText(Html.fromHtml(item.word));
        holder.tv_letter.setText(item.letter);

        final ImageView playView = holder.iv_play;
        // A fresh listener replaces the old one on each bind, so its clicks play the current
        // item's address and its flag starts out true.
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            boolean _clickable = true;

            @Override
            public void onClick(View view) {
                // Further taps are ignored until onFinish sets the flag back, which blocks
                // overlapping plays from the same row.
                if (!_clickable) {
                    return;
                }
                _clickable = false;

                Mp3Player.IPlayCallback playCallback = new Mp3Player.IPlayCallback() {

                    @Override
                    public void onStart(MediaPlayer mp, int resId, int seqId) {
                        // The background must be an AnimationDrawable or this cast throws
                        // ClassCastException.
                        AnimationDrawable rocketAnimation = (AnimationDrawable) holder.iv_play.getBackground();
                        rocketAnimation.start();
                    }

                    @Override
                    public void onFinish(int resId, boolean result) {
                        _clickable = true;

                        AnimationDrawable rocketAnimation = (AnimationDrawable) playView.getBackground();
                        // Frame 0 is selected before stopping, so the icon rests on its first
                        // frame rather than wherever the animation stopped.
                        rocketAnimation.selectDrawable(0);
                        rocketAnimation.stop();
                    }

                };
                // finish is called on the shared instance before play, so each tap runs against
                // the same player used by every row.
                Mp3Player.getInstance().finish();
                Mp3Player.getInstance().play(item.address, playCallback);

            }
        });
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final ImageView iv_play;
        @NonNull
        private final TextView tv_phonetic;
        @NonNull
        private final TextView tv_word;
        @NonNull
        private final TextView tv_letter;

        int works_student_score_id;
        int type;


        TextHolder(@NonNull View itemView) {
            super(itemView);
            iv_play = itemView.findViewById(R.id.iv_play);
            tv_phonetic = itemView.findViewById(R.id.tv_phonetic);
            tv_word = itemView.findViewById(R.id.tv_word);
            tv_letter = itemView.findViewById(R.id.tv_letter);

        }

    }


}
