/*
 * Listens for a barcode scanner's decode broadcast. Any scanned string longer than 13 characters
 * is posted on the default EventBus as an AnyEvent with code 4; missing, null or shorter results
 * are dropped.
 */
package cn.com.velnera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.velnera.util.AnyEvent;
import cn.com.velnera.util.XLog;

import org.greenrobot.eventbus.EventBus;

public class BarCodeReceiver extends BroadcastReceiver {

    private static final String BAR_CODE_SCAN_DECODE_DATA = "android.intent.ACTION_DECODE_DATA";
    private static final String KEY_NAME_BARCODE_STRING = "barcode_string";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (BAR_CODE_SCAN_DECODE_DATA.equals(intent.getAction())) {
            Bundle bundleExtras = intent.getExtras();
            if (bundleExtras != null) {
                String code = bundleExtras.getString(KEY_NAME_BARCODE_STRING);
                XLog.e("扫描后的二维码:" + code);
                // A code of exactly 13 characters is dropped, while one of 14 or more is posted.
                if (code != null && code.length() > 13) {
                    EventBus.getDefault().post(new AnyEvent(4, code));
                }
            }
        }
    }
}
