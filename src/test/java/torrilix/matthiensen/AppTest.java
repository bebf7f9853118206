/*
 * Gives each Robolectric test fresh app state and the steps to launch it. Before each test,
 * newProcess puts every non-final static of main, starter, the starter helper, EQlib and Msgbox
 * back to its default, while files written to disk stay. startApp then creates the starter service
 * and the main activity. newStart chains a full activity shutdown with both of those, and every
 * test uses waitFor to let the main looper and background threads make progress.
 */
package torrilix.matthiensen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ServiceHelper;

import com.stevel05.EQlib.EQlib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Each test starts from a new process, as a device would give it, and can start the app as Android does. */
public abstract class AppTest {
    protected ActivityController<main> controller;

    @Before
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {main.class, starter.class, ServiceHelper.StarterHelper.class,
                EQlib.class, Msgbox.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // Booleans become false, ints 0, other primitives a long 0, and object fields
                    // null.
                    f.set(null, f.getType() == boolean.class ? false : f.getType().isPrimitive()
                            ? f.getType() == int.class ? (Object) 0 : (Object) 0L : null);
                }
            }
        }
        // Only isFirst starts at true instead of its default, as main finds it at the first start
        // of a process.
        Field isFirst = main.class.getDeclaredField("isFirst");
        isFirst.setAccessible(true);
        isFirst.set(null, true);
    }

    @After
    public void endProcess() throws Exception {
        // When a test ends with starter still marked connected, main's disconnect click handler is
        // run, so the next test's fresh statics do not meet an open session.
        if (starter._connected)
            main._discon_button_click();
    }

    /** The starter service, then the launcher activity, until its create and resume have run. */
    protected main startApp() {
        Robolectric.buildService(starter.class).create().startCommand(0, 0);
        controller = Robolectric.buildActivity(main.class).setup();
        // setup has already resumed the activity; waiting for main.afterFirstLayout also runs
        // whatever the main looper posted after that.
        waitFor(() -> main.afterFirstLayout);
        return main.mostCurrent;
    }

    /** The app left, then a new process that starts it again. */
    protected main newStart() throws Exception {
        // Pausing and stopping before the statics are wiped lets any save-on-pause work reach
        // storage, which the restore tests depend on.
        controller.pause().stop().destroy();
        newProcess();
        return startApp();
    }

    /** Runs the main thread's work, and its timers, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass advances the looper clock by 10 ms, so timers fire in order. The 10 s
            // limit is wall-clock time, and the 5 ms sleep gives socket and audio threads real
            // time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
