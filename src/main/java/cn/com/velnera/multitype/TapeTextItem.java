/*
 * Holds the data for one question row: its type, text, image path, reading audio path and
 * duration, the student's recording and answer duration, the answer text, the option list, and a
 * PlaySeekBar listener for playback events. The constructor takes read_path, duration_read,
 * my_voice, duration_answer, answer and options in that order, which differs from the field order,
 * so callers must match positions.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

import com.velnera.langyinedu.view.PlaySeekBar;

import java.util.List;

public class TapeTextItem {

    public PlaySeekBar.IPlayListener playListener;


    public int subject_type;//题目类型
    @NonNull
    public String text;//题目内容
    @NonNull
    public String pic_path;//图片

    @NonNull
    public String read_path;//朗读语音
    @NonNull
    public String answer;
    public long duration_answer;
    public long duration_read;
    @NonNull
    public String my_voice;
    /**
     * Stores the list reference that was passed in, so later changes by the caller show through
     * here.
     */
    public List<String> optionsList;

    public TapeTextItem(PlaySeekBar.IPlayListener playListener, int subject_type, @NonNull String text, @NonNull String pic_path, @NonNull String read_path, long duration_read,
                        @NonNull String my_voice, long duration_answer, @NonNull String answer, List<String> options) {
        this.playListener = playListener;
        this.text = text;
        this.pic_path = pic_path;
        this.subject_type = subject_type;
        this.read_path = read_path;
        this.answer = answer;
        this.duration_answer = duration_answer;
        this.duration_read = duration_read;
        this.my_voice = my_voice;
        this.optionsList = options;
    }
}
