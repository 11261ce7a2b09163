/*
 * Tests that an ended session leads to ExitActivity with the token cleared, and that its confirm
 * button then opens LoginActivity, which confirmLeadsToLogin checks each time. Sessions end when
 * the same user logs in from another serial number through a raw POST, when a push broadcast
 * carries Logoff as a notification extra or as a message, or when the token has expired during a
 * password change. parJson is also called directly to check which error numbers count as session
 * errors.
 */
package cn.com.velnera;

import android.content.Intent;
import android.widget.TabHost;

import com.orhanobut.hawk.Hawk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.activity.LoginActivity;
import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.http.ApiRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An ended session or a "Logoff" push opens ExitActivity, which leads back to the login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    static void loginElsewhere(String user, String pwd) throws Exception {
        // Posts the login form straight to the test server, whose base address Screens.server()
        // returns.
        HttpURLConnection c = (HttpURLConnection) new URL(Screens.server() + "api/stu/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // The serialNumber is not the app's own, so the server treats this login as coming
            // from another device.
            o.write(("username=" + user + "&password=" + pwd + "&serialNumber=another-device").getBytes("UTF-8"));
        }
        // Only the HTTP status is checked; the response body is closed unread.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    static void confirmLeadsToLogin(Screens s) {
        assertTrue(s.top() instanceof ExitActivity);
        assertNull(Hawk.get("com.ralrevio.api.constant.hawktoken"));
        assertTrue(s.click("confirm") instanceof LoginActivity);
    }

    @Test
    public void loginOnAnotherDeviceSendsThisOneBackToLogin() throws Exception {
        Screens s = new Screens();
        assertTrue(LoginTest.login(s, "pupil01", "123456") instanceof MainActivity);
        loginElsewhere("pupil01", "123456");
        ((TabHost) s.find("tabhost")).getTabWidget().getChildAt(3).performClick();
        s.settle(500);
        confirmLeadsToLogin(s);
    }

    @Test
    public void logoffPushSendsBackToLogin() {
        Screens s = new Screens();
        assertTrue(LoginTest.login(s, "pupil01", "123456") instanceof MainActivity);
        // A plain push message that is not Logoff leaves the app on MainActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("cn.jpush.android.MESSAGE", "hello"));
        assertTrue(s.settle(100) instanceof MainActivity);
        // Logoff in the key field of the notification's JSON extra ends the session.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("cn.jpush.android.EXTRA", "{\"key\":\"Logoff\"}"));
        s.settle(100);
        confirmLeadsToLogin(s);
        // A plain message reading Logoff ends it too, even after the previous confirm returned to
        // the login screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("cn.jpush.android.MESSAGE", "Logoff"));
        s.settle(100);
        confirmLeadsToLogin(s);
    }

    @Test
    public void expiredTokenOnAPasswordChangeOpensExitAndChangesNothing() {
        Screens s = PasswordTest.profile("pupil01", "123456");
        Hawk.put("com.ralrevio.api.constant.hawktoken", "expired");
        PasswordTest.reset(s, "abcdef", "abcdef");
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        confirmLeadsToLogin(s);
        // The old password still works afterwards, so the rejected change altered nothing.
        assertTrue(PasswordTest.relogin(new Screens(), "pupil01", "123456") instanceof MainActivity);
    }

    @Test
    public void parJsonOpensExitOnSessionErrorsAndToastsOthers() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // errno 1 is an ordinary error: parJson returns "", shows errmsg as a toast and starts no
        // activity.
        assertEquals("", ApiRequest.parJson(app, "{\"errno\":1,\"errmsg\":\"no\",\"data\":[]}"));
        assertEquals("no", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Both 10002 and 10004 count as session errors: each returns "" and starts ExitActivity.
        for (int errno : new int[]{10002, 10004}) {
            assertEquals("", ApiRequest.parJson(app, "{\"errno\":" + errno + ",\"errmsg\":\"x\",\"data\":{}}"));
            assertEquals(ExitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // errno 0 returns the data object as JSON text.
        assertEquals("{\"a\":1}", ApiRequest.parJson(app, "{\"errno\":0,\"data\":{\"a\":1}}"));
    }
}
