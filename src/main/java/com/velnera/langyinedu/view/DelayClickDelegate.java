/*
 * Wraps a click listener and drops clicks that arrive within delayMs of the last forwarded one,
 * 800 ms by default, with negative delays clamped to 0.
 */
package com.velnera.langyinedu.view;

import android.view.View;

public class DelayClickDelegate implements View.OnClickListener {
    private final View.OnClickListener targetClick;
    private long lastClick;
    private int delayMs = 800;

    public DelayClickDelegate(View.OnClickListener targetClick) {
        this.targetClick = targetClick;
    }
    public DelayClickDelegate(View.OnClickListener targetClick, int delay) {
        this.targetClick = targetClick;
        this.delayMs = delay < 0 ? 0 : delay;
    }

    @Override
    public void onClick(View view) {
        long time = System.currentTimeMillis();
        // lastClick starts at 0, so a first click passes.
        if (time - lastClick < delayMs) {
            return;
        }
        lastClick = time;
        targetClick.onClick(view);
    }
}
