/*
 * Shows the ranking for one chapter of work. initData sets up the list, reads the user id and
 * calls getData. getData fetches the ranking as JSON, fills the list with one RankItem per entry
 * and copies the entry flagged as the current user into the header views. The chapter id comes
 * through the intent and is kept in works_chapter_id, which showShare later joins with uid to
 * build the shared link. The share board opened from the share row reports through
 * umShareListener, and onActivityResult passes results back to the share SDK.
 */
package com.ralrevio.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.multitype.RankItem;
import cn.com.velnera.multitype.RankItemViewBinder;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;
import cn.com.velnera.xutils.ImageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.umeng.qq.tencent.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.RankingBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggSwipeActivity;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XRankingActivity extends XHggSwipeActivity {

    @Bind(R.id.mmHeader)
    ImageView mmHeader;
    @Bind(R.id.mmScore)
    TextView mmScore;
    @Bind(R.id.tv_rank)
    TextView tv_rank;
    @Bind(R.id.mmName)
    TextView mmName;
    @Bind(R.id.mmSubmitTime)
    TextView mmSubmitTime;

    @Bind(R.id.mmRecyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.mmTatalScore)
    TextView mmTatalScore;


    /**
     * Both are created in initData, and items is the same list object handed to the adapter after
     * each successful response.
     */
    private MultiTypeAdapter adapter;
    private Items items;
    /**
     * Set by getData from the intent and read again by showShare when it builds the shared link.
     */
    private String works_chapter_id;
    @Bind(R.id.ll_share)
    LinearLayout ll_share;
    @Bind(R.id.mmToolbarLeftRank)
    ImageView mmToolbarLeftRank;

    private Tencent mTencent;

    private String uid;
    private String works_student_score_id;
    /**
     * Set in onDestroy; setTopData checks it so that a response arriving after the screen is gone
     * leaves the header views alone.
     */
    private boolean isDestroy = false;

    /**
     * 自定义分享的回调函数
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Shows a long toast on success, and onError adds the throwable's message to its toast;
        // cancel and start do nothing.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(XRankingActivity.this, "分享成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(XRankingActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_ranking;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {

        // Runtime permission requests exist only from Android 6.0 (M) onward, hence the version
        // check; request code 123 comes back in the permission result callback.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS}, 123);
        }
        // Concatenation turns whatever Hawk returns into text, so a missing user id becomes the
        // string null rather than a null reference.
        uid = "" + Hawk.get("velneraUserId");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        // RankItem must be registered before items reach the adapter, or MultiTypeAdapter has no
        // binder for them.
        adapter.register(RankItem.class, new RankItemViewBinder());
        items = new Items();
        // getData is asynchronous, so the list stays empty until its callback fills it.
        getData();


    }

    private void getData() {
        // The chapter id can arrive as a string extra, which is how XReviewChapterActivity sends
        // it, or as a long under the same key. The long fallback defaults to 0, so a long 57
        // becomes "57", and with neither extra present the request asks for works_chapter_id=0.
        works_chapter_id = getIntent().getStringExtra("com.ralrevio.api.constant.bundleworksChapterId");
        if (TextUtils.isEmpty(works_chapter_id)) {
            works_chapter_id = getIntent().getLongExtra("com.ralrevio.api.constant.bundleworksChapterId", 0) + "";
        }
        XLog.e("logcat", "排行榜works_chapter_id=" + works_chapter_id);

        // Only onSuccess does any work; cached responses and the finish event are ignored.
        ApiRequest.getRequestString(ConstantMy.urlWorkRank + "?works_chapter_id=" + works_chapter_id)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            int code = obj.getInt("errno");
                            String msg = obj.getString("errmsg");
                            // A non-zero errno shows errmsg as a short toast and leaves the list
                            // unchanged.
                            if (code == 0) {

                                JSONArray jsonArray = obj.getJSONArray("data");

                                // Clearing the list before the loop means each response replaces
                                // the whole list instead of adding to it.
                                items.clear();
                                if (jsonArray != null) {
                                    int size = jsonArray.length();
                                    if (size > 0) {

                                        for (int i = 0; i < size; i++) {
                                            JSONObject childObj = jsonArray.getJSONObject(i);

                                            // getString also accepts numbers, so numeric scores
                                            // become their text form. A missing field or a
                                            // non-numeric rank throws JSONException, which the
                                            // catch below only logs. In that case setItems and
                                            // notifyDataSetChanged are skipped while the list is
                                            // already partly rebuilt.
                                            items.add(new RankItem(
                                                    childObj.getInt("rank"),
                                                    childObj.getString("header"),
                                                    childObj.getString("name"),
                                                    childObj.getString("submit_time"),
                                                    childObj.getString("total_score"),
                                                    childObj.getString("score")
                                            ));

                                            // Entries whose me equals 1 also fill the header. If
                                            // several entries are flagged, the last one wins
                                            // because each call overwrites the same views.
                                            if (1 == childObj.getInt("me")) {
                                                setTopData(jsonArray,i);
                                            }

                                        }

                                    }

                                }
                                // setItems followed by notifyDataSetChanged redraws the whole
                                // list, which also covers the first load.
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();


                            } else {
                                ToastUtil.shortToast(XRankingActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                    }

                    @Override
                    public void onFinish() {

                    }

                });


    }

    /**
     * Reads the entry again by index, then fills the header with a circular avatar loaded through
     * ImageUtils, the score, the total wrapped as 共N分 (a total of 100 gives 共100分), the name, the
     * rank and the submission time. Once onDestroy has run, it returns before touching any view.
     */
    private void setTopData(JSONArray jsonArray, int i) throws JSONException {
        JSONObject childObj = jsonArray.getJSONObject(i);
        String header = childObj.getString("header");
        if (isDestroy) {
            return;
        }

        ImageUtils.loadCircleImage(this, header, mmHeader, R.mipmap.logo_default_head);
        String s_score = childObj.getString("score");
        mmScore.setText(s_score);
        mmTatalScore.setText("共" + childObj.getString("total_score") + "分");
        mmName.setText(childObj.getString("name"));
        tv_rank.setText(childObj.getString("rank"));
        mmSubmitTime.setText("提交时间：" + childObj.getString("submit_time"));
    }

    private void getDataOld() {

        OtherApi.getInstance().getRanking(works_chapter_id).subscribe(new BaseSubscriber<ApiBean<List<RankingBean>>>(this) {
            @Override
            public void onNext(ApiBean<List<RankingBean>> bean) {
                List<RankingBean> entities = bean.getData();
                if (entities == null) {
                    return;
                }

                if (entities.size() > 0) {
                    RankingBean rankingBean = entities.get(0);
                    if (rankingBean != null) {

                        Glide.with(getActivity())
                                .load(rankingBean.getHeader())
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(mmHeader);
                        String s_score = String.valueOf(rankingBean.getScore());
                        mmScore.setText(s_score);
                        mmTatalScore.setText("/" + rankingBean.getTotal_score() + "分");
                        mmName.setText(rankingBean.getName());
                        tv_rank.setText(rankingBean.getRank());
                        mmSubmitTime.setText("提交时间：" + rankingBean.getSubmit_time());
                    }
                }

            }
        });
    }

    /**
     * Colours the status bar yellow through mBar after the superclass has set it up.
     */
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        mBar
                .statusBarColor(R.color.yellow_bg).init();
    }

    /**
     * The flag is set before super.onDestroy, so any callback that checks it afterwards sees the
     * screen as gone.
     */
    @Override
    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();

    }

    /**
     * Both ids are wired by the generated view binder. The back icon leaves the screen and the
     * share row opens the share board.
     */
    @OnClick({R.id.mmToolbarLeftRank, R.id.ll_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mmToolbarLeftRank:

                onBackPressed();
                finish();
                break;

            case R.id.ll_share:
                showShare();
                break;
        }


    }


    /**
     * Builds the web link from ConstantMy.urlRankTop, with the chapter id as the first format
     * argument and uid as the second, so the link depends on getData having set works_chapter_id.
     * The share board offers only the four platforms passed to setDisplayList, hides its page
     * indicator and reports the outcome to umShareListener.
     */
    private void showShare() {

        UMImage image = new UMImage(this, R.mipmap.logo);//资源文件
        UMImage thumb = new UMImage(this, "http://imgsrc.baidu.com/imgad/pic/item/0ff41bd5ad6eddc462c018c032dbb6fd526633e1.jpg");//网络图片
        UMWeb web = new UMWeb(String.format(ConstantMy.urlRankTop, works_chapter_id, uid));
        web.setTitle("彩蛋英语排行榜");
        web.setThumb(image);
        web.setDescription("彩蛋英语的练习排行");

        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);

        new ShareAction(this)
                .withText("这是来自彩蛋英语的分享内容，欢迎使用(*^__^*) ")
                .withFollow("嘻嘻")
                .withMedia(thumb)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(umShareListener)
                .open(config);


    }


    /**
     * Every result is forwarded to UMShareAPI so the share SDK can finish the flows started from
     * showShare and call umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
