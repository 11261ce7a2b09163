/*
 * Shows one book's details: cover, name, grade, a tag row of related services and an expandable
 * chapter list, plus a favourite toggle and payment handling. initViews reads the book id and
 * favourite flag from the intent, registers with EventBus and sets up the adapters. initData then
 * fetches the book and fills those adapters, and chapter clicks open a subject screen with the
 * first service's id. The favourite toggle asks the server to add or cancel, and PayEvent messages
 * start an Alipay or WeChat payment. The EventBus registration made in initViews is removed in
 * onDestroy.
 */
package com.ralrevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.Beans.PayResult;
import cn.com.velnera.R;
import cn.com.velnera.activity.BookDetailActivity;
import cn.com.velnera.eventBus.PayEvent;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.WXPayUtils;
import cn.com.velnera.util.XLog;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.view.SameDelayClickDelegate;
import com.ralrevio.adapter.XBookDetailAdapter;
import com.ralrevio.adapter.XBookServiceNameAdapter;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.AddFavoriteMsgEvent;
import com.ralrevio.api.bean.BookDetailBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggSwipeActivity;
import com.ralrevio.utils.ActivityUtil;
import com.ralrevio.utils.BaseTools;
import com.ralrevio.utils.ToastUtil;
import com.ralrevio.widgets.flowtag.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class XBookDetailActivity extends XHggSwipeActivity {

    @Override
    protected void initData() {
        // Uses bookId, mAdapter and serviceNameAdapter, which initViews sets, so it expects to run
        // after initViews.
        super.initData();

        //获取数据
        OtherApi.getInstance().getBookDetail(bookId)
                .subscribe(new BaseSubscriber<ApiBean<BookDetailBean>>(XBookDetailActivity.this) {
                    @Override
                    public void onNext(ApiBean<BookDetailBean> apiBean) {
                        BookDetailBean bean = apiBean.getData();
                        if (bean == null) return;
                        Glide.with(getActivity()).load(bean.getBook_pic())
                                .apply(new RequestOptions()
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                ).into(mmBookPic);
                        mmBookName.setText(bean.getBook_name());
                        mmGradeName.setText("适用年级：" + bean.getGrade_name());
                        //服务
                        List<BookDetailBean.Service> services = bean.getService();
                        if (null != services && !services.isEmpty()) {
                            // Only the first service is used as the default service id, and a null
                            // id becomes 0; a book with no services leaves serviceId at 0.
                            serviceId = services.get(0).getId() == null ? 0 : services.get(0).getId();
                            serviceNameAdapter.onlyAddAll(services);
                        }
                        //章节list
                        List<BookDetailBean.Chapter> chapterList = bean.getChapter();
                        // A null chapter list leaves the adapter empty; otherwise the chapters are
                        // flattened into tree entries and opened fully.
                        if (chapterList != null) {
                            mAdapter.addData(generateData(chapterList));
                            mAdapter.expandAll();
                        }


                    }
                });

    }

    /**
     * 一级树状列表，，实体类继承MultiItemEntity
     */

    private XBookDetailAdapter mAdapter;

    /**
     * Attaches each chapter's children to it as sub-items and returns the chapters as top-level
     * rows. For two chapters where the first has three children, the result has two entries, the
     * first holding three sub-items that expandAll shows beneath it.
     */
    private ArrayList<MultiItemEntity> generateData(List<BookDetailBean.Chapter> datas) {

        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            BookDetailBean.Chapter lv0 = datas.get(i);
            List<BookDetailBean.Chapter.Child> list = lv0.getChilds();
            if (list != null) {
                for (int k = 0; k < list.size(); k++) {
                    lv0.addSubItem(list.get(k));
                }
            }
            res.add(lv0);
        }
        return res;
    }

    @Override
    protected void initViews() {

        setToolbarTitle("书籍");
        EventBus.getDefault().register(this);
        //toolbar的后退
        setMmToolbarLeftBack().setOnClickListener(v -> onBackPressed());
        //来自 首页列表的获取参数
        Bundle bundle = getIntent().getExtras();
        // Without extras, bookId stays null and the favourite flag stays false.
        if (null != bundle) {
            bookId = bundle.getString("com.ralrevio.api.constant.bundlebookId");
            fav_state = bundle.getBoolean(FAVKEY);
            mmRemove.setChecked(fav_state);
        }
        configServiceNames();

        //章节列表的控制
        mmRecyclerView.setNestedScrollingEnabled(false);
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new XBookDetailAdapter();
        mAdapter.bindToRecyclerView(mmRecyclerView);
        initPermission();

        mAdapter.setOnItemChildClickListener(new SameDelayClickDelegate(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row is read as a Child, and a negative resource type marks a row
                // that cannot be opened; other rows pass their name, type, id and the current
                // serviceId to Helper.toSubjcet.
                BookDetailBean.Chapter.Child mItem = (BookDetailBean.Chapter.Child) mAdapter.getData().get(position);
                int type = mItem.getResource_type();
                if (type < 0) {
                    ToastUtil.showShort("非具体章节");
                } else {
                    String getName = mItem.getName();
                    long eid = mItem.getId();
                    Helper.toSubjcet(XBookDetailActivity.this, getName, type, 1, eid, serviceId);
                }
            }

        }));
    }

    @Bind(R.id.mmBookPic)
    ImageView mmBookPic;

    @Bind(R.id.mmBookName)
    TextView mmBookName;

    @Bind(R.id.mmGradeName)
    TextView mmGradeName;
    @Bind(R.id.mmRecyclerView)
    RecyclerView mmRecyclerView;

    @Bind(R.id.mmRemove)
    ToggleButton mmRemove;
    @Bind(R.id.mmFlowTag)
    FlowTagLayout mmFlowTag;

    @OnClick(R.id.mmRemove)
    public void onClick() {
        // The toggle flips itself on a click, so it is first set back to the stored state and
        // changes only after the server confirms.
        mmRemove.setChecked(fav_state);
        if (fav_state) {//取消收藏
            // Cancelling also posts FAV_NO and closes the screen, while adding posts FAV_YES and
            // stays open.
            OtherApi.getInstance().cancelFavoriteBook(bookId)
                    .subscribe(new BaseSubscriber<ApiBean<List<Object>>>(XBookDetailActivity.this) {
                        @Override
                        public void onNext(ApiBean<List<Object>> apiBean) {
                            ToastUtil.showShort("取消收藏");
                            fav_state = false;
                            mmRemove.setChecked(false);
                            EventBus.getDefault().post(new AddFavoriteMsgEvent(bookId, AddFavoriteMsgEvent.FAV_NO));
                            finish();
                        }
                    });

        } else {//添加
            OtherApi.getInstance().addFavoriteBook(bookId)
                    .subscribe(new BaseSubscriber<ApiBean<List<Object>>>(XBookDetailActivity.this) {
                        @Override
                        public void onNext(ApiBean<List<Object>> apiBean) {
                            ToastUtil.showShort("收藏成功");
                            fav_state = true;
                            mmRemove.setChecked(true);
                            EventBus.getDefault().post(new AddFavoriteMsgEvent(bookId, AddFavoriteMsgEvent.FAV_YES));
                        }
                    });

        }


    }

    //*****************************************//
    private String bookId;//书籍 的id
    /**
     * Intent extra key for the boolean that says whether the book is already a favourite.
     */
    public static final String FAVKEY = "fav_state_key";
    /**
     * Mirrors the server's favourite state and decides whether a click adds or cancels.
     */
    private boolean fav_state;

    //*****************************************//
    private XBookServiceNameAdapter serviceNameAdapter;

    /**
     * 设置服务的 跳转
     */
    private void configServiceNames() {
        // One Bundle is shared by all tag clicks, and each click overwrites its "bookId" entry
        // with the tapped service's id before opening BookDetailActivity; a service with a null id
        // is ignored.
        serviceNameAdapter = new XBookServiceNameAdapter(this);
        mmFlowTag.setTagCheckedMode(0);
        mmFlowTag.setAdapter(serviceNameAdapter);
        final Bundle bundle = new Bundle();
        XBookDetailActivity activity = XBookDetailActivity.this;
        mmFlowTag.setOnTagClickListener((layout, view, position) -> {
            BaseTools.noDoubleClick(view);
            BookDetailBean.Service services = (BookDetailBean.Service) layout.getAdapter().getItem(position);
            if (services.getId() == null) return;
            bundle.putInt("bookId", services.getId());
            ActivityUtil.next(activity.getActivity(), BookDetailActivity.class,
                    bundle);
        });

    }

    // 服务的id
    private int serviceId;

