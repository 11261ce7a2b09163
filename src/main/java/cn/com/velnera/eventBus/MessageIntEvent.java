/*
 * Carries one fixed int message, given at construction and read through getMessage.
 */
package cn.com.velnera.eventBus;

public class MessageIntEvent {
    private final int message;

    public MessageIntEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
