/*
 * Shows a list of words with their phonetic symbol, interpretation and score, plus a play button
 * for the recorded answer. getItemData stores the answer's audio path as the button's tag. The
 * holder's onClick reads that tag and hands it to the adapter's Mp3PlayUtils, so playback uses the
 * path of whichever word was last bound to that row view.
 */
package cn.com.velnera.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velnera.Beans.WordsBean;
import cn.com.velnera.R;
import cn.com.velnera.base.SimpleBaseAdapter;
import cn.com.velnera.util.Mp3PlayUtils;

import java.util.List;

public class WorksAdapter extends SimpleBaseAdapter<WordsBean.WordBean.Word> {
    private RefreshCallBack refreshCallBack;
    /**
     * A player is created together with the adapter and replaced by a new one on each call to
     * setRefreshCallBack. Holders reach the player through the outer adapter instance, so clicks
     * after that call use the new player.
     */
    Mp3PlayUtils mp3PlayUtils = new Mp3PlayUtils();
    public void setRefreshCallBack(RefreshCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
        mp3PlayUtils = new Mp3PlayUtils();
    }

    public WorksAdapter(Context context, List<WordsBean.WordBean.Word> data) {
        super(context, data);
    }

    @Override
    public void getItemData(int position, View view, ViewHolder holder) {
        ViewItemHolder HolderView = (ViewItemHolder) holder;
        WordsBean.WordBean.Word bean = data.get(position);
        HolderView.txtViewWordPhoneticWord.setText(bean.getWord());
        // 音频路径存放在播放按钮的 tag 中
        if(bean.getAnswered() != null && bean.getAnswered().getPath() != null)
            HolderView.imgViewWordInfoAudio.setTag(bean.getAnswered().getPath());
        else
            HolderView.imgViewWordInfoAudio.setTag(null);
        // The tag is set on every bind, to null when there is no answer path, so a reused holder
        // cannot play the recording of a word it showed earlier.
        HolderView.txtViewWordPhoneticSymbol.setText(bean.getPhonetic_symbol());
        HolderView.txtViewWordInterpretation.setText(bean.getInterpretation());
        // The score gets "分" appended by string concatenation, so a score of 85 is shown as "85分".
        HolderView.txtViewWordScore.setText(bean.getScore() + "分");
    }

    @Override
    public ViewHolder getVewHolder(View view) {
        return new ViewItemHolder(view);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_word_list;
    }

    public class ViewItemHolder extends ViewHolder {

        @Bind(R.id.imgView_word_info_audio)
        ImageView imgViewWordInfoAudio;
        @Bind(R.id.txtView_word_phonetic_word)
        TextView txtViewWordPhoneticWord;
        @Bind(R.id.txtView_word_phonetic_symbol)
        TextView txtViewWordPhoneticSymbol;
        @Bind(R.id.txtView_word_interpretation)
        TextView txtViewWordInterpretation;
        @Bind(R.id.txtView_word_score)
        TextView txtViewWordScore;

        public ViewItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.imgView_word_info_audio)
        public void onClick(View view) {
            // A null tag means the word has no answer path, so the click does nothing. Otherwise
            // the tag's string form is passed to startPlaying.
            if (view.getTag() != null) {
                mp3PlayUtils.startPlaying(view.getTag().toString());
            }
        }
    }

    public interface RefreshCallBack {
        void update(int position);
    }
}
