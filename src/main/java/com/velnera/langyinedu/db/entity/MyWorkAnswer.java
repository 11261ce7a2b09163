/*
 * greenDAO entity holding one progress row; each field is a column, and greenDAO's generated DAO
 * reads and writes the row through the constructor and the getters and setters.
 */
package com.velnera.langyinedu.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Progress of one chapter (book, chapter_id) or homework (works_chapter_id): where to resume,
 * time spent in ms, and status (12 = the whole essay is answered).
 */
@Entity
public class MyWorkAnswer {
    /**
     * A Long so that a null id lets greenDAO assign the next key on insert; a set id makes
     * insertOrReplace overwrite that row.
     */
    @Id(autoincrement = true)
    private Long id;
    private long chapter_id;
    private long works_chapter_id;
    private int lastUnanswerBigIndex;
    private int lastUnanswerComplexIndex;
    private int cost_time;
    private int status;

    /**
     * The all-fields constructor, which greenDAO uses to build the object from a row when loading.
     */
    public MyWorkAnswer(Long id, long chapter_id, long works_chapter_id, int lastUnanswerBigIndex,
            int lastUnanswerComplexIndex, int cost_time, int status) {
        this.id = id;
        this.chapter_id = chapter_id;
        this.works_chapter_id = works_chapter_id;
        this.lastUnanswerBigIndex = lastUnanswerBigIndex;
        this.lastUnanswerComplexIndex = lastUnanswerComplexIndex;
        this.cost_time = cost_time;
        this.status = status;
    }

    /**
     * For app code that fills the fields through setters before storing.
     */
    public MyWorkAnswer() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getChapter_id() {
        return this.chapter_id;
    }

    public void setChapter_id(long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public long getWorks_chapter_id() {
        return this.works_chapter_id;
    }

    public void setWorks_chapter_id(long works_chapter_id) {
        this.works_chapter_id = works_chapter_id;
    }

    public int getLastUnanswerBigIndex() {
        return this.lastUnanswerBigIndex;
    }

    public void setLastUnanswerBigIndex(int lastUnanswerBigIndex) {
        this.lastUnanswerBigIndex = lastUnanswerBigIndex;
    }

    public int getLastUnanswerComplexIndex() {
        return this.lastUnanswerComplexIndex;
    }

    public void setLastUnanswerComplexIndex(int lastUnanswerComplexIndex) {
        this.lastUnanswerComplexIndex = lastUnanswerComplexIndex;
    }

    public int getCost_time() {
        return this.cost_time;
    }

    public void setCost_time(int cost_time) {
        this.cost_time = cost_time;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
