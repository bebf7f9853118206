/* Stand-in for B4A's Msgbox: the message box that is open, closed when the activity pauses. */
package anywheresoftware.b4a;

import android.app.Dialog;

public class Msgbox {
    public static boolean isDismissing;
    public static Dialog current;

    public static void dismiss(boolean force) {
        if (current != null && current.isShowing())
            current.dismiss();
        current = null;
    }
}
