// Stand-in for HeaderGridView (missing from the served PullToRefresh 2.1.1 apklib): the GridView that PullToRefreshHeadGridView refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HeaderGridView extends GridView {
    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
