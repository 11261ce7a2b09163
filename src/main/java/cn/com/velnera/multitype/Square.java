/*
 * Holds one word entry for the word list: id, text, phonetic symbol and score, plus a mutable
 * selected flag that SquareViewBinder flips on each check tap.
 */
package cn.com.velnera.multitype;

public class Square {

    public final int id;

    public boolean isSelected;

    public String words, phonetic_symbol;
    public final int score;

    public Square(int id, String words, String phonetic_symbol, int score) {
        this.id = id;
        this.words = words;
        this.phonetic_symbol = phonetic_symbol;
        this.score = score;
    }

}
