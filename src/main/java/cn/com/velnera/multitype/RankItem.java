/*
 * Immutable value for one ranking row, which RankItemViewBinder shows as rank, avatar, name,
 * submit time and a score out of a total.
 */
package cn.com.velnera.multitype;

/**
 * One row of a work's ranking.
 */
public class RankItem {
    public final int rank;
    public final String header;
    public final String name;
    /**
     * This and both score fields are text and are displayed unchanged after their fixed labels.
     */
    public final String submit_time;
    public final String total_score;
    public final String score;

    public RankItem(int rank, String header, String name, String submit_time, String total_score, String score) {
        this.rank = rank;
        this.header = header;
        this.name = name;
        this.submit_time = submit_time;
        this.total_score = total_score;
        this.score = score;
    }
}
