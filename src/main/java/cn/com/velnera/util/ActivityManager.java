package cn.com.velnera.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open screens: BaseActivity pushes itself on create and pops on destroy.
 */
public class ActivityManager {
    private static final List<Activity> STACK = new ArrayList<>();

    public static void push(Context context) {
        if (context instanceof Activity && !STACK.contains(context)) STACK.add((Activity) context);
    }

    public static void pop(Context context) {
        STACK.remove(context);
    }

    /**
     * The top screen, or null when none is open.
     */
    public static Activity current() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
    }

    public static void popAll() {
        List<Activity> all = new ArrayList<>(STACK);
        STACK.clear();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!all.get(i).isFinishing()) all.get(i).finish();
        }
    }
}
