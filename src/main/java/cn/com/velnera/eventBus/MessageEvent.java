/*
 * Carries one fixed text message, given at construction and read through getMessage.
 */
package cn.com.velnera.eventBus;

public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
