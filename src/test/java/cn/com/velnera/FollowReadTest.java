/*
 * Robolectric tests of the sentence and essay follow-reading screens. Each test prepares a phone
 * with HomeworkTest.phone and opens a homework chapter with chapter(). It then waits with until
 * for the record button's text to change and for FollowSubmitActivity to open, and finally checks
 * the answer rows that the screens saved locally through DaoHelper.
 */
package cn.com.velnera;

import com.velnera.langyinedu.activity.follow.FollowReadEssayActivity;
import com.velnera.langyinedu.activity.follow.FollowReadEssayPartActivity;
import com.velnera.langyinedu.activity.follow.FollowReadLongActivity;
import com.velnera.langyinedu.activity.submit.FollowSubmitActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.helper.DaoHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static cn.com.velnera.HomeworkTest.chapter;
import static cn.com.velnera.HomeworkTest.phone;
import static cn.com.velnera.HomeworkTest.text;
import static cn.com.velnera.HomeworkTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Follow-reading sentences with the per-word coloured score, and an essay whole or by part. */
@RunWith(RobolectricTestRunner.class)
public class FollowReadTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    @Test
    public void followReadSentencesColoursEachWord() {
        phone();
        Screens s = new Screens();
        // Homework row 1, chapter row 1 opens FollowReadLongActivity, the sentence screen.
        chapter(s, "pupil01", "123456", 1, 1);
        assertTrue(s.top() instanceof FollowReadLongActivity);
        // The button reads 结束录音 while recording; after the image is clicked it reads 重新录音, and
        // clicking it lets the screen move on until the submit screen opens.
        until(s, () -> "结束录音".equals(text(s, "txtView_next_page")), 10000);
        s.click("imgView_work_info_img");
        until(s, () -> "重新录音".equals(text(s, "txtView_next_page")), 5000);
        s.click("txtView_next_page");
        until(s, () -> s.top() instanceof FollowSubmitActivity, 60000);
        List<MyWorkAnswerDetail> answers = DaoHelper.loadMyAnswerDetailList(2, 2);
        // Three sentences give three saved rows, each stored as HTML font markup that colours the
        // words rather than as plain text.
        assertEquals(3, answers.size());
        for (MyWorkAnswerDetail a : answers) {
            assertTrue(a.getAnswer(), a.getAnswer().startsWith("<font color=#"));
        }
    }

    @Test
    public void followReadEssayWhole() {
        phone();
        Screens s = new Screens();
        chapter(s, "pupil01", "123456", 0, 0);
        // The essay chapter (rows 0, 0) first shows the mode dialog; bt_all_read reads the whole
        // essay in one go.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_all_read).performClick();
        s.settle(500);
        assertTrue(s.top() instanceof FollowReadEssayActivity);
        until(s, () -> "结束录音".equals(text(s, "txtView_next_page")), 20000);
        s.click("txtView_next_page");
        // Stopping right after recording starts is refused as too short; the screen still reaches
        // submit afterwards without more taps.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        until(s, () -> s.top() instanceof FollowSubmitActivity, 60000);
        List<MyWorkAnswerDetail> answers = DaoHelper.loadMyAnswerDetailList(2, 4);
        assertEquals(1, answers.size());
        // Reading the whole essay gives one row holding every sentence, and the chapter's answer
        // record gets status 12.
        assertTrue(answers.get(0).getAnswer().contains("This is my family.") && answers.get(0).getAnswer().contains("She is a doctor."));
        assertEquals(12, DaoHelper.loadMyAnswer(2, 4).getStatus());
    }

    @Test
    public void followReadEssayByPart() {
        phone();
        Screens s = new Screens();
        chapter(s, "pupil01", "123456", 0, 0);
        // In part mode the screen moves through the parts without taps and saves three rows, each
        // with a positive score and coloured markup.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_part_read).performClick();
        s.settle(500);
        assertTrue(s.top() instanceof FollowReadEssayPartActivity);
        until(s, () -> s.top() instanceof FollowSubmitActivity, 60000);
        List<MyWorkAnswerDetail> answers = DaoHelper.loadMyAnswerDetailList(2, 4);
        assertEquals(3, answers.size());
        for (MyWorkAnswerDetail a : answers) assertTrue(a.getScore() > 0 && a.getAnswer().startsWith("<font"));
    }

    @Test
    public void recordingWithoutTheMicrophonePermissionAsksForIt() {
        // Only storage is granted, not RECORD_AUDIO, so the sentence screen opens but shows the
        // permission alert instead of recording.
        phone(1L << 30, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens s = new Screens();
        chapter(s, "pupil01", "123456", 1, 1);
        until(s, () -> "请在设置中打开录音权限".equals(HomeworkTest.alert()), 10000);
        assertTrue(s.top() instanceof FollowReadLongActivity);
    }
}
