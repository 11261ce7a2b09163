/*
 * Parses evaluation JSON with Gson and checks two things on OnlineEval: the summed total score,
 * and Helper.setSentenceColor's HTML, which gives words one font colour by score.
 */
package cn.com.velnera;

import com.google.gson.Gson;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The per-word colours of a spoken sentence (jobs 13, 15, 16) and the total the score is taken from. */
@RunWith(RobolectricTestRunner.class)
public class ScoreColourTest {
    static OnlineEval eval(String json) {
        // Gson's default lenient reader accepts the unquoted names and single-quoted strings used
        // below.
        return new Gson().fromJson(json, OnlineEval.class);
    }

    @Test
    public void wordsAreColouredByScoreAndNeighboursOfOneColourMerge() {
        OnlineEval e = eval("{lines:[{score:40,words:[{type:2,score:9,text:'Nice'},{type:2,score:8,text:'to'},{type:2,score:6.5,text:'meet'},"
                + "{type:2,score:2,text:'you'}]},{score:5,words:[{type:1,score:0,text:'Bye'}]}]}");
        // The two line scores add up: 40 + 5 = 45.
        assertEquals(45f, e.getTotalScore(), 0);
        // Nice (9) and to (8) share a colour and so share one span; the type-1 word gets its own
        // colour; the newline becomes <br> inside the span, and the punctuation from the text is
        // kept.
        assertEquals("<font color=#15da5b>Nice to </font><font color=#f2a536>meet </font><font color=#d45113>you.<br></font>"
                + "<font color=#888888>Bye!</font>", Helper.setSentenceColor(e, "Nice to meet you.\nBye!"));
    }

    @Test
    public void withoutWordsTheTextStaysPlain() {
        assertEquals("Hello.", Helper.setSentenceColor(eval("{lines:[]}"), "Hello."));
        // A JSON object with no lines gives a total of 0.
        assertEquals(0f, eval("{}").getTotalScore(), 0);
    }
}
