// Stand-in for OkGo 3.x Progress (not served): the state of an upload or download.
package com.lzy.okgo.model;

import android.os.SystemClock;

public class Progress {
    public float fraction;
    public long speed;
    public long currentSize;
    public long totalSize;
    private long lastTime = SystemClock.elapsedRealtime(), lastSize;

    public Progress(long totalSize) { this.totalSize = totalSize; }

    /** Counts n more bytes; returns a copy to report at most every 300 ms and at the end, else null. */
    public synchronized Progress step(long n) {
        currentSize += n;
        long now = SystemClock.elapsedRealtime();
        boolean done = totalSize > 0 && currentSize >= totalSize;
        if (now - lastTime < 300 && !done) return null;
        speed = (currentSize - lastSize) * 1000 / Math.max(1, now - lastTime);
        lastTime = now;
        lastSize = currentSize;
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
        Progress p = new Progress(totalSize);
        p.fraction = fraction;
        p.speed = speed;
        p.currentSize = currentSize;
        return p;
    }

    @Override
    public String toString() { return "Progress{" + currentSize + "/" + totalSize + ", speed=" + speed + "}"; }
}
