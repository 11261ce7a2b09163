/*
 * Lets the user edit a block of text passed in by the caller and returns it as the activity
 * result. The caller supplies the hint and the starting text as extras under TIPS_TEXT and
 * CONTENT_TEXT. Pressing save sends the edited text back under CONTENT_TEXT with result code 2 and
 * finishes, as long as it is at most 2000 characters.
 */
package cn.com.velnera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.ACache;
import cn.com.velnera.util.ToastUtil;

public class EditTextActivity extends BaseActivity {
    private ACache aCache;
    private TextView tv_tips,layoutView_title_center;
    private ImageView layoutView_title_left0;
    private String tips;
    private EditText et_text;
    private Button bt_save;
    private Intent getIntent;
    private String content;
    private String token;
    private String title="内容修改";
    public static final String TITLE_TEXT="title_text";
    public static final String TIPS_TEXT="tips_text";
    /**
     * The key string is spelled as written, so callers must use this constant rather than retyping
     * the key.
     */
    public static final String CONTENT_TEXT="contnet_text";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        this.aCache = ACache.get(context);
        getIntent=getIntent();
        tv_tips= findViewById(R.id.tv_tips);
        et_text= findViewById(R.id.et_text);
        bt_save= findViewById(R.id.bt_save);
        tips=getIntent.getStringExtra(TIPS_TEXT);
        tv_tips.setText(tips);
        content=getIntent.getStringExtra(CONTENT_TEXT);
        et_text.setText(content);
        setTitle();
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = et_text.getText().toString();
                // Exactly 2000 characters is still accepted; longer text only shows a toast and
                // keeps the screen open, so no result is set.
                if(s.length()<=2000) {
                    Intent intent = new Intent();
                    intent.putExtra(CONTENT_TEXT, s);
                    // Callers must check for code 2, not RESULT_OK; leaving with back instead of
                    // save returns no intent.
                    setResult(2, intent);
                    finish();
                }else {
                    ToastUtil.shortToast(context,"内容太长了，请简短一些~");
                }
            }
        });

    }


    /**
     * Sets the fixed header title and makes the back arrow visible and wired to onBackPressed.
     */
    private void   setTitle(){
        layoutView_title_center = findViewById(R.id.layoutView_title_center);
        layoutView_title_left0 = findViewById(R.id.layoutView_title_left0);
        layoutView_title_center.setText(title);
        layoutView_title_left0.setVisibility(View.VISIBLE);
        layoutView_title_left0.setImageResource(R.mipmap.ic_back);
        layoutView_title_left0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
