/*
 * Wraps a plain click listener or a BaseQuickAdapter item or child listener and drops clicks that
 * come too soon after the last accepted one. The last-click time is static, so every instance
 * shares one window: a click on one target also blocks clicks on any other target until delayMs
 * has passed.
 */
package com.velnera.langyinedu.view;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 连续点击时，适用。
 * 即不同对象的连续点击时无效。
 */

public class SameDelayClickDelegate implements View.OnClickListener ,BaseQuickAdapter.OnItemClickListener
    ,BaseQuickAdapter.OnItemChildClickListener {
  private static final int DELAY_DURATION = 1500;

  private View.OnClickListener targetClick;
  private BaseQuickAdapter.OnItemChildClickListener targetItemChildClick;
  private BaseQuickAdapter.OnItemClickListener targetItemClick;

  private static long s_lastClick = 0L;
  private int delayMs = DELAY_DURATION;

  public SameDelayClickDelegate(View.OnClickListener target) {
    targetClick = target;
  }

  public SameDelayClickDelegate(BaseQuickAdapter.OnItemChildClickListener target) {
    targetItemChildClick = target;
  }

  public SameDelayClickDelegate(BaseQuickAdapter.OnItemClickListener target) {
    targetItemClick = target;
  }

  public void setDelayMs(int ms) {
    // The floor is 1500/5*2 = 600 ms, so setDelayMs(200) gives 600 and setDelayMs(800) keeps 800.
    delayMs = ms < (DELAY_DURATION/ 5 * 2) ? (DELAY_DURATION/ 5 * 2) : ms;
  }

  @Override public void onClick(View v) {
    long now = System.currentTimeMillis();
    // A rejected click does not update s_lastClick, so the window counts from the last click that
    // was passed on.
    if (now - s_lastClick < delayMs) return;
    s_lastClick = now;
    if (targetClick != null) targetClick.onClick(v);
  }

  @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    long now = System.currentTimeMillis();
    if (now - s_lastClick < delayMs) return;
    s_lastClick = now;
    if (targetItemClick != null) targetItemClick.onItemClick(adapter ,view ,position);
  }

  @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    long now = System.currentTimeMillis();
    if (now - s_lastClick < delayMs) return;
    s_lastClick = now;
    if (targetItemChildClick != null) targetItemChildClick.onItemChildClick(adapter ,view ,position);
  }
}