//*****************************************//
    /*
     ***支付模块
     */
    //*****************************************//
    private boolean is2pay = false;
    /**
     * orderId holds the last PayEvent's order, and is2pay is true only after a WeChat payment has
     * been dispatched.
     */
    private int orderId = 0;

    /**
     * Runs on the main thread. Pay type 1 sends the event message to Alipay, pay type 0 builds a
     * WeChat request from the event's JSON fields, and any other type only records the order id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        this.orderId = event.getOrderId();
        if (1 == event.getPayType()) {
            aliPay(event.getMessage());
            this.is2pay = false;

        } else if (event.getPayType() == 0) {
            //微信
            JSONObject job = event.getJob();
            XLog.e("okgo", "微信支付：" + job.toString());
            new WXPayUtils.WXPayBuilder().setAppId(job.optString("appid"))
                    .setPartnerId(job.optString("partnerid"))
                    .setPrepayId(job.optString("prepayid"))
                    .setPackageValue(job.optString("package"))
                    .setNonceStr(job.optString("noncestr"))
                    .setTimeStamp(job.optString("timestamp"))
                    .setSign(job.optString("sign"))
                    .build().toWXPayNotSign(context);
            this.is2pay = true;
        }
    }

    /*
       阿里支付
    */
    private void aliPay(final String alipay) {
        // execute makes the blocking payV2 call and wraps its map in a PayResult, and doResult
        // turns the status code into a toast.
        new ProgressExecutor<PayResult>(context) {
            @Override
            public PayResult execute() {
                PayTask aliPay = new PayTask(XBookDetailActivity.this);
                Map<String, String> result = aliPay.payV2(alipay, true);
                return new PayResult(result);
            }

            @Override
            public void doResult(PayResult payResult) {
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(context, "支付宝 支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(context, "支付宝  支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    Toast.makeText(context, "支付宝 未支付或支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Unregistering before the parent teardown stops payment events from reaching an activity
        // that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    //*****************************************//

    @Override
    protected int attachLayoutRes() {
        // The base activity inflates this layout, and the view binder fills the fields from it.
        return R.layout.books_activity_book_detail;
    }
}
