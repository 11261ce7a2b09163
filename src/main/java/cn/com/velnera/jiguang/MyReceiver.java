/*
 * Handles JPush broadcasts by switching on the intent action. Every action is logged with a dump
 * of its extras from printBundle. A custom Logoff message signs the user out, and a type-1
 * notification downloads audio while on Wi-Fi. A tapped notification opens MainActivity and may
 * sign out too. All branches run inside one catch-all, so any exception, including one from a null
 * extras bundle, ends handling silently.
 */
package cn.com.velnera.jiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.eventBus.SetTabEvent;
import cn.com.velnera.util.MyNetTool;
import cn.com.velnera.util.XLog;
import cn.jpush.android.api.JPushInterface;

import com.velnera.langyinedu.net.Mp3Download;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	public static final String TAG = "jiguang";
	/**
	 * Holds the key value from a tapped notification's EXTRA JSON. It changes only when that JSON
	 * parses and has a key entry, so otherwise an earlier value on this instance stays.
	 */
	private  String type;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// printBundle runs before any branch and throws on a null bundle; the outer catch then
			// drops the whole broadcast.
			XLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras所有的数据: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				XLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				XLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				String s = intent.getExtras().getString("cn.jpush.android.MESSAGE");
				Bundle extras = new Bundle();
				XLog.e( TAG,"下线通知s="+s);
				// Acts only on a custom message whose text is exactly Logoff. ExitActivity needs
				// FLAG_ACTIVITY_NEW_TASK because a receiver context has no task of its own. The
				// JPush alias is cleared afterwards.
				if( "Logoff".equals( s)) {
					Intent intent1 = new Intent(context,
							ExitActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtras(extras);
					context.startActivity(intent1);
					JPushInterface.setAlias( context, 0, "");
					JPushInterface.deleteAlias( context, 0);

				}

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				XLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				XLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

				if(MyNetTool.isWifi(context)){
					long packageId = 0;
					int push_type = 0;
					// Downloads only on Wi-Fi. For EXTRA {"push_type":1,"id":42}, push_type is 1
					// and packageId is 42, so downloadAudioDeam(42) runs. If push_type is missing
					// or EXTRA is not JSON, getInt throws, push_type stays 0 and nothing
					// downloads. A missing id with push_type 1 gives packageId 0 from optLong.
					try {
						JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
						push_type = json.getInt("push_type");
						packageId = json.optLong("id");

					} catch (Exception e) {
						e.printStackTrace();
					}
					if(push_type == 1) {
						Mp3Download.downloadAudioDeam(packageId);
					}
				}
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				XLog.d(TAG, "[MyReceiver] 用户点击打开了通知");
				String s = intent.getExtras().getString("cn.jpush.android.EXTRA");
				try {
					JSONObject j = new JSONObject(s);

					 type = j.getString("key");
				} catch ( JSONException e) {
				}
				XLog.e(TAG,"type="+type);

				//打开主界面
				Intent i = new Intent(context, MainActivity.class);
				i.putExtras(bundle);
				// This is a plain post, not a sticky one, so only subscribers already registered
				// when the broadcast arrives get SetTabEvent(1).
				EventBus.getDefault().post(new SetTabEvent(1));
				// NEW_TASK is required when starting from a receiver context. CLEAR_TOP makes an
				// existing MainActivity reused by removing the activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);

				// ExitActivity starts after MainActivity, so it opens on top of it. The alias is
				// then cleared as in the message branch.
				if( "Logoff".equals( type)) {
					Intent sigIntent = new Intent(context,
							ExitActivity.class);
					sigIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(sigIntent);
					JPushInterface.setAlias( context, 0, "");
					JPushInterface.deleteAlias( context, 0);

				}
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				XLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				XLog.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				XLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Reads NOTIFICATION_ID as an int and CONNECTION_CHANGE as a boolean. EXTRA is expanded to
		// one line per JSON key, so {"id":7} adds "key:cn.jpush.android.EXTRA, value: [id - 7]".
		// An empty EXTRA is skipped with an info log, and a non-JSON EXTRA adds only an error log.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if(key.equals("cn.jpush.android.EXTRA")){
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					XLog.i(TAG, "This message has no Extra data");
					continue;
				}

				XLog.e(TAG, "JPushInterface.EXTRA_EXTRA.JsonString=" + bundle.getString("cn.jpush.android.EXTRA"));
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					XLog.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}

}
