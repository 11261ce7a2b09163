/*
 * Tests the follow-read submit screen without recording anything. seed writes answer rows and
 * progress into the local database the way the follow screens do, Helper.toSubjcet opens
 * FollowSubmitActivity for that chapter, and clicking submit uploads. The first test shows that a
 * missing recording file stops the submit with an alert naming the sentence; once all files exist,
 * the report shows the server's average score. The second test shows that an expired token stops
 * the upload and the rows stay.
 */
package cn.com.velnera;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velnera.langyinedu.activity.submit.FollowSubmitActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.Helper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.TheTestReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recorded path: sentences read and saved as the follow screens save them are reviewed, uploaded and submitted. */
@RunWith(RobolectricTestRunner.class)
public class FollowSubmitTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    @Test
    public void recordingsAreUploadedAndTheServerAveragesTheScores() throws Exception {
        Screens s = new Screens();
        LoginTest.login(s, "pupil01", "123456");
        assertTrue(s.settle(500) instanceof MainActivity);
        // Chapter 2 is seeded with scores 80, 70 and 90, which average to the 80 the report shows
        // later.
        File[] files = seed(s, 2, new long[]{1111, 1112, 1113}, new float[]{80, 70, 90}, "Hello, I'm Sarah.", "Nice to meet you.", "Goodbye, see you tomorrow.");
        // Only the first two recordings are written, so the third sentence's file does not exist
        // yet.
        for (int i = 0; i < 2; i++) Files.write(files[i].toPath(), new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0});
        Helper.toSubjcet((AppCompatActivity) s.top(), "Let's talk", 2, 2, 2, 0);
        assertTrue(s.settle(500) instanceof FollowSubmitActivity);
        s.click("submit");
        // The alert is titled 录音文件已删除, its message is the text of the sentence whose file is
        // missing, and the submit screen stays on top.
        AlertDialog lost = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("录音文件已删除", shadowOf(lost).getTitle().toString());
        assertEquals("Goodbye, see you tomorrow.", shadowOf(lost).getMessage().toString());
        assertTrue(s.top() instanceof FollowSubmitActivity);

        Files.write(files[2].toPath(), new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0});
        // The second submit is made after 3.1 seconds of real time; Thread.sleep moves the wall
        // clock, not the clock that settle runs.
        Thread.sleep(3100);
        s.click("submit");
        assertTrue(s.settle(1000) instanceof TheTestReportActivity);
        assertEquals("80", ((TextView) s.find("tv_the_score")).getText().toString());
        // After a successful submit the chapter's local answer rows are deleted.
        assertTrue(DaoHelper.loadMyAnswerDetailList(2, 2).isEmpty());
    }

    /** Saves the sentences' recordings (files not yet written) and the progress as the follow screens save them. */
    static File[] seed(Screens s, long wc, long[] ids, float[] scores, String... said) {
        // One file path per sentence, built from the chapter and the index: wc 2 with i 0 gives
        // r2_0.mp3 in the app's files folder. The files are only named here; callers write them.
        File[] files = new File[ids.length];
        for (int i = 0; i < ids.length; i++) {
            files[i] = new File(s.top().getFilesDir(), "r" + wc + "_" + i + ".mp3");
            MyWorkAnswerDetail d = new MyWorkAnswerDetail();
            d.setSubject_id(ids[i]);
            d.setWorks_chapter_id(wc);
            d.setScore(scores[i]);
            d.setAnswer(said[i]);
            d.setLocal_path(files[i].getPath());
            d.setRecord_duration(2000);
            d.setCost_duration(5000);
            // insertOrReplace returns the row id, which is stored back on the entity.
            d.setId(DaoHelper.getInstance().getMyWorkAnswerDetailDao().insertOrReplace(d));
        }
        MyWorkAnswer a = DaoHelper.createMyAnswer(2, wc);
        // The last unanswered index is set to the number of seeded sentences, which is 3 in the
        // first test.
        a.setLastUnanswerBigIndex(ids.length);
        DaoHelper.getInstance().getMyWorkAnswerDao().insert(a);
        return files;
    }

    @Test
    public void anExpiredSessionStopsTheSubmitAndTheRecordingsAreKept() throws Exception {
        Screens s = new Screens();
        LoginTest.login(s, "pupil02", "abc12345");
        assertTrue(s.settle(500) instanceof MainActivity);
        for (File f : seed(s, 7, new long[]{2121, 2122}, new float[]{60, 75}, "Welcome back to school!", "Where are you from?"))
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0});
        Helper.toSubjcet((AppCompatActivity) s.top(), "Let's talk", 2, 2, 7, 0);
        assertTrue(s.settle(500) instanceof FollowSubmitActivity);
        // Overwrites the stored token so the next request is rejected as an ended session.
        com.orhanobut.hawk.Hawk.put("com.ralrevio.api.constant.hawktoken", "expired");
        s.click("submit");
        assertTrue(s.settle(1000) instanceof FollowSubmitActivity);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Both rows are still there, so a later submit can upload them.
        assertEquals(2, DaoHelper.loadMyAnswerDetailList(2, 7).size());
    }
}
