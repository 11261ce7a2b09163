/*
 * Shows a full-screen TextView with the notification title and alert text from the launching
 * intent's extras, replacing a fixed label. With no extras, both parts read null.
 */
package cn.com.velnera.jiguang;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("用户自定义打开的Activity");
		if( null != getIntent()){
			Bundle bundle = getIntent().getExtras();
			String title = null;
			String content = null;
			if (null != bundle) {
				title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
				content = bundle.getString("cn.jpush.android.ALERT");
			}
			tv.setText("TestActivity.Title : " + title + "  Content : " + content);
		}

		// The view is added over the window content with MATCH_PARENT in both directions.
		addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
