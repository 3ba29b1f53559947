package a.b.k;

import android.app.Activity;

/**
 * Stand-in for an obfuscated library helper that no registry serves: runs a task on the
 * activity's UI thread when asked to, and at once on the calling thread otherwise.
 */
public class r {
    public static void a(boolean runOnUi, Activity activity, Runnable task) {
        if (runOnUi) {
            activity.runOnUiThread(task);
        } else {
            task.run();
        }
    }
}
