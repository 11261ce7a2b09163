/*
 * Shows the result of a finished test or homework, with values read through getExtras. From it the
 * user can open the ranking, open the study detail, close the screen or share a result link.
 * onCreate reads the stored user id and sets the layout, then calls initViews. initViews reads the
 * extras, fills the text views and attaches every click handler. The activity also registers for
 * app notifications, so a "submit_success" event finishes it, and it forwards activity results to
 * the Umeng share API that the share buttons use.
 */
package cn.com.velnera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.helper.Helper;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ralrevio.activity.XRankingActivity;

import java.text.DecimalFormat;

public class TheTestReportActivity extends BaseActivity {

    private TextView tv_the_score,tv_word_nums,tv_word_time,tv_word_nums_text, tv_rank;
    private Button bt_sure;
    private TextView tv_detail;
    private int cost_time;
    private String costTimeStr;
    /**
     * works_chapter_id goes to the ranking screen; both ids go to the study detail, and
     * student_score_id also goes into the share link.
     */
    private long student_score_id, works_chapter_id;
    private int bookOrWork;
    private int count = 0;
    private ImageView iv_shart_weixin,iv_shart_circle, iv_shart_qq, iv_shart_qzone;
    private int serviceId;
    private String score,uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.the_test_report_activity);

        // uid ends up in the share URL; concatenating with "" turns a null value into the text
        // "null" instead of throwing.
        uid = ""+ Hawk.get("velneraUserId");

        // The views exist only after setContentView, so initViews must stay after it.
        initViews();
        Notification.registerReceiver(this);
    }

    @Override
    public void onReceive(final String event, final Params params) {
        if ("submit_success".equals(event)) {
            finish();
        }
    }

    protected void initViews() {
        tv_the_score = findViewById(R.id.tv_the_score);
        tv_word_nums = findViewById(R.id.tv_word_nums);
        tv_word_time = findViewById(R.id.tv_word_time);
        tv_word_nums_text = findViewById(R.id.tv_word_nums_text);
        tv_rank = findViewById(R.id.tv_rank);
        tv_detail = findViewById(R.id.tv_detail);
        bt_sure = findViewById(R.id.bt_sure);
        iv_shart_weixin = findViewById(R.id.iv_shart_weixin);
        iv_shart_circle = findViewById(R.id.iv_shart_circle);
        iv_shart_qq = findViewById(R.id.iv_shart_qq);
        iv_shart_qzone = findViewById(R.id.iv_shart_qzone);



        works_chapter_id = getExtras().getLong("works_chapter_id");
        student_score_id = getExtras().getLong("student_score_id");
        bookOrWork = getExtras().getInt("book_or_work");
        float score = getExtras().getFloat("score");
        float totalScore = getExtras().getFloat("total_score");
        count = getExtras().getInt("count");
        cost_time = getExtras().getInt("cost_time");
        int chapterType = getExtras().getInt("chapter_type");

        // "#.##" keeps at most two decimals and drops trailing zeros: 87.0 shows as "87" and 87.5
        // as "87.5".
        DecimalFormat df = new DecimalFormat("#.##");
        tv_the_score.setText(df.format(score));

        // Under a minute shows only the number, e.g. 45 gives 45”. Otherwise the value is split
        // into minutes and seconds: 125 gives 125/60 = 2 and 125%60 = 5, so 2'5". The seconds are
        // not zero-padded.
        if (cost_time < 60) {
            costTimeStr = cost_time + "”";
        } else {
            costTimeStr = cost_time / 60 + "'" + cost_time % 60 + "\"";
        }
        tv_word_time.setText(costTimeStr);

        // Types 1 and 2 label count as words or sentences. Any other type shows total_score
        // through String.valueOf, so 100f reads "100.0", unlike the "#.##" format used for score.
        if(chapterType == 1){
            tv_word_nums_text.setText("单词个数");
            tv_word_nums.setText(String.valueOf(count));
        }else if(chapterType==2) {
            tv_word_nums_text.setText("短句数");
            tv_word_nums.setText(String.valueOf(count));
        }else {
            tv_word_nums_text.setText("总分");
            tv_word_nums.setText(String.valueOf(totalScore));
        }

        // For bookOrWork 1, the ranking link, title and first divider are hidden and tv_detail is
        // widened. Setting the width here, before the first layout pass, needs no explicit
        // relayout.
        if(bookOrWork == 1){
            tv_rank.setVisibility(View.GONE);
            tv_detail.getLayoutParams().width  = DisplayUtils.toPx(301.0F);
            findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_line_1).setVisibility(View.GONE);
        }

        tv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rankActivity = new Intent(TheTestReportActivity.this, XRankingActivity.class);
                // The receiving screen must read works_chapter_id under this exact key string.
                rankActivity.putExtra("com.ralrevio.api.constant.bundleworksChapterId",works_chapter_id);
                XLog.e("logcat", "跳转 排行榜works_chapter_id=" + works_chapter_id);
                startActivity(rankActivity);
            }
        });

        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.toStudyDetail(TheTestReportActivity.this, _title, bookOrWork, student_score_id, works_chapter_id);
            }
        });

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        // One UMWeb, built from ConstantMy.urlShare filled with student_score_id and uid, is
        // shared by all four share buttons. The buttons differ only in their SHARE_MEDIA platform.
        // The handlers capture thumb and web, hence final.
        final UMImage thumb = new UMImage(this, R.mipmap.logo);
        final UMWeb web = new UMWeb(String.format(ConstantMy.urlShare, student_score_id, uid));
        web.setTitle("作业成绩");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("我的本次作业成绩");//描述
        iv_shart_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(TheTestReportActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
            }
        });

        iv_shart_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(TheTestReportActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
            }
        });

        iv_shart_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(TheTestReportActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
            }
        });

        iv_shart_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(TheTestReportActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
            }
        });


    }

    /**
     * 友盟分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {

        // umShareListener is set by a field initialiser, which runs before onCreate, so the share
        // handlers never see it unset.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A Throwable with no message makes the toast end in "null", because string
            // concatenation prints null that way.
            Toast.makeText(context, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result to Umeng's share API, so the share SDK can receive results from
        // screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
