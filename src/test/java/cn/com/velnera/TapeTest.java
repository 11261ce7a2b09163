/*
 * Covers three parts of the listening and speaking test. A full run answers by tapping option
 * texts until the submit screen appears, then reads the stored answers back through DaoHelper. The
 * speech helper must play a new text for its full count of repetitions after an earlier run was
 * stopped. When the evaluator cannot be reached, the spoken answer must still be kept, unscored,
 * with its recording.
 */
package cn.com.velnera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnera.langyinedu.activity.TapeActivity;
import com.velnera.langyinedu.activity.submit.TapeSubmitActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.SpeechSynthesizerHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static cn.com.velnera.HomeworkTest.chapter;
import static cn.com.velnera.HomeworkTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The listening and speaking test. */
@RunWith(RobolectricTestRunner.class)
public class TapeTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    /** Taps each option whose text is wanted, once it may be chosen. */
    static void choose(View v, Set<String> wanted) {
        // An option only counts once its parent row is clickable, so an option shown too early is
        // skipped now and matched on a later pass. Each text is removed once tapped, so it is
        // tapped only once.
        if (v instanceof TextView && wanted.contains(((TextView) v).getText().toString()) && ((View) v.getParent()).isClickable()) {
            wanted.remove(((TextView) v).getText().toString());
            ((View) v.getParent()).performClick();
        } else if (v instanceof ViewGroup) {
            // Walks the tree depth-first. The set shrinks as options are tapped, so later branches
            // see only what is still wanted.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) choose(((ViewGroup) v).getChildAt(i), wanted);
        }
    }

    @Test
    public void listeningAndSpeakingTest() {
        phone();
        Screens s = new Screens();
        chapter(s, "pupil01", "123456", 1, 2);
        assertTrue(s.top() instanceof TapeActivity);
        // "red" is a wrong answer: the key of that question is "ruler"
        Set<String> wanted = new HashSet<>(Arrays.asList("pencil", "red", "√", "A ruler.", "Red."));
        // Makes at most 200 passes, each followed by 100 ms of looper time, and stops as soon as
        // the tape screen leaves the top.
        for (int i = 0; i < 200 && s.top() instanceof TapeActivity; i++) {
            choose(s.find("subject"), wanted);
            s.settle(100);
        }
        assertTrue(s.top() instanceof TapeSubmitActivity);
        // Every wanted option must have been found and tapped.
        assertTrue(wanted.isEmpty());
        Map<Long, MyWorkAnswerDetail> a = new HashMap<>();
        // Keys the stored details by question id. If an id appears twice, the later entry wins.
        for (MyWorkAnswerDetail d : DaoHelper.loadMyAnswerDetailList(2, 3)) a.put(d.getSubject_id(), d);
        assertEquals("B", a.get(11311L).getAnswer());
        assertEquals("A", a.get(11312L).getAnswer());
        assertEquals("Y", a.get(11321L).getAnswer());
        assertEquals("A", a.get(113411L).getAnswer());
        assertEquals("B", a.get(113412L).getAnswer());
        // the spoken answer is scored out of the question's 10 points and kept with its recording
        assertTrue(a.get(11331L).getScore() > 0 && a.get(11331L).getScore() <= 10 && a.get(11331L).getAnswer().contains("Nice to meet you."));
        // The recording at the stored path must hold more than 1000 bytes.
        assertTrue(new java.io.File(a.get(11331L).getLocal_path()).length() > 1000);
    }

    @Test
    public void spokenTextPlaysInFullAfterAStoppedRepetition() {
        SpeechSynthesizerHelper tts = SpeechSynthesizerHelper.getInstance();
        // init runs before any playText on the shared instance.
        tts.init();
        List<Integer> finished = new ArrayList<>();
        SpeechSynthesizerHelper.IPlayCallback count = new SpeechSynthesizerHelper.IPlayCallback() {
            @Override protected void onStart(int currPlayTimes, int playDuration) {
            }

            @Override protected void onFinish(int currPlayTimes, boolean isStop) {
                finished.add(currPlayTimes);
            }
        };
        tts.playText(3, "red", count);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the first of three ends, then it is stopped
        tts.stop();
        // Drops any callbacks from the stopped run, so only the second run is counted.
        finished.clear();
        tts.playText(2, "red", count);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Both repetitions of the new text must finish, numbered from 1 again, even though the
        // earlier run was cut short.
        assertEquals(Arrays.asList(1, 2), finished);
    }

    @Test
    public void spokenAnswerIsKeptUnscoredWhenTheEvaluatorCannotBeReached() {
        phone();
        // Saves the evaluator address so the finally block can restore it. Port 1 on the loopback
        // address refuses connections, so every scoring request fails.
        String eval = System.getProperty("velnera.eval");
        System.setProperty("velnera.eval", "http://127.0.0.1:1");
        try {
            Screens s = new Screens();
            chapter(s, "pupil04", "888888", 0, 0);
            // Taps nothing, and only lets time pass for up to 200 × 100 ms.
            for (int i = 0; i < 200 && s.top() instanceof TapeActivity; i++) s.settle(100);
            assertTrue(s.top() instanceof TapeSubmitActivity);
            MyWorkAnswerDetail spoken = null;
            for (MyWorkAnswerDetail d : DaoHelper.loadMyAnswerDetailList(2, 8)) if (d.getSubject_id() == 41121L) spoken = d;
            // A score of -1 marks an answer kept without a score. If question 41121 was not
            // stored, spoken stays null and this line fails.
            assertEquals(-1f, spoken.getScore(), 0);
            assertTrue(new java.io.File(spoken.getLocal_path()).length() > 1000);
        } finally {
            System.setProperty("velnera.eval", eval);
        }
    }
}
