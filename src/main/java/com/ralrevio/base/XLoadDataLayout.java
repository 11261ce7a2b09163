package com.ralrevio.base;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.reactivestreams.Subscription;

/**
 *
 * The interface Xhgg load data layout.
 *
 */
public interface XLoadDataLayout {

  /**
   * In XHggSwipeFragment, every state method except showLoading also dismisses the loading dialog.
   */
  void showEmpty();

  void showLoading();

  void showSuccess();

  void showError();

  void showNoNetwork();

  /**
   * A fragment's own getActivity satisfies this, so implementers need not add it.
   */
  Activity getActivity();

  void ptrComplete();
  /**
   * 设置网络请求错误详情
   * @param errMsg 错误详情
   */
  void setErrorMsg(String errMsg);
  /**
   * 网络请求取消操作。
   * @param d 订阅
   */
  void setSubscription(Subscription d);
  /**
   * 设置recy footer属性
   * @param total_num 总共多少条
   */
  void settingLoadMore(BaseQuickAdapter adapter, int total_num);
  /**
   * 是否是空数据布局
   */
  boolean isEmptyView();

}
