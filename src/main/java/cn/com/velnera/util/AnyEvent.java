package cn.com.velnera.util;

/**
 * EventBus payload: a type code (G.EVENT_*) and its data.
 */
public class AnyEvent {
    public final int type;
    public final String data;

    public AnyEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }
}
