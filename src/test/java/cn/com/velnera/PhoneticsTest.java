package cn.com.velnera;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PhoneticsTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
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
        Screens s = new Screens();
        Activity a = LoginTest.login(s, "pupil01", "123456");
        s.settle(1000);
        RecyclerView hot = (RecyclerView) s.find("recyclerview");
        System.out.println("HOT " + hot.getChildCount());
        hot.getChildAt(0).findViewById(R.id.layout_hot).performClick();
        s.settle(1000);
        System.out.println("TOP " + s.top() + "\n" + Screens.dump(s.top().getWindow().getDecorView()));
        s.click("iv2tips");
        System.out.println("TOP " + s.top() + "\n" + Screens.dump(s.top().getWindow().getDecorView()));
        s.top().finish();
        s.settle(0);
        RecyclerView grid = (RecyclerView) s.find("mmRecyclerView");
        grid.getChildAt(1).performClick();
        s.settle(1000);
        System.out.println("TOP " + s.top() + "\n" + Screens.dump(s.top().getWindow().getDecorView()));
        s.click("iv_play");
        s.settle(2000);
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) s.find("viewpager");
        vp.setCurrentItem(1);
        s.settle(500);
        s.click("iv2play");
        s.settle(3000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DLG " + d + " " + (d == null ? "" : Screens.dump(d.getWindow().getDecorView())));
        if (d.findViewById(R.id.confirm) != null) { d.findViewById(R.id.confirm).performClick(); s.settle(3000); }
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DLG " + d + " " + (d == null ? "" : Screens.dump(d.getWindow().getDecorView())));
        d.findViewById(R.id.bt_all_read).performClick();
        for (int t = 0; t < 12; t++) {
            s.settle(1000);
            System.out.println("T" + t + " " + s.top() + "\n" + Screens.dump(s.top().getWindow().getDecorView()));
        }
    }
}
