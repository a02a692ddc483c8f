// Stand-in for com.vondear.rxtool.RxActivityTool (RxTool library): a live stack of the activities that add
// themselves (the scanner screen), and starting / finishing by class.
package com.vondear.rxtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

public class RxActivityTool {

    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static void skipActivity(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    public static void finishActivity(Class<?> clazz) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(clazz)) {
                activity.finish();
                activityStack.remove(i);
            }
        }
    }
}
