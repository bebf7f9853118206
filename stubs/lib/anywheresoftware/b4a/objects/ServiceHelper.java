/*
 * Stand-in for B4A's ServiceHelper: the activity waits for the starter service, whose creation
 * runs what waited for it.
 */
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    public ServiceHelper(Service service) {
    }

    public static void init() {
    }

    public static class StarterHelper {
        private static boolean starterCreated;
        private static ArrayList<Runnable> waiting;

        /** True when the starter is there already; else the activity waits for it. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable whenStarted, boolean service) {
            if (starterCreated)
                return true;
            addWaitForLayout(whenStarted);
            activity.startService(new Intent().setClassName(activity, BA.packageName + ".starter"));
            return false;
        }

        public static void runWaitForLayouts() {
            starterCreated = true;
            if (waiting != null) {
                ArrayList<Runnable> runs = waiting;
                waiting = null;
                for (Runnable r : runs)
                    r.run();
            }
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            if (starterCreated)
                handleStart.run();
            return starterCreated;
        }

        public static void addWaitForLayout(Runnable r) {
            if (waiting == null)
                waiting = new ArrayList<Runnable>();
            waiting.add(r);
        }

        public static void removeWaitForLayout() {
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean fromReceiver,
                Class<?> baClass) {
            context.startService(intent);
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper service, BA processBA) {
            IntentWrapper iw = new IntentWrapper();
            Intent inner = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
            iw.setObject(inner != null ? inner : intent);
            return iw;
        }
    }
}
