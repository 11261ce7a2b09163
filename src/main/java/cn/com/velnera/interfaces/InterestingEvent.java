/*
 * Declares one no-argument callback, interestingEvent, for implementers to run when notified.
 */
package cn.com.velnera.interfaces;

public interface InterestingEvent {
    /**
     * 有趣的事件
     */
    void interestingEvent();
}
