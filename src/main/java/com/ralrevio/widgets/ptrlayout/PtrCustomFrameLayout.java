package com.ralrevio.widgets.ptrlayout;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh container with the classic arrow/text header; its one child in the layout is
 * the content.
 */
public class PtrCustomFrameLayout extends PtrFrameLayout {

    public PtrCustomFrameLayout(Context context) {
        this(context, null);
    }

    public PtrCustomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrCustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
