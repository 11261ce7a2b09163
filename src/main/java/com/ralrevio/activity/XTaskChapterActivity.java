/*
 * Shows the sub-chapters of one chapter as a list and, on a tap, opens either the question screen
 * or the result screen for that item. initData reads the intent extras and fills the adapter that
 * initViews creates, so initViews must run first. onResume uses positionClick, set by the click
 * listener, to reload one row's submit time from Hawk. The activity is also registered on EventBus
 * between initViews and onDestroy. A PayEvent there starts an Alipay or WeChat payment, and the
 * Alipay result is shown as a toast.
 */
package com.ralrevio.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.velnera.Beans.PayResult;
import cn.com.velnera.R;
import cn.com.velnera.eventBus.PayEvent;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.WXPayUtils;
import cn.com.velnera.util.XLog;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.view.SameDelayClickDelegate;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.adapter.XTaskChapterAdapter;
import com.ralrevio.api.bean.WorkBean;
import com.ralrevio.base.XHggSwipeActivity;
import com.ralrevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 章节试题
 */
public class XTaskChapterActivity extends XHggSwipeActivity {


    /**
     * The chapter name fills the header, and the row list comes from a parcelable extra; book_id
     * and id fall back to 0 when their extras are absent.
     */
    @Override
    protected void initData() {
        String chapterName = getIntent().getStringExtra("com.ralrevio.api.constant.bundlechapterName");
        mmBookName.setText(chapterName);
        mmBookName.setVisibility(View.VISIBLE);

        // A missing list becomes an empty one, so addData and the later mList.get calls never see
        // null.
        mList = getIntent().getParcelableArrayListExtra("com.ralrevio.api.constant.bundlechildChapterName");
        if (mList == null) {
            mList = new ArrayList<>();
        }

        book_id = getIntent().getIntExtra("com.ralrevio.api.constant.bundlebookId", 0);
        id = getIntent().getIntExtra("com.ralrevio.api.constant.bundleid", 0);
        XLog.e("logcat", "id=" + id);

        // mAdapter must already exist here; it is created in initViews.
        mAdapter.addData(mList);
    }

    @Override
    protected void onResume() {
        super.onResume();

        XLog.e("logcat", "positionClick=" + positionClick);

        // positionClick starts at -10, so a resume before any tap does nothing; after a tap it
        // holds that row's index.
        if (positionClick >= 0) {
            // 刷新返回时所点章节的提交时间
            String submitTime = Hawk.get("XTaskChapterActivity_KEY" + mAdapter.getData().get(positionClick).getId());

            // A null or empty stored time leaves the row as it was; otherwise mList and the
            // adapter data are both updated so they agree before the row is redrawn.
            if (!TextUtils.isEmpty(submitTime)) {
                mList.get(positionClick).setSubmit_time(submitTime);
                mAdapter.getData().get(positionClick).setSubmit_time(submitTime);
                mAdapter.notifyItemChanged(positionClick);
            }
        }
    }


    @Override
    protected void initViews() {
        setToolbarTitle("章节");

        // Paired with the unregister in onDestroy; onEvent only receives events between the two
        // calls.
        EventBus.getDefault().register(this);

        setMmToolbarLeftBack()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        mmRecyclerView.setNestedScrollingEnabled(false);
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new XTaskChapterAdapter();
        // Attaches the adapter to the RecyclerView; initData later adds the rows to this instance.
        mAdapter.bindToRecyclerView(mmRecyclerView);

        initPermission();

        mAdapter.setOnItemClickListener(new SameDelayClickDelegate(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The index is stored before the type check, so even a rejected tap makes onResume
                // refresh that row.
                positionClick = position;
                WorkBean.Data.Chapter chapter = (WorkBean.Data.Chapter) mAdapter.getData().get(position);
                int type = chapter.getType();
                // A negative type marks a row that is not a concrete chapter; it shows a toast and
                // opens nothing.
                if (type < 0) {
                    ToastUtil.showShort("非具体章节");
                    return;
                }
                String chapterName = chapter.getName();
                // The id is read as an int and then widened to long for the Helper calls.
                long chapter_id = chapter.getId().intValue();
                // A row with no submit time opens the question screen with its type; a row with a
                // submit time opens the detail screen instead.
                if (TextUtils.isEmpty(mAdapter.getData().get(position).getSubmit_time())) {
                    Helper.toSubjcet(XTaskChapterActivity.this, chapterName, type, 2, chapter_id, 0);
                } else {
                    Helper.toStudyDetail(XTaskChapterActivity.this, chapterName, 2, 0L, chapter_id);
                }
            }
        }));

    }

    /**
     * Sentinel below any valid index; onResume skips the refresh while it stays negative.
     */
    int positionClick = -10;

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_task_chapter;
    }

    @Bind(R.id.mmBookName)
    TextView mmBookName;

    @Bind(R.id.mmRecyclerView)
    RecyclerView mmRecyclerView;

    private XTaskChapterAdapter mAdapter;
    private List<WorkBean.Data.Chapter> mList;

    private int book_id;
    private int id;
    private int packageId;
    private int thisPackageId;

    /**
     * Prefix of the Hawk key read in onResume; the same text is written inline there.
     */
    public final static String THEKEY = "XTaskChapterActivity_KEY";

    /**
     * payType 1 passes the message to Alipay, and payType 0 builds a WeChat request from the JSON.
     * Any other value only updates orderId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        //回调结果在主线程处理，可以在pay_type中区分是微信还是支付宝的回调，处理自己的逻辑
        orderId = event.getOrderId();
        if (1 == event.getPayType()) {
            aliPay(event.getMessage());
            is2pay = false;
        } else if (event.getPayType() == 0) {
            JSONObject object = event.getJob();
            XLog.e("okgo", "微信支付：" + object.toString());
            // Every field is read with optString, so a missing JSON key becomes an empty string
            // rather than an exception.
            WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
            builder.setAppId(object.optString("appid"))
                    .setPartnerId(object.optString("partnerid"))
                    .setPrepayId(object.optString("prepayid"))
                    .setPackageValue(object.optString("package"))
                    .setNonceStr(object.optString("noncestr"))
                    .setTimeStamp(object.optString("timestamp"))
                    .setSign(object.optString("sign"))
                    .build().toWXPayNotSign(context);
            is2pay = true;
        }
    }

    /**
     * execute calls payV2 with the order string and wraps the returned map in a PayResult;
     * doResult then maps its status to a toast.
     */
    private void aliPay(final String alipay) {
        new ProgressExecutor<PayResult>(context) {
            @Override
            public PayResult execute() {
                PayTask alipay1 = new PayTask(XTaskChapterActivity.this);
                Map<String, String> result = alipay1.payV2(alipay, true);
                return new PayResult(result);
            }

            @Override
            public void doResult(PayResult data) {
                data.getResult();
                // Only "9000" and "8000" get their own messages; any other status, null included,
                // falls to the failure toast because TextUtils.equals accepts null.
                String mResultStatus = data.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(mResultStatus, "9000")) {
                    Toast.makeText(XTaskChapterActivity.this.context, "支付宝 支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(mResultStatus, "8000")) {
                    Toast.makeText(XTaskChapterActivity.this.context, "支付宝  支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(XTaskChapterActivity.this.context, "支付宝 未支付或支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    /**
     * Both fields are set in onEvent: is2pay is false after starting Alipay and true after
     * launching WeChat.
     */
    private boolean is2pay = false;
    private int orderId = 0;

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the finishing activity from receiving further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
