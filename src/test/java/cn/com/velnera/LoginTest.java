/*
 * Tests the routing of both splash screens and the login form. login is also used by the other
 * test classes: it starts StartActivity, expects LoginActivity after 3000 ms, fills in the form
 * and returns whatever activity the login click leaves on top, so callers decide whether that
 * counts as success.
 */
package cn.com.velnera;

import android.app.Activity;

import com.orhanobut.hawk.Hawk;
import com.ralrevio.activity.XSplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.velnera.activity.LoginActivity;
import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Both splashes route by the stored token and grade; logging in checks the form and the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    static Activity login(Screens s, String user, String password) {
        s.start(StartActivity.class, null);
        assertTrue(s.settle(3000) instanceof LoginActivity);
        s.type("editView_username", user);
        s.type("editView_pwd", password);
        return s.click("btnView_login");
    }

    @Test
    public void startWithoutTokenOpensLogin() {
        Screens s = new Screens();
        StartActivity splash = s.start(StartActivity.class, null);
        assertTrue(s.settle(3000) instanceof LoginActivity);
        assertTrue(splash.isFinishing()); // back from the login form leaves the app, not a dead splash
    }

    @Test
    public void rightPasswordStoresTokenAndOpensMain() {
        Screens s = new Screens();
        assertTrue(login(s, "pupil01", "123456") instanceof MainActivity);
        // A successful login stores grade id "3" and a non-empty token in Hawk.
        assertEquals("3", Hawk.get("velneraGradeId"));
        String token = Hawk.get("com.ralrevio.api.constant.hawktoken");
        assertTrue(token.length() > 0);

        // Starting from either splash with the token stored goes straight to MainActivity;
        // XSplashActivity needs no settling time.
        Screens again = new Screens();
        again.start(StartActivity.class, null);
        assertTrue(again.settle(3000) instanceof MainActivity);

        Screens books = new Screens();
        books.start(XSplashActivity.class, null);
        assertTrue(books.settle(0) instanceof MainActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Screens s = new Screens();
        assertTrue(login(s, "pupil01", "654321") instanceof LoginActivity);
        // A refused login shows the server's message as a toast and leaves no token stored.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(null, Hawk.get("com.ralrevio.api.constant.hawktoken"));
    }

    @Test
    public void emptyPasswordIsRefusedByTheForm() {
        Screens s = new Screens();
        assertTrue(login(s, "pupil01", "") instanceof LoginActivity);
        // An empty password is caught by the form itself with the 密码不能为空 toast.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
