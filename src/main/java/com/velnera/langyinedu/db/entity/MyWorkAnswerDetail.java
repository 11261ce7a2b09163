/*
 * greenDAO entity that can also travel as a Parcelable and be copied with clone. Parcelling writes
 * and reads the eleven fields in one fixed order. equals and hashCode use subject_id alone, so
 * collections find a detail by its subject whatever its other fields hold. greenDAO keeps the
 * @Keep members when it regenerates the class.
 */
package com.velnera.langyinedu.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * The local answer to one subject: text answer, score, recording (local_path, and path once
 * uploaded), durations in ms. Two details are equal when their subject_id is.
 */
@Entity
public class MyWorkAnswerDetail implements Cloneable, Parcelable {
    /**
     * A null id makes greenDAO insert a new row and assign the key.
     */
    @Id(autoincrement = true)
    private Long id;
    private long subject_id;
    private long chapter_id;
    private long works_chapter_id;
    private String answer;
    private float score;
    private String local_path;
    private String old_local_path;
    private String path;
    private int record_duration;
    private int cost_duration;

    public MyWorkAnswerDetail(Long id, long subject_id, long chapter_id, long works_chapter_id,
            String answer, float score, String local_path, String old_local_path, String path,
            int record_duration, int cost_duration) {
        this.id = id;
        this.subject_id = subject_id;
        this.chapter_id = chapter_id;
        this.works_chapter_id = works_chapter_id;
        this.answer = answer;
        this.score = score;
        this.local_path = local_path;
        this.old_local_path = old_local_path;
        this.path = path;
        this.record_duration = record_duration;
        this.cost_duration = cost_duration;
    }

    public MyWorkAnswerDetail() {
    }

    /**
     * Sets only subject_id; since equality looks at subject_id alone, list.indexOf(new
     * MyWorkAnswerDetail(42)) finds the stored detail of subject 42.
     */
    @Keep
    public MyWorkAnswerDetail(long subject_id) {
        this.subject_id = subject_id;
    }

    @Keep
    protected MyWorkAnswerDetail(Parcel in) {
        // readValue restores a null id as null, matching writeValue in writeToParcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        // Reads must follow the exact order of writeToParcel; swapping two of them would shift
        // every later field.
        subject_id = in.readLong();
        chapter_id = in.readLong();
        works_chapter_id = in.readLong();
        answer = in.readString();
        score = in.readFloat();
        local_path = in.readString();
        old_local_path = in.readString();
        path = in.readString();
        record_duration = in.readInt();
        cost_duration = in.readInt();
    }

    @Keep
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the type along with the value, so a null id survives the round trip.
        dest.writeValue(id);
        dest.writeLong(subject_id);
        dest.writeLong(chapter_id);
        dest.writeLong(works_chapter_id);
        dest.writeString(answer);
        dest.writeFloat(score);
        dest.writeString(local_path);
        dest.writeString(old_local_path);
        dest.writeString(path);
        dest.writeInt(record_duration);
        dest.writeInt(cost_duration);
    }

    @Keep
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Keep
    public static final Creator<MyWorkAnswerDetail> CREATOR = new Creator<MyWorkAnswerDetail>() {
        @Override
        public MyWorkAnswerDetail createFromParcel(Parcel in) {
            return new MyWorkAnswerDetail(in);
        }

        @Override
        public MyWorkAnswerDetail[] newArray(int size) {
            return new MyWorkAnswerDetail[size];
        }
    };

    /**
     * A shallow copy, id included, so storing it replaces the same row.
     */
    @Keep
    @Override
    public MyWorkAnswerDetail clone() {
        try {
            // Because the class implements Cloneable, Object.clone does not throw here; the String
            // fields are shared, not copied.
            return (MyWorkAnswerDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Keep
    @Override
    public boolean equals(Object o) {
        // Details with different ids or answers still compare equal when they have the same
        // subject, so a HashSet keeps only the first of them.
        return this == o || o instanceof MyWorkAnswerDetail && subject_id == ((MyWorkAnswerDetail) o).subject_id;
    }

    @Keep
    @Override
    public int hashCode() {
        // Folds the long into an int as Long.hashCode does; for example, subject_id 2^32 + 1 gives
        // 2^32, which becomes 0 after the int cast.
        return (int) (subject_id ^ (subject_id >>> 32));
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSubject_id() {
        return this.subject_id;
    }

    public void setSubject_id(long subject_id) {
        this.subject_id = subject_id;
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

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public float getScore() {
        return this.score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getLocal_path() {
        return this.local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getOld_local_path() {
        return this.old_local_path;
    }

    public void setOld_local_path(String old_local_path) {
        this.old_local_path = old_local_path;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRecord_duration() {
        return this.record_duration;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public int getCost_duration() {
        return this.cost_duration;
    }

    public void setCost_duration(int cost_duration) {
        this.cost_duration = cost_duration;
    }
}
