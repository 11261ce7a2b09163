/*
 * Shows up to three price packages and two payment methods, then creates an order for the chosen
 * package when confirm is tapped. initViews fills the price items from priceSet, so setPriceSet
 * has to be called before the views are set up. onClick keeps packageId and payType in step with
 * the user's taps and debounces the confirm button. getPayData posts package_id, reads the order
 * reply and posts a PayEvent on the default EventBus with the chosen method's token and the order
 * ID. onFinish closes the dialog once the request ends.
 */
package com.ralrevio.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.Beans.PayResult;
import cn.com.velnera.Beans.PriceBean;
import cn.com.velnera.R;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.eventBus.PayEvent;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.XLog;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.model.Response;
import com.ralrevio.base.XHggDialog;
import com.ralrevio.utils.ToastUtil;
import com.ralrevio.widgets.PriceItem;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 充值对话框
 */
public class XPayDialog extends XHggDialog {
    @Bind(R.id.mmItem1)
    PriceItem mmItem1;
    @Bind(R.id.mmItem2)
    PriceItem mmItem2;
    @Bind(R.id.mmItem3)
    PriceItem mmItem3;
    @Bind(R.id.mmOk)
    Button mmOk;
    @Bind(R.id.mmRadioWechat)
    RadioButton mmRadioWechat;
    @Bind(R.id.mmPayWechat)
    LinearLayout mmPayWechat;
    @Bind(R.id.mmRadioAli)
    RadioButton mmRadioAli;
    @Bind(R.id.mmPayAli)
    LinearLayout mmPayAli;
    @Bind(R.id.mmClose)
    ImageView mmClose;
    /**
     * Time of the last accepted confirm tap in milliseconds; it starts at 0, so the first tap
     * always passes the check.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1500;
    public static final int weixinType = 0;
    public static final int aliPayType = 1;
    /**
     * Read by getPayData only after the reply arrives, so a payment row tapped while the request
     * is running decides which token gets posted.
     */
    private int payType = weixinType; //支付类型
    /**
     * initViews sets this to the first package in priceSet, and item taps replace it; it stays
     * null when priceSet is empty.
     */
    private String packageId;
    /**
     * The hosting activity's parent from Activity.getParent, which can be null; alipay is the only
     * method that uses it.
     */
    private Activity activity;
    /**
     * Position counter for the fill loop in initViews, reset to 0 before each pass.
     */
    private int count = 0;
    private int need_pay;
    private String alipay;
    private JSONObject wechat;
    private String price;
    private String month;
    private int orderId;
    /**
     * Iterated in insertion order, which decides which package goes to item 1, 2 and 3.
     */
    private LinkedHashSet<PriceBean> priceSet=new LinkedHashSet<>();
    public XPayDialog() {
    }

    public LinkedHashSet<PriceBean> getPriceSet() {
        return priceSet;
    }

    public void setPriceSet(LinkedHashSet<PriceBean> priceSet) {
        this.priceSet = priceSet;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_dialog_pay;
    }

    @Override
    protected int getMarginDp() {
        return 20;
    }

    @Override
    protected void initViews() {
        activity = getActivity().getParent();
        // With two beans, mmItem3 is hidden and the first two beans fill mmItem1 and mmItem2; with
        // four or more, all three items show and beans after the third match no count branch, so
        // they are skipped.
        int size = priceSet.size();
        if (size==0){
            mmItem1.setVisibility(View.GONE);
            mmItem2.setVisibility(View.GONE);
            mmItem3.setVisibility(View.GONE);
        }else if (size==1){
            mmItem2.setVisibility(View.GONE);
            mmItem3.setVisibility(View.GONE);
        }else if (size==2){
            mmItem3.setVisibility(View.GONE);
        }
        count=0;
        for (PriceBean bean: priceSet) {
            count++;
            if (count==1){
                // Only the first bean becomes the default packageId, so confirming without tapping
                // an item orders the first package; no item is marked selected here.
                packageId=""+bean.getId();
                mmItem1.setPackageId(bean.getId());
                mmItem1.setPrice(bean.getPrice()+"元");
                mmItem1.setMounth(bean.getMonth_count()+"月");
            }else if (count==2){
                mmItem2.setPackageId(bean.getId());
                mmItem2.setPrice(bean.getPrice()+"元");
                mmItem2.setMounth(bean.getMonth_count()+"月");
            }else if (count==3) {

                mmItem3.setPackageId(bean.getId());
                mmItem3.setPrice(bean.getPrice()+"元");
                mmItem3.setMounth(bean.getMonth_count()+"月");
            }
        }
    }

