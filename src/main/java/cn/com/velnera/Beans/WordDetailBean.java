/*
 * Holds one word's study data together with the user's recorded answer, as mutable fields filled
 * either by one of two constructors or by setters. The two full constructors take overlapping
 * fields in different orders, and the shorter one leaves path_second and answered_answer null, so
 * the constructor a caller picks decides which fields are present.
 */
package cn.com.velnera.Beans;

public class WordDetailBean {
    /**
     * Boxed Long, so it can be null; unboxing it into a long then throws NullPointerException.
     */
    private Long id;
    private String word;
    private String interpretation;
    private String path;
    private String path_second; //跟读页面播放的mp3
    private String pic;
    private String example;
    private int score;
    private String phonetic_symbol;
    private int answered_id;  //1 是已作答  优先显示作答数据
    /**
     * Like the other answered_ fields it defaults to 0 or null under the no-argument constructor,
     * so an unset record and a zero score look alike.
     */
    private int answered_score;
    private String answered_path;//用户录音地址
    private int answered_second;
    private String answered_answer;//答案

    /**
     * Takes 12 arguments, leaving path_second and answered_answer null. Its order differs from the
     * 14-argument constructor: the fourth argument is pic, not path, and answered_second comes
     * before answered_id rather than last; adjacent parameters share types, so swapping two of
     * them compiles silently.
     */
    public WordDetailBean(Long id, String word, String interpretation, String pic, String example, int score, String phonetic_symbol, String path, int answered_second, int answered_id, int answered_score, String answered_path) {
        this.id = id;
        this.word = word;
        this.interpretation = interpretation;
        this.pic = pic;
        this.path = path;
        this.example = example;
        this.answered_second = answered_second;
        this.score = score;
        this.phonetic_symbol = phonetic_symbol;
        this.answered_id = answered_id;
        this.answered_score = answered_score;
        this.answered_path = answered_path;
    }
    /**
     * Assigns all 14 fields in the order they are declared, so it is the one to use when
     * path_second or answered_answer are needed.
     */
    public WordDetailBean(Long id, String word, String interpretation, String path,String path_second, String pic, String example, int score, String phonetic_symbol, int answered_id, int answered_score, String answered_path, int answered_second, String answered_answer) {
        this.id = id;
        this.word = word;
        this.interpretation = interpretation;
        this.path = path;
        this.path_second = path_second;
        this.pic = pic;
        this.example = example;
        this.score = score;
        this.phonetic_symbol = phonetic_symbol;
        this.answered_id = answered_id;
        this.answered_score = answered_score;
        this.answered_path = answered_path;
        this.answered_second = answered_second;
        this.answered_answer = answered_answer;
    }

    public String getPath_second() {
        return path_second;
    }

    public void setPath_second(String path_second) {
        this.path_second = path_second;
    }

    /**
     * Leaves every reference field null and every int 0, for code that fills the object through
     * setters.
     */
    public WordDetailBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getPhonetic_symbol() {
        return phonetic_symbol;
    }

    public void setPhonetic_symbol(String phonetic_symbol) {
        this.phonetic_symbol = phonetic_symbol;
    }

    public int getAnswered_id() {
        return answered_id;
    }

    public void setAnswered_id(int answered_id) {
        this.answered_id = answered_id;
    }

    public int getAnswered_score() {
        return answered_score;
    }

    public void setAnswered_score(int answered_score) {
        this.answered_score = answered_score;
    }

    public String getAnswered_path() {
        return answered_path;
    }

    public void setAnswered_path(String answered_path) {
        this.answered_path = answered_path;
    }

    public int getAnswered_second() {
        return answered_second;
    }

    public void setAnswered_second(int answered_second) {
        this.answered_second = answered_second;
    }

    public String getAnswered_answer() {
        return answered_answer;
    }

    public void setAnswered_answer(String answered_answer) {
        this.answered_answer = answered_answer;
    }
}
