package cn.com.velnera.eventBus;

/**
 * Tells the lists that a service changed (bought, renewed); the message is the from_id of the
 * screen the purchase started from.
 */
public class ServiceList {
    private final int message;

    public ServiceList(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
