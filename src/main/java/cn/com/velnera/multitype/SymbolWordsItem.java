/*
 * Holds one phonetic-symbol example row: the letter, a word that SymbolWordsViewBinder renders as
 * HTML, its phonetic, and the audio address passed to Mp3Player. The constructor order is letter,
 * word, phonetic, address, which differs from the field order.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

public class SymbolWordsItem {

    @NonNull
    public final String letter;
    @NonNull
    public final String phonetic;
    @NonNull
    public final String word;
    @NonNull
    public String address;

    public SymbolWordsItem(@NonNull final String letter, @NonNull final String word,
                           @NonNull final String phonetic, @NonNull final String address) {
        this.letter = letter;
        this.phonetic = phonetic;
        this.word = word;
        this.address = address;
    }
}
