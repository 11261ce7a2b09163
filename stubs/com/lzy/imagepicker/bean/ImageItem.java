// Stand-in for ImagePicker 0.6.x ImageItem (not served): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
