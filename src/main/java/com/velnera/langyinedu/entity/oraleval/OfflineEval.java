/*
 * Read-only view of per-line scores, each kept as a String; the fields are package-private, with
 * getters and no setters.
 */
package com.velnera.langyinedu.entity.oraleval;

import java.util.List;

public class OfflineEval {
    List<Line> lines;
    public List<Line> getLines() {
        return lines;
    }

    public static class Line {

        String score;
        public String getScore() {
            return score;
        }
    }
}
