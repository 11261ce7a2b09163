/*
 * Shows one word's details. init finds the four text views. onMessageEvent runs on the main thread
 * for each WordDetailBean posted on EventBus and copies the word, phonetic symbol, interpretation
 * and example into those views. Events must arrive after init, since that is where the views are
 * assigned.
 */
package cn.com.velnera.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.velnera.Beans.WordDetailBean;
import cn.com.velnera.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWordDetail extends BaseFragment {

    @Override
    protected int setView() {
        return R.layout.fragment_words_ll;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void init(View view) {
        text_word = view.findViewById(R.id.text_word);
        text_phonetic = view.findViewById(R.id.text_phonetic);
        text_explain = view.findViewById(R.id.text_explain);
        text_example = view.findViewById(R.id.text_example);
    }

    private TextView text_word;
    private TextView text_phonetic;
    private TextView text_explain;
    private TextView text_example;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordDetailBean event) {
        // A null event leaves the previous word on screen.
        if(event != null){
            text_word.setText(event.getWord());
            text_phonetic.setText(event.getPhonetic_symbol());
            text_explain.setText(event.getInterpretation());
            text_example.setText(event.getExample());
        }
    }
}
