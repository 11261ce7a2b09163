/*
 * Models a chapter of exercises as a tree of question nodes, along with chapter-level settings and
 * scores, and makes the whole structure Parcelable so it can be passed between Android components
 * in one piece. ChapterData writes its scalar fields, then service_detail, then the Tree list, and
 * its Parcel constructor reads them back in the same order. Each Tree writes its own children
 * through writeTypedList and rebuilds them through Tree.CREATOR, and it carries an Audio, an
 * Answered and a local answer cache as nested parcelables. getAudio and getAnswered return a fresh
 * empty object instead of null, so callers can read fields without null checks.
 */
package com.velnera.langyinedu.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.velnera.Beans.Service_detail;

import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;

import java.util.List;

public class ChapterData implements Parcelable {
    /**
     * Top-level nodes of the tree; written last in writeToParcel and read last in the Parcel
     * constructor, so any added field must sit at the same position in both methods.
     */
    public List<Tree> data;

    public float total_score;
    public int count;
    public int type;
    public int redo_total;
    public int deadline;
    public long works_chapter_id;
    public long works_student_score_id;
    public int tape_redo_off;
    public int read_aloud_play_time;
    public int read_aloud_record_time;
    public int read_type;
    public String notice;
    /**
     * An int flag at chapter level, separate from the Answered object that each Tree carries.
     */
    public int answered;
    public float score;
    public int cost_time; //已用时间
    //讲解
    public Service_detail service_detail;


    /**
     * One node of the question tree; childs holds nested nodes of the same type, so the structure
     * can be any depth and is parcelled recursively.
     */
    public static class Tree implements Parcelable {
        public long id;
        public String stem;
        public long parent_id;

        public int subject_type;
        public float score;
        public int read_sec;
        public int ready_sec;
        public int answen_sec;
        public String word;
        public String sentence;

        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        public void setInterpretation(String interpretation) {
            this.interpretation = interpretation;
        }

        public void setReadAloundInterpretation(String readAloundInterpretation) {
            this.readAloundInterpretation = readAloundInterpretation;
        }

        /**
         * Left out of writeToParcel and of the Parcel constructor, so a Tree rebuilt from a Parcel
         * has this field null even if it was set before.
         */
        private String readAloundInterpretation;


        public String getReadAloundInterpretation() {
            return readAloundInterpretation;
        }

        public String interpretation;
        public String pic;

        public String getPhonetic_symbol() {
            return phonetic_symbol;
        }

        public void setPhonetic_symbol(String phonetic_symbol) {
            this.phonetic_symbol = phonetic_symbol;
        }

        public String phonetic_symbol;

        public String getExample() {
            return example;
        }

        public void setExample(String example) {
            this.example = example;
        }

        public String example;
        /**
         * Private with no setters; inside this class only the Parcel constructor assigns them, and
         * the getters read them back.
         */
        private String read_path;
        private String pic_path;
        private int read_times;

    public String answer;

        public String eval_grammar;
        public String explanation;
        private String address;
        public int duration;
        public List<String> options;

        private Audio audio;
        public List<Tree> childs;

        private Answered answered;

        // 用户自己的本地答题缓存
        public MyWorkAnswerDetail  localAnswerDetail;




        public String getAddress() {
            return address;
        }


        /**
         * A null audio yields a new empty Audio on each call that is never stored, so changes made
         * to the returned object are lost.
         */
        public Audio getAudio() {
            return audio == null ? new Audio() : audio;
        }

        public List<String> getOptions() {
            return options;
        }

        public float getScore() {
            return score;
        }

        public List<Tree> getChilds() {
            return childs;
        }

        public String getStem() {
            return stem;
        }

        public int getAnswen_sec() {
            return answen_sec;
        }

        public int getRead_sec() {
            return read_sec;
        }

        public int getReady_sec() {
            return ready_sec;
        }

        public long getParent_id() {
            return parent_id;
        }

        public int getSubject_type() {
            return subject_type;
        }

        public String getWord() {
            return word;
        }

        public String getSentence() {
            return sentence;
        }

        public String getInterpretation() {
            return interpretation;
        }

        public String getPic() {
            return pic;
        }

        @Deprecated
        public String getPic_path() {
            return pic_path;
        }

