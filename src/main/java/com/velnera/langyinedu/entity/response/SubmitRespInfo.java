/*
 * Plain public-field holder for a submission result: chapter and score ids, score, total score and
 * time used.
 */
package com.velnera.langyinedu.entity.response;

public class SubmitRespInfo {

    public long works_chapter_id;
    public long student_score_id;
    public float score;
    public float total_score;
    public int cost_time;
}
