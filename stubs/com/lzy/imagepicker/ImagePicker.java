// Stand-in for ImagePicker 0.6.x (com.lzy.imagepicker, not served): the picker's settings, read by ImageGridActivity.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean showCamera = true, crop = true, saveRectangle, multiMode = true;
    private int selectLimit = 9, focusWidth = 280, focusHeight = 280, outPutX = 800, outPutY = 800;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    public static ImagePicker getInstance() { return INSTANCE; }

    public void setImageLoader(ImageLoader l) { imageLoader = l; }
    public ImageLoader getImageLoader() { return imageLoader; }
    public void setShowCamera(boolean b) { showCamera = b; }
    public boolean isShowCamera() { return showCamera; }
    public void setCrop(boolean b) { crop = b; }
    public boolean isCrop() { return crop; }
    public void setSaveRectangle(boolean b) { saveRectangle = b; }
    public boolean isSaveRectangle() { return saveRectangle; }
    public void setSelectLimit(int n) { selectLimit = n; }
    public int getSelectLimit() { return selectLimit; }
    public void setStyle(CropImageView.Style s) { style = s; }
    public CropImageView.Style getStyle() { return style; }
    public void setFocusWidth(int w) { focusWidth = w; }
    public int getFocusWidth() { return focusWidth; }
    public void setFocusHeight(int h) { focusHeight = h; }
    public int getFocusHeight() { return focusHeight; }
    public void setOutPutX(int x) { outPutX = x; }
    public int getOutPutX() { return outPutX; }
    public void setOutPutY(int y) { outPutY = y; }
    public int getOutPutY() { return outPutY; }
    public void setMultiMode(boolean b) { multiMode = b; }
    public boolean isMultiMode() { return multiMode; }
}
