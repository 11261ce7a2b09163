/*
 * Robolectric tests for the push integration. push() sends broadcasts shaped like JPush
 * notification intents to the app's own package. network() fakes the active connection through the
 * shadowed ConnectivityManager, and audios() polls FileHelper.PATH for downloaded audio. The tests
 * check that login sends the registration id to the server, that an opened notification switches
 * tabs, and when a received notification fetches audio.
 */
package cn.com.velnera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TabHost;

import com.velnera.langyinedu.helper.FileHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import cn.com.velnera.activity.MainActivity;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push registration id reaches the server; a notification opens the homework tab and, on Wi-Fi, fetches the work's audio. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    /**
     * Sends an explicit broadcast to the app's package with a title, alert text, notification id 7
     * and the given JSON as its extra.
     */
    static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "新作业").putExtra("cn.jpush.android.ALERT", "Unit 2 综合练习")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.EXTRA", extra));
    }

    @Test
    public void openedNotificationShowsHomeworkTab() throws Exception {
        Screens s = new Screens();
        LoginTest.login(s, "pupil01", "123456");
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        assertTrue(id.length() > 0);
        // Login must have sent the non-empty registration id to the server row of pupil 1.
        assertEquals(id, Screens.app.pupil(1, "registration_id"));
        // Starting on tab 3 makes the switch to tab 1 after opening observable.
        s.tab(3);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"push_type\":1,\"id\":2}");
        Activity top = s.settle(500);
        assertTrue(top instanceof MainActivity);
        assertEquals(1, ((TabHost) s.find("tabhost")).getCurrentTab());
    }

    @Test
    public void notificationFetchesTheWorksAudioOnlyOnWifi() throws Exception {
        Screens s = new Screens();
        LoginTest.login(s, "pupil01", "123456");
        File dir = new File(FileHelper.PATH);
        network(ConnectivityManager.TYPE_MOBILE);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"push_type\":1,\"id\":2}");
        // Over mobile data, a push of type 1 fetches nothing.
        assertEquals(0, audios(s, dir, 0));
        network(ConnectivityManager.TYPE_WIFI);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"push_type\":0,\"id\":2}");
        // On Wi-Fi a push of type 0 fetches nothing, while the push of type 1 below does.
        assertEquals(0, audios(s, dir, 0));
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"push_type\":1,\"id\":2}");
        assertTrue(audios(s, dir, 1) > 0);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Makes the given network type the connected, available active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits (a few seconds at most) until at least the given number of finished audio files are in the download folder. */
    private static int audios(Screens s, File dir, int atLeast) throws InterruptedException {
        int n = 0;
        // With atLeast 0 it makes 2 rounds of about 200 ms each, enough to see that nothing
        // appears. With a positive target it makes up to 30 rounds, about 6 s, and stops early
        // once the count is reached.
        for (int i = 0; i < (atLeast > 0 ? 30 : 2); i++) {
            s.settle(100);
            // Only .wav and .mp3 names count; list returns null while the folder is missing, which
            // counts as 0.
            String[] done = dir.list((d, name) -> name.endsWith(".wav") || name.endsWith(".mp3"));
            n = done == null ? 0 : done.length;
            if (atLeast > 0 && n >= atLeast) {
                break;
            }
            Thread.sleep(100);
        }
        return n;
    }
}
