/*
 * Holds an evaluation as lines of words, each with a float score; getTotalScore adds up the line
 * scores once and caches the sum in score.
 */
package com.velnera.langyinedu.entity.oraleval;

import java.util.List;

public class OnlineEval {

    float score;
    public List<Line> lines;

    // 总分为各行得分之和，计算一次后缓存
    public float getTotalScore() {
        // Zero or below counts as not yet computed, so lines scoring 2.5 and 3.0 give 5.5 once and
        // then return the cache, while a total of 0 is summed again each call.
        if (score > 0) {
            return score;
        }
        if (lines != null) {
            float score = 0;
            for (Line line : lines) {
                score += line.score;
            }
            this.score = score;
            return this.score;
        }
        return 0f;
    }

    public static class Line {
        public float score;
        public List<Word> words;
    }

    public static class Word {
        public int type;
        public float score;
        public String text;
    }
}
