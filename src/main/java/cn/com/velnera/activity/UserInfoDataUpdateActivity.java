/*
 * Lets a signed-in user view and edit a profile: nickname, signature, sex and head image, with
 * rows to change the password and go back. onCreate first shows cached profile JSON from Hawk
 * under "myinfo_data" plus the user id. Unless the activity is being recreated from saved state,
 * it then fetches fresh data with setUserView, which rewrites that cache and calls setData to fill
 * the views. Row clicks open EditTextActivity or a sex action sheet, whose results reach
 * et_nickname, et_sign and sexInt through onActivityResult and onClick(int), and saveChange posts
 * those three values. A picked head image is uploaded at once by uploadFile, separately from the
 * save button.
 */
package cn.com.velnera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velnera.Beans.UserInfoBean;
import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.dailog.ActionSheetDialog;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.ActivityManager;
import cn.com.velnera.util.FileUtil;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;
import cn.com.velnera.xutils.ImageUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.dialog.XResetPwdDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDataUpdateActivity extends BaseActivity implements ActionSheetDialog.OnSheetItemClickListener {
    public static final String NeedRefresh = "refresh";
    /**
     * These request codes let onActivityResult tell the signature result (154) from the nickname
     * result (155).
     */
    private static final int REQUESTCODE_SIFN = 154;
    private static final int REQUESTCODE_NAME = 155;
    @Bind(R.id.layoutView_title_center)
    TextView mTitleTxt;
    @Bind(R.id.txtView_user_sex_txt)
    TextView txtViewUserSexTxt;
    @Bind(R.id.txtView_user_birth_txt)
    TextView txtViewUserBirthTxt;
    @Bind(R.id.txtView_user_name_detail)
    TextView txtView_user_name_detail;
    @Bind(R.id.txtView_user_school_detail)
    TextView txtView_user_school_detail;
    @Bind(R.id.txtView_user_class_detail)
    TextView txtView_user_class_detail;
    @Bind(R.id.layoutView_user_sign)
    RelativeLayout layoutView_user_sign;
    @Bind(R.id.layoutView_user_nickname)
    RelativeLayout layoutView_user_nickname;
    @Bind(R.id.txtView_user_sex_detail)
    TextView txtView_user_sex_detail;
    @Bind(R.id.et_nickname)
    TextView et_nickname;
    @Bind(R.id.et_sign)
    TextView et_sign;
    @Bind(R.id.bt_save)
    Button bt_save;
    /**
     * Not bound by annotation; onCreate fills it with findViewById after super.onCreate.
     */
    ImageView imgViewHead;
    UserInfoBean mUserInfoBean;
    private boolean isNeedRefresh = false;//是否需要刷新，默认为不刷新
    private TimePickerView pvTime;
    private String[] dateStr;
    private Bitmap head;
    ArrayList<ImageItem> images = null;
    /**
     * Request code for ImageGridActivity; onActivityResult uploads an image only when the request
     * code matches this value.
     */
    private int IMAGE_PICKER = 666;
    private String photoPath;
    /**
     * selectSex and selectPhoto are markers compared with selectNo in onClick(int). selectNo
     * starts at 0, which equals selectSex, so a sheet result that arrives before any row click is
     * handled as a sex choice.
     */
    private int selectSex = 0;
    private int selectPhoto = 2;
    private int selectNo = 0;
    private String[] actionSheetItemStr = {"打开相机", "打开相册"};
    private String[] actionSheetItemSexStr = {"选择性别", "男士", "女士"};
    /**
     * Sent as the "sex" parameter by saveChange and used by setData as an index into R.array.sex.
     * onClick(int) sets it to 1 for 男士 and 2 for 女士, and a profile without "sex" gives 0.
     */
    private int sexInt = 0;
    private String headPic;
    private int userid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and bound, the user id read and the time picker built before
        // super.onCreate runs, so the views already exist when the base class's onCreate executes.
        setContentView(R.layout.activity_user_update);
        if (savedInstanceState != null) {
            // A non-empty value means onSaveInstanceState ran before this recreation; it later
            // suppresses the network reload.
            oldString = savedInstanceState.getString("Activity");
        }
        ButterKnife.bind(this);
        try {
            // Hawk.get returns an object that is unboxed into the int field. With no stored id the
            // unboxing throws NullPointerException, and the catch clears the session through
            // exitUser.
            userid = Hawk.get("velneraUserId");
        } catch (NullPointerException e) {
            XLog.e(e.getMessage());
            exitUser();
        }
        timePickerViewDefualtSet();
        super.onCreate(savedInstanceState);
        imgViewHead = findViewById(R.id.imgView_head);
        // The cached head image is shown first; setData may replace it once profile JSON is
        // available.
        headPic = Hawk.get("head_pic");
        ImageUtils.loadCircleImage(this, headPic, imgViewHead, R.mipmap.logo_default_head);
        // Key example: user id 42 reads "myinfo_data42", the same key that setUserView writes on
        // success.
        JSONObject myinfoJSONObject = Hawk.get("myinfo_data" + userid);
        if (myinfoJSONObject != null) {
            setData(myinfoJSONObject);
        }
        isNeedRefresh = getIntent().getBooleanExtra(NeedRefresh, false);
        Log.e("====", "onCreate个人设置oldString=" + oldString);
        // oldString is empty on a fresh start, so the profile is fetched from the server. After a
        // save-state recreation, only the cached copy is shown.
        if (TextUtils.isEmpty(oldString)) {
            setUserView();
        }
        initData();
    }
    private void exitUser() {
        // Wipes every Hawk entry, including the stored user id and token, closes the tracked
        // activities and clears OkGo's cache, then opens LoginActivity.
        Hawk.deleteAll();
        ActivityManager.popAll();
        CacheManager.getInstance().clear();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
    private int MaxAge = 300;
    private String oldString = "";
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any non-empty string works as the marker, since onCreate only tests it with
        // TextUtils.isEmpty.
        outState.putString("Activity", "activity 被系统回收了怎么办？");
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    void setUserView() {
        // GET request to the profile URL through ApiRequest. Only onSuccess does work; onFinish
        // and onCacheSuccess are empty.
        ApiRequest.getRequestString(ConstantMy.urlGetMyInfo)
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        XLog.e("okgo", "获取我的信息");
                        try {
                            JSONObject	jsonObject = new JSONObject( response.body());
                            // errno 0 means success: the data object is cached before setData so
                            // the next onCreate can show it before its own request returns; any
                            // other errno shows errmsg. getInt and getString throw JSONException
                            // on a missing key, which lands in the catch and is only printed.
                            int errno = jsonObject.getInt("errno");
                            if (errno == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Hawk.put("myinfo_data" + userid, data);
                                setData(data);
                            } else {
                                String expiredMsg = jsonObject.getString("errmsg");
                                ToastUtil.shortToast(UserInfoDataUpdateActivity.this, expiredMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                    }
                });
    }
    private void setData(JSONObject data) {
        String username, name, shool_name, class_name, mobile,sign,nick_name;
        // The opt getters do not throw: a missing key gives 0 for ints and "" for strings, so a
        // partial profile still fills the views.
        int id =data.optInt( "id");
        int shool_id = data.optInt( "shool_id");
        int class_id = data.optInt("class_id");


        name = data.optString("name");
        shool_name = data.optString("shool_name");
        class_name = data.optString("class_name");
        username = data.optString("username");
        mobile = data.optString("mobile");
        // headPic is overwritten even with "", but it is stored in Hawk only when non-empty, so an
        // empty header keeps the previously cached path for the next start.
        headPic = data.optString( "header");
        nick_name = data.optString( "nick_name");
        sexInt = data.optInt( "sex");
        sign = data.optString( "sign");

        txtView_user_name_detail.setText(name);
        txtView_user_school_detail.setText(shool_name);
        txtView_user_class_detail.setText(class_name);

        String[] mTitles = getResources().getStringArray(R.array.sex);
        // sexInt indexes the R.array.sex resource directly, so the server's value must be a valid
        // index; a missing value gives 0.
        txtView_user_sex_detail.setText(mTitles[sexInt]);

        // Nickname and sign replace the field text only when non-empty, so text already shown is
        // kept.
        if (!TextUtils.isEmpty(nick_name)){
            et_nickname.setText(nick_name);
        }
        if (!TextUtils.isEmpty(sign)){
            et_sign.setText(sign);
        }
        if (!TextUtils.isEmpty(headPic)){
            Hawk.put("head_pic", headPic);
        }
        try {
            // Loads the image with the default head drawable as placeholder. An
            // IllegalArgumentException from the load is printed, and the views already filled keep
            // their values.
            ImageUtils.loadCircleImage(UserInfoDataUpdateActivity.this,headPic,imgViewHead, R.mipmap.logo_default_head);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFirstFailedMessage(View failedView, String message, View nextValidView) {

    }

    @Override
    public void onValidationSucceeded() {

    }

    protected void initData() {
        mTitleTxt.setText("个人设置");
    }

    public void timePickerViewDefualtSet() {
        // Builds the date picker once during onCreate. A selected date is only shown in a toast
        // formatted by getTime, and nothing is stored.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Toast.makeText(UserInfoDataUpdateActivity.this, getTime(date), Toast.LENGTH_SHORT).show();
            }
        }).build();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Field initializers run at construction, before onCreate, so both cache locations are
     * resolved when the activity object is created. The camera writes its photo to this path.
     */
    private final String locCacheFilePath = FileUtil.getCacheDir("HeadImg").getAbsolutePath() + File.separator + "headerimg.jpg";
    private final File cropPhotoFile = FileUtil.getCacheDir("cropPhoto");

    @OnClick({R.id.layoutView_title_left0,//返回
            R.id.imgView_head,//头像设置
            R.id.layoutView_user_update_sex,//性别设置
            R.id.layoutView_user_update_pwd,//修改密码
            R.id.layoutView_user_sign,//设置个性签名
            R.id.layoutView_user_nickname,//设置昵称
            R.id.bt_save//保存
    })
    public void onClick(View v) {
        // Each case matches one id listed in @OnClick. The nickname and sign rows pass the current
        // text under "contnet_text", so EditTextActivity opens with that text.
        switch (v.getId()) {
            case R.id.layoutView_title_left0:
                onBackPressed();
                break;
            case R.id.imgView_head://头像更换
                // Marks the photo choice before opening the picker; the picker reports back
                // through onActivityResult, not onClick(int).
                selectNo = selectPhoto;
                initDialogOpenAvatar();
                break;
            case R.id.layoutView_user_update_sex://性别设置
                selectNo = selectSex;
                showSheet(ActionSheetDialog.SheetItemColor.Black, actionSheetItemSexStr, this);
                break;
            case R.id.layoutView_user_update_pwd://修改密码
                // The password dialog runs on its own, and nothing returns to this activity.
                XResetPwdDialog dd = new XResetPwdDialog();
                dd.show(this);
                break;
            case R.id.layoutView_user_nickname: {
                Intent intent = new Intent(context, EditTextActivity.class);
                intent.putExtra("tips_text", "修改昵称");
                intent.putExtra("contnet_text", et_nickname.getText().toString());
                startActivityForResult(intent, REQUESTCODE_NAME);
            }

            break;
            case R.id.layoutView_user_sign: {
                Intent intent = new Intent(context, EditTextActivity.class);
                intent.putExtra("tips_text", "修改签名");
                intent.putExtra("contnet_text", et_sign.getText().toString());
                startActivityForResult(intent, REQUESTCODE_SIFN);
            }
            break;
            case R.id.bt_save:
                saveChange();

                break;
            default:
                break;
        }
    }

    private void saveChange() {
        // An empty nickname stops here with a toast and no request is sent, while an empty sign is
        // allowed.
        String nicknameText = "" + et_nickname.getText().toString();
        String signText = "" + et_sign.getText().toString();
        if (TextUtils.isEmpty(nicknameText)){
            ToastUtil.shortToast(context,"昵称不能为空");
            return;
        }
        // Posts nick_name, sign and sex together. sex is the current sexInt, so if the user never
        // changes the sex choice, the loaded value is sent again.
        ApiRequest.postRequestString(ConstantMy.urlMySave)
                .params("nick_name", nicknameText)
                .params("sign", signText)
                .params("sex", sexInt)
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject( response.body());
                            int errno = jsonObject.getInt("errno");
                            // errmsg is read before errno is checked, so a reply without errmsg
                            // ends in the catch block and neither toasts nor finishes, even with
                            // errno 0.
                            String errmsg = jsonObject.getString("errmsg");

                            if (errno == 0) {
                                ToastUtil.shortToast(context, "保存成功");
                                // The screen closes only on success; on error the user stays on it
                                // and sees errmsg.
                                finish();
                            } else {
                                ToastUtil.shortToast(context, errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                    }
                });
    }

    //设置新的出生日期
    public void setBirthDate(String[] dateStr) {
        // Needs at least three entries; {"a","b","c"} becomes "a.b.c" in the birth label.
        String sJson = dateStr[0] + "." + dateStr[1] + "." + dateStr[2];
        txtViewUserBirthTxt.setText(sJson);
    }

    /**
     * 初始化打开头像
     */
    private void initDialogOpenAvatar() {
        // Crop on and single mode are set on the shared ImagePicker instance, so they remain set
        // for later picker uses.
        ImagePicker.getInstance().setCrop(true);//设置裁剪
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Passes the previous selection back as "IMAGES"; it is null until the first pick returns.
        intent.putExtra("IMAGES", images);
        startActivityForResult(intent, IMAGE_PICKER);
    }


    @Override
    public void onClick(int which) {
        // Only the branch matching selectNo runs, and any unlisted which value changes nothing. In
        // the sex branch, which 2 shows male and sets sexInt 1, and which 3 shows female and sets
        // sexInt 2.
        if( selectNo==selectPhoto){
            switch (which) {
                case 1://拍照
                    openCamera();
                    break;
                case 2://打开照片
                    openPhoto();
                    break;
            }
        }else if (selectNo==selectSex){
            switch (which) {
                case 2://男
                    txtView_user_sex_detail.setText("男士");
                    sexInt=1;
                    break;
                case 3://女
                    txtView_user_sex_detail.setText("女士");
                    sexInt=2;
                    break;
            }
        }

    }

    public void openPhoto() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getAlbum, 1);
    }

    public void openCamera() {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // On API 23 and above without camera permission, camera and storage permissions are
            // requested with code 100. The request is asynchronous, so the capture intent below is
            // sent right away either way.
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            this.requestPermissions(perms, 100);
        }
        try {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // The capture app is asked to write the full photo to locCacheFilePath as a file URI.
            // If the app cannot be started, the exception is caught and shown as a toast.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(locCacheFilePath)));
            startActivityForResult(getImageByCamera, 2);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(context, "无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.e("====","onActivityResult" );
        // A result that has no Intent is dropped before any branch runs.
        if (data == null) {
            return;
        }
        // Two kinds of result are handled. The picker's item code with request IMAGE_PICKER starts
        // an upload, and result code 2 carries edited text back from EditTextActivity.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images == null) {
                    return;
                }
                // Only the first item is used, since single mode was set in initDialogOpenAvatar;
                // an empty list would throw here.
                photoPath = images.get(0).path;
                // The local path is stored as head_pic only after the server accepts the upload.
                Log.e("", "地址：" + images.get(0).path);
                uploadFile(photoPath);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }else if (resultCode==2){
       // The request code decides which field gets "contnet_text". The text is only displayed
       // here; saveChange sends it to the server later.
       if (requestCode == REQUESTCODE_SIFN) {
           String signTxt = data.getStringExtra("contnet_text");

           et_sign.setText(signTxt);
       } else if (requestCode == REQUESTCODE_NAME) {
           String nameTxt = data.getStringExtra("contnet_text");
           et_nickname.setText(nameTxt);
       }

        }
    }

    private void uploadFile(final String path) {

        // Built directly with OkGo, so the bearer token from Hawk, "" when absent, is added by
        // hand. tag(this) links the request to this activity.
        PostRequest<String> request = OkGo.<String>post(ConstantMy.urlMyHeader)
                .tag(this)
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .params("file", new File(path));

       request.execute(new StringCallback() {
           @Override
           public void onSuccess(com.lzy.okgo.model.Response<String> response) {
               try {
                   JSONObject jsonObject = new JSONObject( response.body());
                   int errno = jsonObject.getInt("errno");
                   String errmsg = jsonObject.getString("errmsg");

                   if (errno == 0) {
                       // On success the local file path, not a server URL, becomes head_pic and is
                       // shown at once. A later setData with a non-empty header replaces it.
                       Hawk.put("head_pic", path);

                       try {
                           ImageUtils.loadCircleImage(UserInfoDataUpdateActivity.this,path,imgViewHead,R.mipmap.logo_default_head);

                       } catch (IllegalArgumentException e) {
                       }
                       ToastUtil.shortToast(context, "更新头像成功");
                   } else {
                       ToastUtil.shortToast(context, errmsg);
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }

           }

           @Override
           public void uploadProgress(Progress progress) {
           }
       });

    }

    protected void showSheet(ActionSheetDialog.SheetItemColor itemColor, String[] item, ActionSheetDialog.OnSheetItemClickListener listener) {
        ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(this);

        // The sheet can be dismissed with back or an outside touch. Every item gets the same color
        // and the same listener, whose onClick(int) receives the chosen index.
        mActionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .setCancleItemTextColor(itemColor);
        for (int str = 0; str < item.length; str++) {
            mActionSheetDialog.addSheetItem(item[str], itemColor, listener);
        }
        mActionSheetDialog.show();

    }

    public void cropPhoto(Uri uri) {
        // Asks the system crop activity for a square 300x300 image returned inside the result
        // Intent, under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

}
