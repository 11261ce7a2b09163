/*
 * Describes a work catalog entry with its release time, name, done flag and chapters; each chapter
 * carries a score, a total score and the time spent.
 */
package cn.com.velnera.Beans;

import java.util.List;

public class WorkListData {

    public static class WorkData {

        public static class WorkCatalog {
            private String release_time;
            private String work_name;
            /**
             * 0 while the work is not done.
             */
            private int is_received;
            private List<Chapter> chapter;

            public String getRelease_time() {
                return release_time;
            }

            public String getWork_name() {
                return work_name;
            }

            /**
             * Returns the raw flag; only 0 has a stated meaning here, so test it against 0 rather
             * than against 1.
             */
            public int getIs_received() {
                return is_received;
            }

            public List<Chapter> getChapter() {
                return chapter;
            }

            public static class Chapter {
                /**
                 * Score and total_score are separate ints; a ratio needs both and must guard
                 * against a total_score of 0 before dividing.
                 */
                private int score;
                private int total_score;
                /**
                 * Seconds spent.
                 */
                private int cost_time;

                public int getScore() {
                    return score;
                }

                public int getTotal_score() {
                    return total_score;
                }

                public int getCost_time() {
                    return cost_time;
                }
            }
        }
    }
}