        public int getRead_times() {
            return read_times;
        }

        public String getRead_path() {
            return read_path;
        }

        /**
         * Same default as getAudio: a null answered gives a new, unstored Answered whose numbers
         * are zero and whose strings are null.
         */
        public Answered getAnswered() {
            return answered == null ? new Answered() : answered;
        }

        public Tree() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; a Parcel holds no field
         * names, so one mismatch shifts every later read.
         */
        protected Tree(Parcel in) {
            id = in.readLong();
            stem = in.readString();
            parent_id = in.readLong();
            subject_type = in.readInt();
            score = in.readFloat();
            read_sec = in.readInt();
            ready_sec = in.readInt();
            answen_sec = in.readInt();
            word = in.readString();
            sentence = in.readString();
            interpretation = in.readString();
            pic = in.readString();
            phonetic_symbol = in.readString();
            example = in.readString();
            read_path = in.readString();
            pic_path = in.readString();
            read_times = in.readInt();
            address = in.readString();
            answer = in.readString();
            eval_grammar = in.readString();
            explanation = in.readString();
            duration = in.readInt();
            // Gives null back when a null list was written, so options is not guaranteed to be
            // non-null after unparcelling.
            options = in.createStringArrayList();
            audio = in.readParcelable(Audio.class.getClassLoader());
            // Rebuilds each child through Tree.CREATOR, which runs this constructor again; a leaf
            // written with null childs comes back as null, not as an empty list.
            childs = in.createTypedArrayList(Tree.CREATOR);
            // readParcelable uses the class loader passed here to find the class name that
            // writeParcelable recorded; a null written value reads back as null.
            answered = in.readParcelable(Answered.class.getClassLoader());
            localAnswerDetail=in.readParcelable(MyWorkAnswerDetail.class.getClassLoader());
        }

        /**
         * Android looks up this exact static field to recreate Tree instances, including children
         * inside writeTypedList output.
         */
        public static final Creator<Tree> CREATOR = new Creator<Tree>() {
            @Override
            public Tree createFromParcel(Parcel in) {
                return new Tree(in);
            }

            @Override
            public Tree[] newArray(int size) {
                return new Tree[size];
            }
        };

        /**
         * Nothing written here is a file descriptor, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This sequence is the wire format: each write pairs with the read at the same
            // position in Tree(Parcel), and flags pass on to the nested parcelables.
            dest.writeLong(id);
            dest.writeString(stem);
            dest.writeLong(parent_id);
            dest.writeInt(subject_type);
            dest.writeFloat(score);
            dest.writeInt(read_sec);
            dest.writeInt(ready_sec);
            dest.writeInt(answen_sec);
            dest.writeString(word);
            dest.writeString(sentence);
            dest.writeString(interpretation);
            dest.writeString(pic);
            dest.writeString(phonetic_symbol);
            dest.writeString(example);
            dest.writeString(read_path);
            dest.writeString(pic_path);
            dest.writeInt(read_times);
            dest.writeString(address);
            dest.writeString(answer);
            dest.writeString(eval_grammar);
            dest.writeString(explanation);
            dest.writeInt(duration);
            dest.writeStringList(options);
            dest.writeParcelable(audio, flags);
            // Calls each child's own writeToParcel in turn, so a subtree is written depth-first,
            // each child's descendants fully before its next sibling.
            dest.writeTypedList(childs);
            dest.writeParcelable(answered, flags);
            // Written last and read last, so a new Tree field has to be added before this line and
            // before the matching read.
            dest.writeParcelable(localAnswerDetail,flags);
        }
    }

    /**
     * Four fields attached to a Tree, parcelled in the fixed order subject_id, text, address,
     * play_times.
     */
    public static class Audio implements Parcelable {
        public long subject_id;
        public String text;
        public String address;
        public int play_times;


        /**
         * The public no-arg constructor lets getAudio hand back an empty instance with a zero id,
         * zero play_times and null strings.
         */
        public Audio() {
        }

        protected Audio(Parcel in) {
            subject_id = in.readLong();
            text = in.readString();
            address = in.readString();
            play_times = in.readInt();
        }

