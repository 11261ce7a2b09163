/*
 * Shows one course package: getData fetches its detail JSON by id, fills the header views, builds
 * the price text and priceSet, and lists the books plus a footer line in a RecyclerView. The buy
 * button's action and label follow experience_state, which setBtBuy records and which claims,
 * payments and MessageIntEvent change. A PayEvent from EventBus starts Alipay, answered in
 * aliPay's doResult, or WeChat Pay, whose result getPayResult polls in onResume via orderId and
 * is2pay. Claims and successful payments post ServiceList(from_id); the EventBus registration made
 * in onCreate is dropped in onDestroy.
 */
package cn.com.velnera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velnera.Beans.PayResult;
import cn.com.velnera.Beans.PriceBean;
import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.eventBus.MessageIntEvent;
import cn.com.velnera.eventBus.PayEvent;
import cn.com.velnera.eventBus.ServiceList;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.multitype.BookItem;
import cn.com.velnera.multitype.BookItemViewBinder;
import cn.com.velnera.multitype.MyTextItem;
import cn.com.velnera.multitype.MyTextViewBinder;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.WXPayUtils;
import cn.com.velnera.util.XLog;
import cn.com.velnera.xutils.ImageUtils;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ralrevio.api.bean.AddFavoriteMsgEvent;
import com.ralrevio.dialog.XPayDialog;

import java.util.LinkedHashSet;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 课程包详情
 */
