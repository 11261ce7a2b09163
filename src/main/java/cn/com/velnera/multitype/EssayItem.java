/*
 * Carries a sentence, its interpretation and a flag that EssayViewBinder uses to choose the row's
 * background. The sentence and the flag can be changed after construction.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

public class EssayItem {
    @NonNull
    public String sentence;
    @NonNull
    public String interpretation;
    /**
     * When true, the row gets the yellow_bg_half background instead of white.
     */
    public boolean isFlag;

    public EssayItem(@NonNull String sentence, @NonNull String interpretation, boolean isFlag) {
        this.sentence = sentence;
        this.interpretation = interpretation;
        this.isFlag = isFlag;
    }

    @NonNull
    public String getSentence() {
        return sentence;
    }

    public void setSentence(@NonNull String sentence) {
        this.sentence = sentence;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }
}