        public static final Creator<Audio> CREATOR = new Creator<Audio>() {
            @Override
            public Audio createFromParcel(Parcel in) {
                return new Audio(in);
            }

            @Override
            public Audio[] newArray(int size) {
                return new Audio[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(subject_id);
            dest.writeString(text);
            dest.writeString(address);
            dest.writeInt(play_times);
        }
    }

    /**
     * Per-node answer record; its no-arg constructor backs the empty default that getAnswered
     * returns.
     */
    public static class Answered implements Parcelable {
        public long subject_id;
        public int is_checked; //有没有评分
        public int check_rs; //评分结果
        public int redo_total;
        public int audio_sec; // 录音时间s
        public String answer;
        public String path;//录音
        public float score;

        /**
         * Mirrors writeToParcel field for field; score is written last as a float and must be read
         * last as one.
         */
        protected Answered(Parcel in) {
            subject_id = in.readLong();
            is_checked = in.readInt();
            check_rs = in.readInt();
            redo_total = in.readInt();
            audio_sec = in.readInt();
            answer = in.readString();
            path = in.readString();
            score = in.readFloat();
        }

        public static final Creator<Answered> CREATOR = new Creator<Answered>() {
            @Override
            public Answered createFromParcel(Parcel in) {
                return new Answered(in);
            }

            @Override
            public Answered[] newArray(int size) {
                return new Answered[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(subject_id);
            dest.writeInt(is_checked);
            dest.writeInt(check_rs);
            dest.writeInt(redo_total);
            dest.writeInt(audio_sec);
            dest.writeString(answer);
            dest.writeString(path);
            dest.writeFloat(score);
        }

        public Answered() {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the chapter scalars first, then service_detail as a nested Parcelable, then the node
     * list; ChapterData(Parcel) must read in this same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.total_score);
        dest.writeInt(this.count);
        dest.writeInt(this.type);
        dest.writeInt(this.redo_total);
        dest.writeInt(this.deadline);
        dest.writeLong(this.works_chapter_id);
        dest.writeLong(this.works_student_score_id);
        dest.writeInt(this.tape_redo_off);
        dest.writeInt(this.read_aloud_play_time);
        dest.writeInt(this.read_aloud_record_time);
        dest.writeInt(this.read_type);
        dest.writeString(this.notice);
        dest.writeInt(this.answered);
        dest.writeFloat(this.score);
        dest.writeInt(this.cost_time);
        // writeParcelable records the class name before the contents, which is why the constructor
        // passes the Service_detail class loader when reading it back.
        dest.writeParcelable(this.service_detail, flags);
        // Each Tree here writes its whole subtree, so this one call writes every node of the
        // chapter.
        dest.writeTypedList(this.data);
    }

    public ChapterData() {
    }

    /**
     * Reads the scalars in the order writeToParcel wrote them, then the nested object, then the
     * tree; swapping any two reads corrupts all later values.
     */
    protected ChapterData(Parcel in) {
        this.total_score = in.readFloat();
        this.count = in.readInt();
        this.type = in.readInt();
        this.redo_total = in.readInt();
        this.deadline = in.readInt();
        this.works_chapter_id = in.readLong();
        this.works_student_score_id = in.readLong();
        this.tape_redo_off = in.readInt();
        this.read_aloud_play_time = in.readInt();
        this.read_aloud_record_time = in.readInt();
        this.read_type = in.readInt();
        this.notice = in.readString();
        this.answered = in.readInt();
        this.score = in.readFloat();
        this.cost_time = in.readInt();
        this.service_detail = in.readParcelable(Service_detail.class.getClassLoader());
        // Builds every top-level node through Tree.CREATOR, which recurses into childs; a null
        // data list written earlier comes back as null.
        this.data = in.createTypedArrayList(Tree.CREATOR);
    }

    /**
     * Required for Parcelable; Android finds this public static field by name to rebuild
     * ChapterData from a Parcel.
     */
    public static final Parcelable.Creator<ChapterData> CREATOR = new Parcelable.Creator<ChapterData>() {
        @Override
        public ChapterData createFromParcel(Parcel source) {
            return new ChapterData(source);
        }

        @Override
        public ChapterData[] newArray(int size) {
            return new ChapterData[size];
        }
    };
}
