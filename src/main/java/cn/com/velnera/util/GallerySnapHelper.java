package cn.com.velnera.util;

import android.support.v7.widget.LinearSnapHelper;

/**
 * Snaps a horizontal gallery list to one item at a time.
 */
public class GallerySnapHelper extends LinearSnapHelper {
}
