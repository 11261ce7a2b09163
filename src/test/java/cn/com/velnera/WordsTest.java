package cn.com.velnera;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TabWidget;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Screens s = new Screens();
        Activity a = LoginTest.login(s, "pupil01", "123456");
        ((TabWidget) a.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        s.settle(500);
        s.click("mmWord");
        s.settle(2000);
        RecyclerView list = (RecyclerView) s.find("list");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            int k;
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                for (int j = 0; j + 1 < n; j += 2, k++) {
                    short v = (short) (Math.sin(k * 0.15) * 6000);
                    b[off + j] = (byte) v;
                    b[off + j + 1] = (byte) (v >> 8);
                }
                return n;
            }
        });
        list.getChildAt(0).findViewById(R.id.rl_check_word).performClick();
        list.getChildAt(1).findViewById(R.id.rl_check_word).performClick();
        s.settle(0);
        System.out.println("FAB " + ((android.widget.TextView) s.find("fab")).getText());
        s.click("fab");
        System.out.println("TOP " + s.top());
        for (int t = 0; t < 8; t++) {
            s.settle(1000);
            System.out.println("T" + t + "\n" + Screens.dump(s.top().getWindow().getDecorView()));
        }
        s.click("bt_next");
        for (int t = 0; t < 6; t++) {
            s.settle(1000);
            System.out.println("U" + t + "\n" + Screens.dump(s.top().getWindow().getDecorView()));
        }
        s.click("bt_next");
        System.out.println("END " + s.top() + Screens.dump(s.top().getWindow().getDecorView()));
    }
}
