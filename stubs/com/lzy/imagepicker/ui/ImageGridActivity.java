// Stand-in for ImagePicker 0.6.x ImageGridActivity (not served): a grid of the device's images (and a camera cell); returns the picked ones, cropped when set.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    private static final int REQ_CAMERA = 1001;
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImagePicker picker;
    private int cell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) if (new File(c.getString(0)).isFile()) paths.add(c.getString(0));
        }
        cell = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (picker.isMultiMode()) {
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(v -> finishWith(selected));
            root.addView(done);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final int offset = picker.isShowCamera() ? 1 : 0;
        grid.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return offset + paths.size(); }
            @Override public Object getItem(int i) { return i < offset ? null : paths.get(i - offset); }
            @Override public long getItemId(int i) { return i; }
            @Override public int getViewTypeCount() { return 2; }
            @Override public int getItemViewType(int i) { return i < offset ? 0 : 1; }

            @Override
            public View getView(int i, View v, ViewGroup parent) {
                if (i < offset) {
                    TextView t = v instanceof TextView ? (TextView) v : new TextView(ImageGridActivity.this);
                    t.setText("拍照");
                    t.setGravity(Gravity.CENTER);
                    t.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                    return t;
                }
                ImageView iv = v instanceof ImageView ? (ImageView) v : new ImageView(ImageGridActivity.this);
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setAlpha(isSelected(paths.get(i - offset)) ? 0.5f : 1f);
                if (picker.getImageLoader() != null) picker.getImageLoader().displayImage(ImageGridActivity.this, paths.get(i - offset), iv, cell, cell);
                return iv;
            }
        });
        grid.setOnItemClickListener((parent, view, i, id) -> {
            if (i < offset) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (camera.resolveActivity(getPackageManager()) != null) startActivityForResult(camera, REQ_CAMERA);
            } else if (picker.isMultiMode()) {
                String p = paths.get(i - offset);
                if (isSelected(p)) {
                    for (int k = selected.size() - 1; k >= 0; k--) if (selected.get(k).path.equals(p)) selected.remove(k);
                } else if (selected.size() < picker.getSelectLimit()) {
                    selected.add(item(p));
                }
                view.setAlpha(isSelected(p) ? 0.5f : 1f);
            } else {
                pick(paths.get(i - offset));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private boolean isSelected(String p) {
        for (ImageItem it : selected) if (it.path.equals(p)) return true;
        return false;
    }

    private static ImageItem item(String path) {
        ImageItem it = new ImageItem();
        it.path = path;
        return it;
    }

    private void pick(String path) {
        ArrayList<ImageItem> list = new ArrayList<>();
        list.add(item(picker.isCrop() ? crop(path) : path));
        finishWith(list);
    }

    private void finishWith(ArrayList<ImageItem> items) {
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CAMERA || resultCode != RESULT_OK || data == null) return;
        // Only the small thumbnail that the camera app returns in the "data" extra is saved here;
        // ImagePicker's own camera intent passes a file through EXTRA_OUTPUT, so it keeps the
        // full-size photo.
        Bitmap photo = data.getParcelableExtra("data");
        if (photo == null) return;
        File f = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        if (save(photo, f, Bitmap.CompressFormat.JPEG)) pick(f.getPath());
    }

    /** Scales the image to cover outPutX by outPutY, keeps its centre, and for the circle style without saveRectangle cuts out the circle. */
    private String crop(String path) {
        // The crop here is automatic and always centred, and never reads focusWidth or
        // focusHeight; in ImagePicker the user moves and zooms the image under a focus frame of
        // that size in a crop screen before outPutX by outPutY is saved.
        int w = picker.getOutPutX(), h = picker.getOutPutY();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= w && o.outHeight / (o.inSampleSize * 2) >= h) o.inSampleSize *= 2;
        Bitmap src = BitmapFactory.decodeFile(path, o);
        if (src == null) return path;
        boolean circle = picker.getStyle() == CropImageView.Style.CIRCLE && !picker.isSaveRectangle();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        if (circle) {
            Path clip = new Path();
            clip.addOval(0, 0, w, h, Path.Direction.CW);
            c.clipPath(clip);
        }
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((w - src.getWidth() * scale) / 2, (h - src.getHeight() * scale) / 2);
        c.drawBitmap(src, m, null);
        File f = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        return save(out, f, circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG) ? f.getPath() : path;
    }

    private static boolean save(Bitmap b, File f, Bitmap.CompressFormat format) {
        try (OutputStream out = new FileOutputStream(f)) {
            return b.compress(format, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
