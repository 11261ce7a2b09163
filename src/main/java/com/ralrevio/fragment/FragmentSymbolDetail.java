/*
 * Shows one phonetic symbol parsed from a JSON string: the symbol, an explanation, an optional
 * tip, and a play button for the audio at the JSON's address. Both setDataStr and initData run
 * setDatas, so data can arrive before or after the views are bound. setDatas stops short when the
 * views are still null, and initData re-applies the stored string. Playback goes through the
 * shared Mp3Player, whose start and finish callbacks swap the button between an animation and a
 * static audio icon. Pull-to-refresh is switched off.
 */
package com.ralrevio.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.velnera.R;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.helper.Mp3Player;
import com.ralrevio.base.XHggPtrFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个音标的详情
 */
public class FragmentSymbolDetail extends XHggPtrFragment {

    @Bind(R.id.text_word)
    TextView text_word;
    @Bind(R.id.text_explain)
    TextView text_explain;
    @Bind(R.id.text_tip)
    TextView text_tip;
 @Bind(R.id.iv_play)
    AppCompatImageView iv_play;
    /**
     * Raw JSON: phonetic_symbol and address are required (getString throws JSONException when they
     * are missing), while explain and tip are optional.
     */
    private String dataStr;
    private AnimationDrawable animationDrawableBig;
    private boolean isPlaying;
    /**
     * Audio address set only by setDatas; it stays null until a string with an address has been
     * parsed.
     */
    private String thisWordPath;
    private int resource_id = -1;



    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
        // Parses at once. If the views are not yet bound, setDatas still stores the address and
        // then returns, and initData later repeats the parse.
        setDatas();
    }

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    @Override
    protected void initRefreshLayout() {
        initRefreshLayout(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false blocks the pull gesture, so onRefreshBegin is never reached.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
    }

    @Override
    protected void initViews() {

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mp3Player.getInstance().play(1, thisWordPath, new Mp3Player.IPlayCallback() {
                    @Override
                    public void onStart(MediaPlayer mp, int sourceId, int duration) {
                        // The callback can arrive after the view has been unbound and iv_play
                        // nulled; returning here avoids touching a dead view.
                        if (iv_play == null){
                            return;
                        }
                        iv_play.setImageResource(R.drawable.animation_reader);
                        // The cast relies on animation_reader being an animation drawable; the
                        // reference is kept so onFinish can stop it.
                        animationDrawableBig = (AnimationDrawable) iv_play.getDrawable();
                        animationDrawableBig.start();
                    }

                    @Override
                    public void onFinish(int sourceId, boolean success) {
                        isPlaying = false;
                        // animationDrawableBig can be null if onFinish comes without an earlier
                        // onStart, so the check is needed before stopping.
                        if (animationDrawableBig != null && animationDrawableBig.isRunning()) {
                            animationDrawableBig.stop();
                        }
                        // iv_play may already be null after unbind; the resulting exception is
                        // logged rather than crashing the callback.
                        try {
                            iv_play.setImageResource(R.drawable.type_audio);
                        } catch (NullPointerException e) {
                            XLog.e(e.getMessage());
                        }
                    }
                });
            }
        });


    }

    @Override
    protected void initData() {
        super.initData();
        XLog.e("音标详情dataStr=" + dataStr);
        setDatas();
    }

    private void setDatas() {

            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    JSONObject object = new JSONObject(dataStr);
                    String phonetic_symbol = object.getString("phonetic_symbol");
                    thisWordPath = object.getString("address");
                    object.optInt("duration");
                    String explain = object.optString("explain");
                    String tip = object.optString("tip");
                    // The JSON has already been read at this point, so thisWordPath is set even
                    // when the views are not bound and the text is filled in later.
                    if (text_explain == null){
                        return;
                    }
                    text_explain.setText(explain);
                    text_word.setText(phonetic_symbol);
                    // An empty tip leaves text_tip unchanged; otherwise the text is "Tip:"
                    // followed by the tip, built through MyTextTool with the font2 colour.
                    if (!TextUtils.isEmpty(tip)) {
                        MyTextTool.getBuilder(getContext(), "Tip:").append(tip).setForegroundColor(getResources().getColor(R.color.font2)).into(text_tip);
                    }

                } catch (JSONException e) {
                    // Bad JSON or a missing required key leaves the views with their previous
                    // text; a missing address also leaves thisWordPath unchanged.
                    e.printStackTrace();
                }
            }



    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_symbol_detail;
    }

}
