/*
 * Robolectric tests for the Me tab and the profile editor, which compare what the screens show
 * with the pupil rows kept by the test server (Screens.app.pupil). Native graphics mode makes
 * Bitmap drawing and PNG compression real. photo() writes one image and registers Gallery under
 * the "media" authority. The image picker's media query is then answered with that file's path,
 * which photo() passes through the static gallery field. photo() must therefore run before the
 * picker opens.
 */
package cn.com.velnera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.velnera.activity.EditTextActivity;
import cn.com.velnera.activity.ShowBigPicActivity;
import cn.com.velnera.activity.UserInfoDataUpdateActivity;

import static cn.com.velnera.HomeworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Me tab shows the pupil and the full-size avatar; the profile screen edits nickname, sign, sex and avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    @Test
    public void meTabShowsNameAndFullSizeAvatar() throws Exception {
        Screens s = new Screens();
        LoginTest.login(s, "pupil03", "654321");
        s.tab(3);
        assertEquals("陈思远", text(s, "txtView_username"));
        String head = Hawk.get("head_pic");
        // The stored avatar URL points at the test server.
        assertTrue(head, head.startsWith(Screens.server()));
        Activity big = s.click("imgView_head");
        assertTrue(big instanceof ShowBigPicActivity);
        // The full-size view receives the same URL that login stored.
        assertEquals(head, big.getIntent().getStringExtra(ShowBigPicActivity.PICURL));
    }

    @Test
    public void editProfileSavesNicknameSignSexAndAvatar() throws Exception {
        photo();
        Screens s = new Screens();
        LoginTest.login(s, "pupil04", "888888");
        s.tab(3);
        assertTrue(s.click("layoutView_user_data") instanceof UserInfoDataUpdateActivity);
        assertEquals("一鸣", text(s, "et_nickname"));
        assertTrue(s.click("layoutView_user_nickname") instanceof EditTextActivity);
        s.type("et_text", "小鸣");
        s.click("bt_save");
        s.click("layoutView_user_sign");
        s.type("et_text", "Keep going");
        // Saving from the text editor returns to the profile screen with the new nickname filled
        // in.
        assertTrue(s.click("bt_save") instanceof UserInfoDataUpdateActivity);
        assertEquals("小鸣", text(s, "et_nickname"));
        s.click("layoutView_user_update_sex");
        // Selects the sex option by its label inside the choice dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女士");
        assertEquals("女士", text(s, "txtView_user_sex_detail"));

        assertTrue(s.click("imgView_head") instanceof ImageGridActivity);
        GridView grid = (GridView) find(s.top().getWindow().getDecorView(), GridView.class);
        // Taps the last picker cell, passing its index as both position and id.
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        // The first settle waits for the return from the picker, the second for the avatar
        // upload's toast.
        assertTrue(s.settle(1000) instanceof UserInfoDataUpdateActivity);
        s.settle(1000);
        assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());

        s.click("bt_save");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小鸣", Screens.app.pupil(4, "nick_name"));
        assertEquals("Keep going", Screens.app.pupil(4, "sign"));
        // Choosing "女士" is stored on the server as sex "2".
        assertEquals("2", Screens.app.pupil(4, "sex"));
        assertTrue(Screens.app.pupil(4, "header").contains("/media/upload/"));
    }

    @Test
    public void emptyNicknameIsNotSent() {
        Screens s = new Screens();
        LoginTest.login(s, "pupil01", "123456");
        s.tab(3);
        s.click("layoutView_user_data");
        s.settle(500);
        s.type("et_nickname", "");
        // An empty nickname keeps the screen open with a toast, and the server's nickname stays
        // unchanged.
        assertTrue(s.click("bt_save") instanceof UserInfoDataUpdateActivity);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("小雨", Screens.app.pupil(1, "nick_name"));
    }

    /** A photo in the device's gallery, where the picker looks. */
    private static File photo() throws Exception {
        // A 400×300 solid blue PNG gives the picker a real decodable file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        gallery = f.getPath();
        // Binding to the "media" authority, which is the MediaStore authority, makes the picker's
        // query reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        return f;
    }

    /**
     * Set by photo() before the provider exists and read on every query.
     */
    private static String gallery;

    /** The device's media store, holding one photo. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{gallery});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider ready; insert, delete and update change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /**
     * Depth-first search that returns the view itself if it matches, else the first match among
     * its descendants, else null.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Clicks every TextView with exactly this text; the return only stops descent below a match,
     * so matching siblings are clicked too.
     */
    static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
