/*
 * Shows the signed-in user's "me" tab: a title bar with a settings button, the avatar and name,
 * and rows that each open another screen from onClick. The data comes from two places. onResume
 * reads the locally saved user and shows that name at once, while getUserData asks the server. The
 * request's callback overwrites the name and avatar, stores them with Hawk and UserConfiguration,
 * and fills the name and headPic fields. Views are bound by ButterKnife and cleared in
 * onDestroyView, so the asynchronous callback checks them for null before writing.
 */
package cn.com.velnera.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velnera.Beans.UserInfoBean;
import cn.com.velnera.R;
import cn.com.velnera.activity.BookMallActivity;
import cn.com.velnera.activity.MyFavActivity;
import cn.com.velnera.activity.MyOrderActivity;
import cn.com.velnera.activity.SettingActivity;
import cn.com.velnera.activity.ShowBigPicActivity;
import cn.com.velnera.activity.UserInfoDataUpdateActivity;
import cn.com.velnera.activity.WebViewActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.config.UserConfiguration;
import cn.com.velnera.dailog.ActionSheetDialog;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.DisplayUtils;
import cn.com.velnera.util.FileUtil;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;
import cn.com.velnera.xutils.ImageUtils;

import com.velnera.langyinedu.entity.TaskMainTabEvent;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.base.XHggFragment;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterFragment extends XHggFragment {

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_center;
    }

    @Bind(R.id.imgView_head)
    ImageView imgViewHead;
    @Bind(R.id.txtView_username)
    TextView txtViewUsername;
    @Bind(R.id.layoutView_title_center)
    TextView layoutView_title_center;
    @Bind(R.id.layoutView_title_right)
    TextView layoutView_title_right;
    @Bind(R.id.layoutView_user_data)
    RelativeLayout layoutViewUserData;
    @Bind(R.id.layoutView_my_score)
    RelativeLayout layoutViewMyScore;
    @Bind(R.id.layoutView_my_mall)
    RelativeLayout layoutViewMyDc;
    @Bind(R.id.layoutView_my_order)
    RelativeLayout layoutViewMyOrder;
    @Bind(R.id.layoutView_my_help)
    RelativeLayout layoutViewMyHelp;
    @Bind(R.id.ll_mine)
    LinearLayout ll_mine;

    private final File cropPhotoFile = FileUtil.getCacheDir("cropPhoto");
    /**
     * Avatar URL: it starts from the Hawk value in initData and is replaced by the server's header
     * field; while it is empty, the head-image click does nothing.
     */
    private String headPic;
    private Bitmap head;
    private final String locCacheFilePath = FileUtil.getCacheDir("HeadImg").getAbsolutePath() + "headerimg.jpg";
    /**
     * Stays null until the first successful getUserData response; onEvent uses that emptiness to
     * decide whether to fetch again.
     */
    private String name;//我的信息里的姓名

    @Override
    protected void initViews() {
        //设置透明度
        ll_mine.setBackgroundResource(R.color.gray_2);
        // mutate gives this view its own copy of the drawable state, so the alpha change does not
        // spread to other views that use the same color resource; 255 is fully opaque.
        ll_mine.getBackground().mutate().setAlpha(255);
    }

    /**
     * Locally stored user, reloaded in every onResume before setUserView reads it.
     */
    UserInfoBean mUserInfoBean;

    void setUserView() {
        // The request only starts here and its callback runs later, so the lines below show the
        // cached name first, and the server's name replaces it when the reply arrives.
        getUserData();
        // Each link is checked because the local store may hold no user, or a user without data.
        if (mUserInfoBean != null && txtViewUsername != null && mUserInfoBean.getData() != null) {
            XLog.e("okgo", "name=" + mUserInfoBean.getData().getName() + ";username=" + mUserInfoBean.getData().getUsername());
            txtViewUsername.setText(mUserInfoBean.getData().getName());
        }
        // ll_mine is not null-checked, so this relies on onResume running while the views are
        // bound.
        ll_mine.setBackgroundResource(R.color.gray_2);
        ll_mine.getBackground().mutate().setAlpha(255);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskMainTabEvent event) {
        // Only the event for tab index 3 triggers a refresh, and only while no name has been
        // loaded, so returning to this tab after a successful load sends no request.
        if (event.getCurrentTabIndex() == 3) {
            XLog.e("更新第3个tab");
            if (TextUtils.isEmpty(name)) {
                getUserData();
            }
        }
    }

    @Override
    protected void initData() {
        XLog.e("logcat", "initData");
        layoutView_title_center.setText(getString(R.string.me));
        layoutView_title_right.setVisibility(View.VISIBLE);
        layoutView_title_right.setText(getString(R.string.setting));
        layoutView_title_right.setBackground(null);
        Drawable drawable;
        drawable = getResources().getDrawable(R.mipmap.logo_setting);
        // setCompoundDrawables draws nothing without bounds, so the icon gets a 15sp square
        // converted to pixels and is placed left of the text.
        int r = DisplayUtils.sp2px(getActivity(), 15.0F);
        drawable.setBounds(0, 0, r, r);
        layoutView_title_right.setCompoundDrawables(drawable, null, null, null);

        // Shows the last avatar saved by getUserData before any network reply; when nothing has
        // been saved yet, the default head resource is the fallback passed in.
        headPic = Hawk.get("head_pic");
        ImageUtils.loadCircleImage(getActivity(), headPic, imgViewHead, R.mipmap.logo_default_head);
    }

    /**
     * 获取用户具体资料
     */
    private void getUserData() {
        ApiRequest.getRequestString(ConstantMy.urlGetMyInfo).execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // parJson turns the raw body into the JSON text parsed below. Only the JSONObject
                // constructor can throw here, because the opt calls return 0 or an empty string
                // for missing keys.
                String json = ApiRequest.parJson(CenterFragment.this.getContext(), response.body());
                try {
                    JSONObject myUserinfo = new JSONObject(json);
                    int id = myUserinfo.optInt("id");
                    int shool_id = myUserinfo.optInt("shool_id");
                    int class_id = myUserinfo.optInt("class_id");
                    // Assigns the field, not a local, so onEvent sees the name once it is loaded.
                    name = myUserinfo.optString("name");
                    String shool_name = myUserinfo.optString("shool_name");
                    String class_name = myUserinfo.optString("class_name");
                    String username = myUserinfo.optString("username");
                    myUserinfo.optString("mobile");
                    headPic = myUserinfo.optString("header");

                    //防止为null时保存到本地
                    if (!TextUtils.isEmpty(headPic)) {
                        //把头像地址存入global
                        Hawk.put("head_pic", headPic);
                    }
                    // The view fields are null once ButterKnife.unbind has run in onDestroyView,
                    // so a reply that arrives after the view is gone skips the UI updates but
                    // still saves the data.
                    if (txtViewUsername != null) {
                        txtViewUsername.setText(name);
                    }
                    // The name is saved under its own Hawk key as well as in the UserInfoBean
                    // below.
                    Hawk.put("velneraUserXingMing", name);
                    if (imgViewHead != null)
                        ImageUtils.loadCircleImage(CenterFragment.this.getActivity(), headPic, imgViewHead, R.mipmap.logo_default_head);
                    //保存到本地
                    UserInfoBean userInfo = new UserInfoBean();
                    // Only these seven values go into the stored UserInfo; the header is not among
                    // them, so the avatar survives only through the head_pic key.
                    UserInfoBean.UserInfo data = new UserInfoBean.UserInfo();
                    data.setName(name);
                    data.setUsername(username);
                    data.setId(id);
                    data.setClass_id(class_id);
                    data.setShool_id(shool_id);
                    data.setShool_name(shool_name);
                    data.setClass_name(class_name);
                    userInfo.setData(data);
                    // Persists through UserConfiguration, the same object that onResume asks for
                    // the local user.
                    UserConfiguration.getConfiguration().saveUserConfig(userInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Cached responses are ignored; only a fresh onSuccess updates the screen.
            @Override
            public void onCacheSuccess(Response<String> response) {
            }

            @Override
            public void onFinish() {
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the binder's unbind, nulling the view fields that the network callback checks.
        ButterKnife.unbind(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Read before setUserView, which shows this value immediately.
        mUserInfoBean = UserConfiguration.getConfiguration().getLocalUserInfo();
        setUserView();
    }


    @OnClick({R.id.layoutView_my_help, R.id.layoutView_my_mall, R.id.layoutView_my_service, R.id.layoutView_my_order, R.id.layoutView_my_score
            , R.id.layoutView_title_right, R.id.layoutView_user_data, R.id.imgView_head})
    public void onClick(View view) {
        // One handler for every view the binder wires; an id not listed falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.imgView_head:
                // There is nothing to enlarge until a URL is known, either from Hawk or from the
                // server.
                if (TextUtils.isEmpty(headPic))
                    return;
                Intent intent = new Intent(getActivity(), ShowBigPicActivity.class);
                intent.putExtra("BigPicUrl", headPic);
                startActivity(intent);
                break;
            case R.id.layoutView_user_data:
                Intent i = new Intent(getActivity(), UserInfoDataUpdateActivity.class);
                i.putExtra("refresh", true);
                startActivity(i);
                break;
            case R.id.layoutView_title_right:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.layoutView_my_help:
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("webview_url", ConstantMy.urlHelp);
                intent1.putExtra("webview_title", "帮助");
                startActivity(intent1);
                break;
            case R.id.layoutView_my_mall:
                startActivity(new Intent(getActivity(), BookMallActivity.class));
                break;
            case R.id.layoutView_my_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.layoutView_my_score:
                startActivity(new Intent(getActivity(), MyFavActivity.class));
                break;
            // This row only shows a toast; it has a click binding but no field.
            case R.id.layoutView_my_service:
                ToastUtil.LongToast(getActivity(), "还没有助教老师的号码");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a cancelable action sheet in which every item and the cancel item share one color,
     * and all items share one listener. Items appear in array order, and an empty array adds none.
     */
    protected void showSheet(ActionSheetDialog.SheetItemColor colorGreen, String[] showSheetText
            , ActionSheetDialog.OnSheetItemClickListener listener) {
        ActionSheetDialog dialog = new ActionSheetDialog(getContext());
        dialog.builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancleItemTextColor(colorGreen);
        for (int i = 0; i < showSheetText.length; i++) {
            dialog.addSheetItem(showSheetText[i], colorGreen, listener);
        }
        dialog.show();
    }
}
