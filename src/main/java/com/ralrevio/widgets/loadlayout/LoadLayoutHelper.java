/*
 * Assigns the shared static texts of LoadDataLayout; call it before any layout's setStatus,
 * because until then every state shows empty text.
 */
package com.ralrevio.widgets.loadlayout;

import android.content.Context;

/**
 * One-time setup of the texts every LoadDataLayout shows.
 */
public class LoadLayoutHelper {

    public static void initLoadDataLayout(Context context) {
        LoadDataLayout.loadingText = "加载中...";
        LoadDataLayout.emptyText = "暂无数据";
        LoadDataLayout.errorText = "加载失败";
        LoadDataLayout.noNetworkText = "网络不可用，请检查网络设置";
        LoadDataLayout.reloadText = "点击重试";
    }
}
