/*
 * Screen measuring helpers that convert dip to pixels and read the display's size in pixels.
 */
package cn.com.velnera.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class GlobalTools {
    public static int dip2px(Context context, int dip) {
        // Rounds to nearest by adding 0.5 before the cast: 3 dip at density 1.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
