// Stand-in for Umeng share UMShareAPI (not served): shares go through the platform share sheet, so no result comes back to it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** The served Umeng common library takes a share SDK that lacks this field for too old, and says so in a toast. */
    private static boolean isZyb;

    public static UMShareAPI get(Context context) { return INSTANCE; }

    /** ShareAction reports at once when the share sheet opens; nothing waits on an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
