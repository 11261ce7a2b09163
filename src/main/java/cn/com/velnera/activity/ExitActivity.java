/*
 * Shows a full-screen notice that the account was signed in on another device and sends the user
 * back to login. Stored Hawk data is wiped as soon as the screen opens. Confirming or pressing
 * back runs toLogin, which clears Hawk again, calls ActivityManager.popAll, empties the OkGo
 * cache, starts LoginActivity and resets the JPush alias.
 */
package cn.com.velnera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.ActivityManager;
import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.db.CacheManager;
import com.orhanobut.hawk.Hawk;

public class ExitActivity extends BaseActivity {
    TextView title,content,confirm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside must not close the screen, so the only ways out are confirm and back,
        // and both go through toLogin.
        setFinishOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exit_activity);
        initViews();
        Hawk.deleteAll();
    }

    protected void initViews() {
        title= findViewById(R.id.title);
        content= findViewById(R.id.content);
        confirm= findViewById(R.id.confirm);
        title.setText("下线通知");
        content.setText("您的账号在另一台设备登陆。\n如非本人操作，请及时修改密码。\n（我的-个人设置-修改密码）");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
    }

    private void toLogin(){
        Hawk.deleteAll();
        ActivityManager.popAll();
        CacheManager.getInstance().clear();//清理缓存
        startActivity(new Intent(this,LoginActivity.class));
        JPushInterface.setAlias(context, 0, "");
        JPushInterface.deleteAlias(context, 0);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and toLogin still runs afterward, so back behaves like
        // confirm.
        super.onBackPressed();
        toLogin();
    }
}
