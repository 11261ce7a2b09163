/*
 * Nested data for one word: its spelling, phonetic symbol, meaning and score, plus the last
 * recorded answer, whose only field is a path.
 */
package cn.com.velnera.Beans;

public class WordsBean {

    public static class WordBean {

        public static class Word {
            private String word;
            private String phonetic_symbol;
            private String interpretation;
            /**
             * Score is a plain int, so an absent value reads as 0 and can't be told apart from a
             * real zero score.
             */
            private int score;
            /**
             * The pupil's last recorded answer; null when there is none.
             */
            private Answered answered;

            public String getWord() {
                return word;
            }

            public String getPhonetic_symbol() {
                return phonetic_symbol;
            }

            public String getInterpretation() {
                return interpretation;
            }

            public int getScore() {
                return score;
            }

            public Answered getAnswered() {
                return answered;
            }

            public static class Answered {
                private String path;

                public String getPath() {
                    return path;
                }
            }
        }
    }
}
