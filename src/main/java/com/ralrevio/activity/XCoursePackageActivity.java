/*
 * Shows one course package and offers it for purchase. initViews reads the service id from the
 * launching intent and prepares the book list and its click handling. initData then loads the
 * package detail for that id and fills the picture, name, stage, price, bought count and book
 * list, so it depends on initViews having set id and mAdapter. The buy button opens a pay dialog.
 * getPayData posts an order for the package id, keeps the Alipay token from the reply and runs the
 * payment through a ProgressExecutor, reporting the outcome in a toast.
 */
package com.ralrevio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.Beans.PayResult;
import cn.com.velnera.R;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.ProgressExecutor;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralrevio.adapter.XPackageBooksAdapter;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.ServiceDetailBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggSwipeActivity;
import com.ralrevio.dialog.XPayDialog;
import com.ralrevio.utils.ActivityUtil;
import com.ralrevio.utils.BaseTools;
import com.ralrevio.utils.ToastUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XCoursePackageActivity extends XHggSwipeActivity {
    @Bind(R.id.mmPic)
    ImageView mmPic;
    @Bind(R.id.mmServiceType)
    TextView mmServiceType;
    @Bind(R.id.mmBoughtNums)
    TextView mmBoughtNums;
    @Bind(R.id.mmSuitStage)
    TextView mmSuitStage;
    @Bind(R.id.mmPrice)
    TextView mmPrice;
    @Bind(R.id.mmBooksNum)
    TextView mmBooksNum;

    @Bind(R.id.mmRecyclerView)
    RecyclerView mmRecyclerView;
    @Bind(R.id.mmBtn)
    Button mmBtn;
    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_course_package;
    }
    /**
     * Service id from the intent extras. It stays null when the activity was started without
     * extras, and is then passed as is to both getServiceDetail and the order request.
     */
    private String id;
    private XPackageBooksAdapter mAdapter;