public class BookDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the package id; onCreate and onNewIntent read it with 0 as the fallback
     * when it is absent.
     */
    public static final String BOOKID = "bookId";

    /**
     * Intent extra key for the caller marker; its value is stored in from_id and echoed back in
     * every ServiceList event this screen posts.
     */
    public static final String FROMID = "fromId";

    /**
     * 点击了开免费
     */
    public static final int fromMall = 12;

    /**
     * 点击了已购
     */
    public static final int fromMyorder = 13;

    /**
     * Package id the claim button orders; getData sets it to the last free price entry (every
     * entry when price_type is 1, otherwise each zero-priced one) and leaves it unchanged when
     * there is none.
     */
    private int thisPackageId;// 最便宜的套餐id
    private TextView layoutView_title_center;
    private ImageView layoutView_title_left0;

    private TextView tv_name;
    private TextView tv_apply_detail;
    private ImageView iv_head;
    private TextView tv_cost;
    private TextView tv_detail;
    private TextView tv_people_times;

    private int id;// bookid
    private int from_id;// 从哪里跳转过来
    private int new_id;
    private MultiTypeAdapter adapter;
    private Items items;
    private int length;// 书本数量
    private Button bt_buy;

    /**
     * Order id from order creation or the latest PayEvent; onResume calls getPayResult only while
     * it is above 0.
     */
    private int orderId = 0;// 订单id

    /**
     * Overwritten for each price entry in getData, so after the loop it holds the last entry's id.
     */
    private int packageId;// 套餐id
    /**
     * Data object of the last successful detail response; getData's error path checks whether one
     * was ever loaded.
     */
    private JSONObject jobData = null;

    /**
     * Paid price options in server order, rebuilt on each successful detail response and handed to
     * XPayDialog by the buy button.
     */
    private LinkedHashSet<PriceBean> priceSet = new LinkedHashSet<>();
    private Snackbar snackbar;
    private View mDecorView;

    /**
     * Set after WeChat Pay is launched so the next onResume queries the order result once; the
     * Alipay path clears it because its result comes back directly.
     */
    private boolean is2pay = false;
    /**
     * 体验状态 0未领取,1已领取,2体验中,3已过期,4已续费
     */
    private int experience_state = -99;

    /**
     * Reads the id and caller extras, wires the title, the buy button and the list adapter, then
     * requests the package; items is created before getData because its callback clears that list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLog.e("logcat", "课程包onCreate");
        setContentView(R.layout.activity_book_detail);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Registered before the first request so pay, state and favorite events are delivered
        // here; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra(BOOKID, 0);
        from_id = getIntent().getIntExtra(FROMID, 0);
        layoutView_title_center = findViewById(R.id.layoutView_title_center);
        layoutView_title_left0 = findViewById(R.id.layoutView_title_left0);
        layoutView_title_center.setText("课程包");
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_apply_detail = findViewById(R.id.tv_apply_detail);
        tv_cost = findViewById(R.id.tv_cost);
        tv_people_times = findViewById(R.id.tv_people_times);
        tv_detail = findViewById(R.id.tv_detail);
        bt_buy = findViewById(R.id.bt_buy);
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before data loads, experience_state is still -99, so taps are ignored, as they
                // are in state 1; states 0 and 2 create an order for thisPackageId, and 3, 4 or
                // any other value opens the pay dialog with priceSet.
                if (experience_state < 0 || experience_state == 1) {
                    return;
                } else if (experience_state == 0 || experience_state == 2) {
                    getPayData(thisPackageId + "");
                } else {
                    XPayDialog payDialog = new XPayDialog();
                    payDialog.setPriceSet(priceSet);
                    payDialog.show(BookDetailActivity.this);
                }
            }
        });
        layoutView_title_left0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new MultiTypeAdapter();
        list.setAdapter(adapter);
        list.setNestedScrollingEnabled(false);
        adapter.register(BookItem.class, new BookItemViewBinder());
        adapter.register(MyTextItem.class, new MyTextViewBinder());
        items = new Items();
        getData(id);
    }

    /**
     * After WeChat Pay was launched, the next resume queries the order once; clearing the flag
     * stops later resumes from polling again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (is2pay && orderId > 0) {
            getPayResult();
            is2pay = false;
        }
    }

    /**
     * Reloads only for a nonzero id that differs from the current one; from_id and getIntent()
     * keep the first intent's values because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        new_id = intent.getIntExtra(BOOKID, 0);
        if (new_id != 0 && new_id != id) {
            id = new_id;
            getData(id);
        }
    }

    /**
     * Posts an order for the given package id and stores the returned order id. A need_pay of 0,
     * or a missing one since optInt then yields 0, counts as a free claim; any other value ends
     * here. A nonzero errno shows errmsg, and a missing errno, errmsg or data field throws
     * JSONException, which is only printed.
     */
    private void getPayData(String packid) {
        XLog.e("okgo", "packid=" + packid);
        PostRequest<String> postRequest = ApiRequest.postRequestString(ConstantMy.urlOrderMake)
                .params("package_id", packid);
        postRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jObj = new JSONObject(response.body());
                    int errno = jObj.getInt("errno");
                    String errmsg = jObj.getString("errmsg");
                    if (errno == 0) {
                        JSONObject jData = jObj.getJSONObject("data");
                        orderId = jData.optInt("id");
                        int needPay = jData.optInt("need_pay");
                        if (needPay == 0) {// 0表示不需要支付，直接领取免费试用
                            ToastUtil.shortToast("领取成功");
                            // Claiming from state 0 hides the button; from state 2 the state
                            // becomes 3, so the button turns into a purchase; other states keep
                            // the button and only toast.
                            if (experience_state == 0) {//0未领取
                                //原来是免费试用，按钮隐藏
                                bt_buy.setVisibility(View.GONE);
                            } else if (experience_state == 2) {//2体验中
                                //状态由2变为3，按钮刷新为立即购买
                                experience_state = 3;
                                setBtBuy(experience_state);
                            }
                            // Posted after any successful claim, including one made from a state
                            // other than 0 or 2.
                            EventBus.getDefault().post(new ServiceList(from_id));
                        }
                    } else {
                        com.ralrevio.utils.ToastUtil.showShort(errmsg);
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
     * 根据体验状态设置按钮文字和可否点击。
     *
     * @param experience_state 0未领取,1已领取,2体验中,3已过期,4已续费
     */
    private void setBtBuy(int experience_state) {
        this.experience_state = experience_state;
        switch (experience_state) {
            case 0://0未领取
                bt_buy.setVisibility(View.VISIBLE);
                bt_buy.setText("免费领取");
                break;
            case 1://1已领取
                bt_buy.setVisibility(View.GONE);
                break;
            case 2://2体验中
                bt_buy.setVisibility(View.VISIBLE);
                bt_buy.setText("试用");
                break;
            case 3://3已过期
                bt_buy.setVisibility(View.VISIBLE);
                bt_buy.setText("立即购买");
                break;
            case 4://4已续费
                bt_buy.setVisibility(View.VISIBLE);
                bt_buy.setText("续费");
                break;
            default:
                break;
        }
    }

    /**
     * 查询支付结果
     */
    private void getPayResult() {
        GetRequest<String> getRequest = ApiRequest.getRequestString(ConstantMy.urlOrderResult + "?order_id=" + orderId);
        getRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jObj = new JSONObject(response.body());
                    int errno = jObj.optInt("errno");
                    String errmsg = jObj.optString("errmsg");
                    if (errno == 0) {
                        JSONObject jData = jObj.getJSONObject("data");
                        int orderStatus = jData.optInt("order_status");
                        XLog.e("okgo", "order_status=" + orderStatus);
                        ToastUtil.shortToast(context, getResources().getStringArray(R.array.order_pay_status)[orderStatus]);
                        if (orderStatus == 1) {//1支付成功
                            experience_state = 4;//4已续费
                            setBtBuy(experience_state);
                            EventBus.getDefault().post(new ServiceList(from_id));
                        }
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
     * 支付宝支付业务
     */
    private void aliPay(final String alipay) {

        new ProgressExecutor<PayResult>(context) {
            @Override
            public PayResult execute() {
                PayTask payTask = new PayTask(BookDetailActivity.this);
                Map<String, String> result = payTask.payV2(alipay, true);
                return new PayResult(result);
            }

            @Override
            public void doResult(PayResult data) {
                PayResult payResult = data;
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(context, "支付宝" + " 支付成功", Toast.LENGTH_SHORT).show();
                    // Success moves the state to 4, the same as a confirmed order in getPayResult;
                    // the pending 8000 case leaves the state untouched.
                    experience_state = 4;//4已续费
                    setBtBuy(experience_state);
                    EventBus.getDefault().post(new ServiceList(from_id));
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 该笔订单结果暂未知
                    Toast.makeText(context, "支付宝" + "  支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "支付宝" + " 未支付或支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    /**
     * Loads package details by id and shows the loading dialog until onFinish hides it, whether
     * the request succeeds or fails. Each response first clears the list and priceSet, so a failed
     * reload leaves an empty list under the old header.
     */
    private void getData(int id) {
        showLoadingDialog();
        GetRequest<String> getRequest = ApiRequest.getRequestString(ConstantMy.urlGetBookDetail)
                .params("id", id);
        getRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Snapshot taken before jobData is overwritten, so the catch block can tell a
                // first load from a reload.
                final JSONObject lastData = jobData;
                items.clear();
                adapter.notifyDataSetChanged();
                priceSet.clear();
                try {
                    JSONObject jObj = new JSONObject(response.body());
                    int errno = jObj.getInt("errno");
                    String errmsg = jObj.getString("errmsg");
                    if (errno == 0) {
                        jobData = jObj.getJSONObject("data");
                        String name = jobData.getString("name");
                        String pic = jobData.getString("pic");
                        ImageUtils.loadRoundCircleImage(BookDetailActivity.this, pic, iv_head, 20);
                        String suit_stage = jobData.getString("suit_stage");
                        int packid = jobData.getInt("id");
                        int price_type = jobData.getInt("price_type");
                        experience_state = jobData.getInt("experience_state");
                        int getType = jobData.getInt("get_type");
                        int expired = jobData.getInt("expired");
                        int boughtNums = jobData.getInt("bought_nums");
                        setBtBuy(experience_state);
                        tv_name.setText(name);
                        // The shown count is bought_nums plus 10; for example, 5 buyers display as
                        // 15人体验.
                        tv_people_times.setText((10 + boughtNums) + "人体验");
                        tv_apply_detail.setText(suit_stage);
                        JSONArray jArrayBooks = jobData.getJSONArray("books");
                        if (price_type == 1) {//1==免费
                            tv_cost.setText("免费");
                        }
                        JSONArray pricesArray = jobData.getJSONArray("prices");
                        int pricesLength = pricesArray.length();
                        StringBuilder sbPrices = new StringBuilder();
                        StringBuilder sbFreeTrial = new StringBuilder();
                        // For price_type 1 every entry is free and adds ' 免费'. Otherwise a price
                        // of exactly '0' or '0.00' becomes trial text and sets thisPackageId, and
                        // any other entry goes to the price text and priceSet. Example: entries
                        // {id 5, 7, '0'} and {id 6, 12, '99'} give '99元/12月  (免费试用：7天)',
                        // thisPackageId 5 and one PriceBean for id 6.
                        for (int i = 0; i < pricesLength; i++) {
                            JSONObject japrice = pricesArray.getJSONObject(i);
                            int month_count = japrice.optInt("month_count");
                            String price = japrice.optString("price");
                            packageId = japrice.optInt("id");
                            XLog.e("okgo", "packageId=" + packageId);
                            if (price_type == 1) {// price_type == 1==免费
                                thisPackageId = packageId;// 最便宜的套餐id
                                sbFreeTrial.append(" 免费");
                            } else {
                                if ("0".equals(price) || "0.00".equals(price)) {//免费试用
                                    sbFreeTrial.append(" (免费试用：");
                                    sbFreeTrial.append(month_count);
                                    sbFreeTrial.append("天)");
                                    thisPackageId = packageId;// 最便宜的套餐id
                                } else {
                                    sbPrices.append(price);
                                    sbPrices.append("元/");
                                    sbPrices.append(month_count);
                                    sbPrices.append("月 ");
                                    priceSet.add(new PriceBean(packageId, month_count, price));
                                }
                            }
                        }
                        // Any free entry appends at least three characters, so this test holds
                        // whenever one exists.
                        if (sbFreeTrial.length() > 2) {
                            sbPrices.append(sbFreeTrial.toString());
                        }
                        // Overwrites the '免费' set above; with an empty prices array the cost text
                        // becomes empty.
                        tv_cost.setText(sbPrices.toString());
                        // JSONArray.toString() yields at least '[]', so this branch runs whenever
                        // the books array is present; getJSONArray has already thrown if it is
                        // missing.
                        if (!TextUtils.isEmpty(jArrayBooks.toString())) {
                            length = jArrayBooks.length();
                            tv_detail.setText("内含" + length + "本书");
                            for (int i = 0; i < length; i++) {
                                JSONObject book = jArrayBooks.getJSONObject(i);
                                int bid = book.getInt("id");
                                String bookName = book.getString("book_name");
                                String bookPic = book.getString("book_pic");
                                String grade = book.getString("grade_name");
                                int favorite = book.optInt("favorite");
                                // Each book also carries packid, the package's own id from the
                                // data object, not a price entry id.
                                items.add(new BookItem(bid, bookPic, bookName, favorite, grade, packid));
                            }
                            // The footer text item is added after the books, and only when this
                            // branch runs.
                            items.add(new MyTextItem(getString(R.string.line_bottom)));
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.shortToast(BookDetailActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    ImageUtils.loadRoundCircleImage(BookDetailActivity.this, R.mipmap.service_cover, iv_head);
                    if (lastData == null) {
                        showSnackBar("Sorry，找不到该课程包");
                        return;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Anchors the snackbar to the window's decor view, which is fetched and flagged to lay out
     * behind the navigation bar only on first use; the indefinite snackbar stays until its action
     * dismisses it and finishes the activity.
     */
    public void showSnackBar(String bodyStr) {
        if (mDecorView == null) {
            /** 获取Activity中所有的View */
            mDecorView = getWindow().getDecorView();
            /** 布局延伸到导航栏区域 */
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        snackbar = Snackbar.make(mDecorView, bodyStr, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(Color.YELLOW).setAction("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSnackBar();
                finish();
            }
        }).show();
    }

    /**
     * Lets other screens push a new experience state, which updates both the field and the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageIntEvent event) {
        setBtBuy(event.getMessage());
    }

    /**
     * Does nothing when no snackbar was created or it is no longer showing or queued.
     */
    public void dismissSnackBar() {
        if (snackbar != null) {
            if (snackbar.isShownOrQueued()) {
                snackbar.dismiss();
            }
        }
    }

    /**
     * Unregisters before the superclass teardown, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the event's order id for any pay type. Type 1 passes the message as the Alipay order
     * string; type 0 builds a WeChat request from the job's fields and sets is2pay so onResume
     * checks the result; other types do nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent payEvent) {
        orderId = payEvent.getOrderId();
        if (1 == payEvent.getPayType()) {// 支付宝
            aliPay(payEvent.getMessage());
            is2pay = false;
        } else if (payEvent.getPayType() == 0) {// 微信
            // This local object shadows the jobData field, which keeps holding the package
            // details.
            JSONObject jobData = payEvent.getJob();
            XLog.e("okgo", "微信支付：" + jobData.toString());
            WXPayUtils.WXPayBuilder payBuilder = new WXPayUtils.WXPayBuilder();
            payBuilder.setAppId(jobData.optString("appid"))
                    .setPartnerId(jobData.optString("partnerid"))
                    .setPrepayId(jobData.optString("prepayid"))
                    .setPackageValue(jobData.optString("package"))
                    .setNonceStr(jobData.optString("noncestr"))
                    .setTimeStamp(jobData.optString("timestamp"))
                    .setSign(jobData.optString("sign"))
                    .build().toWXPayNotSign(context);
            is2pay = true;
        }
    }

    /**
     * Any AddFavoriteMsgEvent reloads the current package, which re-reads each book's favorite
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRefresh(AddFavoriteMsgEvent event) {
        getData(id);
    }

    /**
     * Only logs the request and result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.e("logcat", "requestCode=" + requestCode + ";resultCode=" + resultCode);
    }
}
