/*
 * Lets the user pick one image, uploads it for text recognition, shows the recognised text and can
 * write that text to a file. A tap on the photo button opens the image picker. onActivityResult
 * takes the first picked path and hands it to toOcr. toOcr posts the file, converts the JSON reply
 * into OcrResult on an IO thread and calls back on the main thread. The success callback flattens
 * blocks, lines and words into the result label, and save() writes whatever that label shows at
 * that moment.
 */
package com.velnera.langyinedu.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.ToastUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.helper.FileHelper;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.FlowableBody;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.jsonconvert.ApiException;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.api.jsonconvert.JsonConvert;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OcrActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in toPhoto and checked again in
     * onActivityResult to recognise the picker's reply.
     */
    private int IMAGE_PICKER = 666;
    /**
     * Holds the recognised text, the processing note or an error message; save() writes its
     * current text, whichever of these it is.
     */
    TextView resultLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr, "OCR");
        resultLabel = findViewById(R.id.result);
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPhoto();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Writes the label's text to a new .txt file in the ORC folder resolved by FileHelper, named
     * by the current local time in yyyy-MM-dd HH:mm:ss form. Any exception, including one from
     * creating the file, shows the failure toast instead of the success one.
     */
    private void save() {
        String content = resultLabel.getText().toString();
        File file = null;
        OutputStream outputStream = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            String date = formatter.format(curDate);
            file = FileHelper.newFile("ORC", date + ".txt");
            outputStream = new FileOutputStream(file);
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(content.getBytes());
            ToastUtil.shortToast("保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast("保存失敗");
        } finally {
            // The stream stays null if newFile or the FileOutputStream constructor threw, so close
            // is only attempted on a stream that was opened.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes the string's bytes as URL-safe Base64 on a single line with no trailing '=' padding;
     * for example "ab" becomes "YWI".
     */
    static String base64(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Sets the ImagePicker instance to single selection without cropping, then opens its grid
     * screen for a result tagged with IMAGE_PICKER.
     */
    private void toPhoto() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no Intent returned, the label is left unchanged; any other reply first replaces the
        // label text with the processing note.
        if (data == null) return;
        resultLabel.setText("处理中...");
        // Only the picker's own result code is handled; for other codes the label keeps the
        // processing note.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == IMAGE_PICKER) {
                //选择完成
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // In single-selection mode the first item is the chosen image. Returning here
                // needs no hideLoadingDialog, because the dialog has not been shown yet.
                if (images == null) return;
                String path = images.get(0).path;
                showLoadingDialog();
                // toOcr observes on the main thread, so both callbacks can update the label and
                // dismiss the dialog directly.
                toOcr(path, new IResponseCallBack<OcrResult>() {
                    @Override
                    protected void onSuccess(String serial, OcrResult response) {
                        hideLoadingDialog();
                        // A code of 0 is treated as success; any other code is shown together with
                        // desc and sid.
                        if (response.code == 0) {
                            try {
                                if (response.data == null || response.data.block == null) {
                                    resultLabel.setText("返回空数据");
                                } else {
                                    // Each word is followed by a space, each line by a newline and
                                    // each block by one more newline, so blocks are separated by a
                                    // blank line. For example, one block with lines [a, b] and [c]
                                    // gives "a b \nc \n\n".
                                    StringBuilder sb = new StringBuilder();
                                    for (OcrResult.Block block : response.data.block) {
                                        for (OcrResult.Line line : block.line) {
                                            for (OcrResult.Word word : line.word) {
                                                sb.append(word.content).append(" ");
                                            }
                                            sb.append("\n");
                                        }
                                        sb.append("\n");
                                    }
                                    resultLabel.setText(sb.toString());
                                }
                            } catch (Exception e) {
                                resultLabel.setText(e.toString());
                            }
                        } else {
                            resultLabel.setText("code:" + response.code + "\ndesc:" + response.desc + "\nsid" + response.sid);
                        }
                    }

                    @Override
                    protected void onFail(String serial, int code, String resMessage) {
                        hideLoadingDialog();
                        resultLabel.setText(resMessage);
                    }
                });
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the image as the "file" parameter to the ocr endpoint under OtherApi.BaseUrl_Rel and
     * converts the body into OcrResult. The request runs on the IO scheduler and delivers results
     * on the main thread. Every outcome passes the serial "ocr" to the callback.
     */
    private static void toOcr(String srcPath, final IResponseCallBack<OcrResult> callBack) {
        PostRequest<OcrResult> request = OkGo.<OcrResult>post(OtherApi.BaseUrl_Rel + "ocr")
                .params("file", new File(srcPath));
        // The anonymous TypeToken subclass keeps the full generic type at runtime so the converter
        // targets OcrResult.
        request.converter(new JsonConvert<OcrResult>(new TypeToken<OcrResult>() {
        }.getType()));
        request
                .adapt(new FlowableBody<OcrResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OcrResult>((View) null) {
                    @Override
                    public void onNext(OcrResult response) {
                        if (callBack == null) return;
                        callBack.onSuccess("ocr", response);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        if (callBack != null) {
                            callBack.onFail("ocr", e.getCode(), e.getDisplayMessage());
                        }
                    }

                    @Override
                    protected void onErrorPage(ApiException ex) {
                        if (callBack != null) {
                            callBack.onFail("ocr", ex.getCode(), ex.getDisplayMessage());
                        }
                    }

                });
    }

    /**
     * Reads the file in 1024-byte chunks and appends each chunk as text. Returns an empty string
     * when external storage is not mounted.
     */
    private static String readFromSD(String filePath) throws IOException {
        StringBuilder sb = new StringBuilder("");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileInputStream fis;
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = fis.read(buffer)) > 0) {
                //注意这里，将Byte数组指定部分解析成字符串
                sb.append(new String(buffer, 0, n));
            }
            fis.close();
        }
        return sb.toString();
    }

    /**
     * Result callback for toOcr. serial names the request, and on failure code and resMessage
     * carry the ApiException's data.
     */
    private abstract static class IResponseCallBack<T> {
        protected abstract void onSuccess(String serial, T response);

        protected abstract void onFail(String serial, int code, String resMessage);
    }

    /**
     * Mirrors the JSON reply: a code with desc and sid, and data that nests blocks, then lines,
     * then words, each word holding its text in content.
     */
    private static class OcrResult {

        int code;
        String desc;
        Data data;
        String sid;

        static class Data {
            List<Block> block;
        }

        static class Block {
            String type;
            List<Line> line;
        }

        static class Line {
            List<Word> word;
            int confidence;
        }

        static class Word {
            String content;
        }

        static class Content {
        }
    }

}
