package cn.com.velnera.eventBus;

/**
 * Asks the main screen to show a tab.
 */
public class SetTabEvent {
    public final int tab;

    public SetTabEvent(int tab) {
        this.tab = tab;
    }
}