    @OnClick({R.id.mmPayAli, R.id.mmPayWechat, R.id.mmItem1, R.id.mmItem2, R.id.mmItem3, R.id.mmOk, R.id.mmClose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mmPayAli:
                payType = aliPayType;
                mmRadioWechat.setChecked(false);
                mmRadioAli.setChecked(true);
                break;
            case R.id.mmPayWechat:
                payType = weixinType;
                mmRadioWechat.setChecked(true);
                mmRadioAli.setChecked(false);
                break;
            case R.id.mmItem1:
                packageId=""+mmItem1.getPackageId();
                mmItem1.setSelect(true);
                mmItem2.setSelect(false);
                mmItem3.setSelect(false);
                break;
            case R.id.mmItem2:
                packageId=""+mmItem2.getPackageId();
                mmItem1.setSelect(false);
                mmItem2.setSelect(true);
                mmItem3.setSelect(false);
                break;
            case R.id.mmItem3:
                packageId=""+mmItem3.getPackageId();
                mmItem1.setSelect(false);
                mmItem2.setSelect(false);
                mmItem3.setSelect(true);
                break;
            case R.id.mmOk:
                // With lastClickTime at 10000, a tap at 11000 differs by 1000, which is not over
                // 1500, so it is ignored and the reference stays 10000; a tap at 11600 passes and
                // becomes the new reference.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTimeMillis;
                    getPayData(packageId);
                }
                break;
            case R.id.mmClose:
                dismiss();
                break;
            default:
                break;
        }
    }
    private void getPayData(String pPackageId) {
        XLog.e("okgo","packid="+pPackageId);
        ApiRequest.postRequestString(ConstantMy.urlOrderMake)
                .params("package_id", pPackageId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Cleared first so tokens and an order ID from an earlier reply are never
                        // posted for this one.
                        alipay = null;
                        wechat = null;
                        orderId = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int errno = jsonObject.getInt("errno");
                            String errmsg = jsonObject.getString("errmsg");
                            if (errno == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                orderId = data.optInt("id");
                                need_pay=data.optInt("need_pay");
                                // A zero need_pay returns before any token is read or event
                                // posted, leaving the dialog to onFinish.
                                if (need_pay==0){
                                    return;
                                }
                                JSONObject payToken = data.getJSONObject("pay_token");
                                alipay = payToken.optString("alipay");
                                // optString returns an empty string when wechat is missing, and
                                // parsing that throws the JSONException caught below; if alipay
                                // was already read, an Alipay choice still posts its event.
                                wechat=new JSONObject(payToken.optString("wechat"));
                                XLog.e("okgo","微信：" + (wechat != null));
                            } else {
                                // On a nonzero errno the tokens stay null, so the check below
                                // posts nothing.
                                ToastUtil.showShort(errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShort("订单数据异常");
                        }
                        XLog.e("okgo","payType="+payType+";alipay="+!TextUtils.isEmpty(alipay));
                        // Runs after the try block on every path except the need_pay return, and
                        // posts at most one event, for whichever method payType holds at this
                        // point.
                        if (payType == aliPayType) {
                            if (!TextUtils.isEmpty(alipay))
                                EventBus.getDefault().post(new PayEvent(aliPayType, alipay,orderId));
                        } else if (payType == weixinType) {
                            if (wechat != null) {
                                EventBus.getDefault().post(new PayEvent(weixinType, wechat,orderId));
                            }else {
                                XLog.e("okgo","微信支付：is null");
                            }
                        }
                    }
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                    }

                    @Override
                    public void onFinish() {
                        // Closes the dialog once the request is finished.
                        XPayDialog.this.dismiss();
                    }
                });
    }
    private void alipay(String alipay){
        // Calls PayTask.payV2 with the order string through ProgressExecutor: execute builds a
        // PayResult from the returned map, and doResult shows the success toast only for status
        // "9000" and the failure toast for any other status.
        new ProgressExecutor<PayResult>(activity) {
            @Override
            public PayResult execute() {
                if (XPayDialog.this.activity==null)
                    XLog.e("getActivity is null");
                PayTask alipay1 = new PayTask(XPayDialog.this.activity);
                Map<String, String>    result =alipay1.payV2(alipay, true);
                return new PayResult(result);
            }
            @Override
            public void doResult(PayResult result) {
                String resultInfo = result.getResult();
                String resultStatus = result.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(XPayDialog.this.getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(XPayDialog.this.getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                }

            }

        }.start();
    }
}
