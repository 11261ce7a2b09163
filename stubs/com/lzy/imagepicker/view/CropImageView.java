// Stand-in for ImagePicker 0.6.x CropImageView (com.lzy.imagepicker, not served): the crop shapes.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }
}
