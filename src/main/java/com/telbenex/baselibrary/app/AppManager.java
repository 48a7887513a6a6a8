/*
 * Keeps one process-wide stack of live activities. The MVP activity base pushes each one in
 * onCreate and removes it in onDestroy. The finish methods drop entries from the stack and call
 * finish on them, either for the top entry, a given instance, every instance of one class, or all
 * at once.
 */
package com.telbenex.baselibrary.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * describe：Activity栈管理（BaseMvpActivity创建时入栈、销毁时出栈）
 */

public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /*** 结束当前（栈顶）Activity*/
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /*** 结束栈中该类的所有Activity*/
    public void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity removes from the stack inside the loop; matching
        // uses exact class equality, so subclasses of cls are left alone.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /*** 退出应用：结束所有Activity*/
    public void exitApp() {
        // Copying and clearing before finishing means the removeActivity calls that onDestroy
        // makes later find nothing left to remove.
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }
}