//服务ID
    @Override
    protected void initViews() {
        setToolbarTitle("课程包");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("com.ralrevio.api.constant.bundleserviceId");
        }

        mmRecyclerView.setNestedScrollingEnabled(false);
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new XPackageBooksAdapter();
        mAdapter.bindToRecyclerView(mmRecyclerView);
        // One Bundle is shared by every row click, and each click overwrites the same bookId key
        // before launching, so the detail screen always receives the id of the row just tapped.
        final Bundle mBundle = new Bundle();
        mAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            BaseTools.noDoubleClick(view);
            // position indexes the adapter's data, which is filled only by initData's addData, so
            // row i is the i-th book of the detail response.
            ServiceDetailBean.Book book = (ServiceDetailBean.Book) mAdapter.getData().get(position);
            String bookId = String.valueOf(book.getId());
            mBundle.putString("com.ralrevio.api.constant.bundlebookId", bookId);
            ActivityUtil.next(getActivity(), XBookDetailActivity.class, mBundle);
        });


    }

    /**
     * Alipay order string from the most recent successful order reply. It is set in getPayData's
     * callback and read later by the payment task.
     */
    private String alipay;
    @Override
    protected void initData() {
        XHggSwipeActivity mActivity = this;
        OtherApi.getInstance()
                .getServiceDetail(id)
                .subscribe(new BaseSubscriber<ApiBean<ServiceDetailBean>>(mActivity) {
                    @Override
                    public void onNext(ApiBean<ServiceDetailBean> bean) {
                        ServiceDetailBean serviceBean = bean.getData();
                        // With no data in the reply the views keep their layout defaults and the
                        // list stays empty.
                        if (serviceBean == null) {
                            return;
                        }
                        Glide.with(XCoursePackageActivity.this.getActivity()).load(serviceBean.getPic()).into(mmPic);
                        //免费的  不给买
                        if(serviceBean.getPrice_type() != null && serviceBean.getPrice_type() == 1){
                            mmPrice.setText("免费");
                            mmBoughtNums.setText(serviceBean.getBought_nums() + "人体验");
                            mmBtn.setVisibility(View.GONE);
                        } else{
                            //不是免费的
                            List<ServiceDetailBean.Price> prices = serviceBean.getPrices();
                            // When prices is null the price view keeps its layout text, and the
                            // bought count and button label below are still set.
                            if (prices != null) {
                                StringBuilder sb = new StringBuilder();
                                for (ServiceDetailBean.Price price : prices) {
                                    Integer yearCount = price.getMonth_count();
                                    Integer priceOrder = price.getPrice();
                                    // A missing month count becomes 0, and since 0 % 12 is 0 it is
                                    // shown in years. For example, price 199 with 24 months gives
                                    // "199元/2年  ", and with 6 months gives "199元/6月  ". Each entry
                                    // ends in two spaces that separate the options on one line.
                                    if(yearCount ==null)
                                        yearCount =0;
                                    if(yearCount%12 == 0){
                                        yearCount = yearCount/12;
                                        sb.append(priceOrder+"元/"+yearCount+"年  ");
                                    } else {
                                        sb.append(priceOrder+"元/"+yearCount+"月  ");
                                    }

                                }
                                mmPrice.setText(sb);
                            }
                            mmBoughtNums.setText(serviceBean.getBought_nums() + "人购买");
                            mmBtn.setText("立即购买");
                        }
                        mmServiceType.setText(serviceBean.getName());
                        mmSuitStage.setText(serviceBean.getSuit_stage());
                        // The count shown is the size of the same list that the next line hands to
                        // the adapter.
                        mmBooksNum.setText("内含" + serviceBean.getBooks().size() + "本书籍");
                        mAdapter.addData(serviceBean.getBooks());


                    }
                });
    }
   //购买


    @OnClick(R.id.mmBtn)
    public void onClick() {
        // Only shows the dialog; what happens after a choice is decided inside XPayDialog.
        XPayDialog dialog = new XPayDialog();
        dialog.show(this);
    }
    /**
     * Creates an order for this package on the server, then starts an Alipay payment with the
     * token the server returns.
     */
    private void getPayData(){
        // The only order parameter is package_id, which carries the service id read in initViews.
        PostRequest<String> postRequest = ApiRequest.postRequestString(ConstantMy.urlOrderMake).params("package_id",id);
        postRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject t = new JSONObject(response.body());
                    // getInt and getString throw JSONException when a key is missing. That
                    // exception is caught below and only printed, so the user sees no message.
                    int errno = t.getInt("errno");
                    String errmsg = t.getString("errmsg");

                    // errno 0 means the order was made; any other value shows the server's errmsg
                    // and starts no payment.
                    if(errno == 0){
                        JSONObject data = t.getJSONObject("data");
                        JSONObject payToken =data.getJSONObject("pay_token");
                        // optString, unlike getString, does not throw when the alipay key is
                        // absent.
                        alipay = payToken.optString("alipay");

                        new ProgressExecutor<PayResult>(XCoursePackageActivity.this) {

                            @Override
                            public PayResult execute() {
                                PayTask alipay1 = new PayTask(XCoursePackageActivity.this);
                                // payV2 takes the order string and a flag asking the SDK to show
                                // its loading view, and returns the result fields as a map that
                                // PayResult wraps.
                                Map<String, String> stringStringMap = alipay1.payV2(alipay, true);
                                PayResult result = new PayResult(stringStringMap);
                                return result;
                            }

                            @Override
                            public void doResult(PayResult result) {
                                String resultInfo = result.getResult();
                                String resultStatus = result.getResultStatus();
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    Toast.makeText(XCoursePackageActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Every status other than the success code is reported as a
                                    // failure.
                                    Toast.makeText(XCoursePackageActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.start();

                    } else{
                        ToastUtil.showShort(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Cached replies are ignored; only a network success creates a payment.
            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


}
