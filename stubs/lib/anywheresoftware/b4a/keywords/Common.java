/* Stand-in for B4A's Common keywords, written from the app's calls. */
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileInputStream;
import java.io.InputStream;

public class Common {
    public static float Density = 1;
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final Colors Colors = null;
    public static final android.graphics.Typeface Typeface = null;

    /** A custom view that a layout builds: its class is initialised, then it replaces the designer's panel. */
    public interface DesignerCustomView {
        void _initialize(BA ba, Object wrapper, String eventName);

        void DesignerCreateView(PanelWrapper base, LabelWrapper label, Map props);
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static boolean Not(boolean b) {
        return !b;
    }

    public static int Asc(char c) {
        return c;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
        return new String(data, start, length, charset);
    }

    public static boolean IsNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String GetType(Object o) {
        return o.getClass().getName();
    }

    /**
     * Does nothing in this stub, while B4A's DoEvents handles the messages already waiting in the
     * queue before it returns.
     */
    public static void DoEvents() {
    }

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    private static Context uiContext(BA ba) {
        return ba.activity != null ? ba.activity : ba.sharedProcessBA.activityBA.get().context;
    }

    /**
     * The box is shown and the call returns at once here, while B4A's Msgbox is modal and returns
     * only after the user closes the box.
     */
    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox.current = new AlertDialog.Builder(uiContext(ba)).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /** Shows the box; the answer raises msgbox_result with -1 (positive), -3 (cancel) or -2 (negative). */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                ba.raiseEvent2(null, true, "msgbox_result", false, which);
            }
        };
        // The icon argument is ignored in this stub, while B4A shows the icon in the box.
        AlertDialog.Builder b = new AlertDialog.Builder(uiContext(ba)).setTitle(title).setMessage(message)
                .setCancelable(cancelable);
        if (positive.length() > 0)
            b.setPositiveButton(positive, answer);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, answer);
        if (negative.length() > 0)
            b.setNegativeButton(negative, answer);
        Msgbox.current = b.show();
        return Msgbox.current;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper bw = new CanvasWrapper.BitmapWrapper();
        try (InputStream in = dir.equals(File.getDirAssets()) ? BA.applicationContext.getAssets().open(fileName)
                : new FileInputStream(new java.io.File(dir, fileName))) {
            bw.setObject(BitmapFactory.decodeStream(in));
        }
        return bw;
    }

    /**
     * Only an Intent is accepted in this stub, while B4A's StartActivity also takes an activity
     * module or its name.
     */
    public static void StartActivity(BA ba, Object intent) {
        Intent i = (Intent) intent;
        if (ba.activity == null)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(i);
    }

    /** The BA of a module (its class) or of a class instance. */
    private static BA moduleBA(Object component) throws Exception {
        if (component instanceof Class)
            return (BA) ((Class<?>) component).getField("processBA").get(null);
        return ((B4AClass) component).getBA();
    }

    public static boolean SubExists(BA ba, Object component, String sub) throws Exception {
        return moduleBA(component).subExists(sub);
    }

    /**
     * Only posts the sub's event to the target's BA here, while B4A's CallSubDelayed2 also starts
     * the target activity or service when it is not running.
     */
    public static void CallSubDelayed2(BA ba, Object component, final String sub, final Object arg) throws Exception {
        final BA target = moduleBA(component);
        BA.handler.post(new Runnable() {
            public void run() {
                target.raiseEvent2(null, true, sub, false, arg);
            }
        });
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    rs.resume(ba, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, milliseconds);
    }

    /** The sub resumes with the event's parameters when the event is raised. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        // The sender is ignored here, so any raising of the event resumes the sub, while B4A's
        // Wait For with a sender resumes only on that sender's event.
        ba.sharedProcessBA.waiters.put(event.toLowerCase(BA.cul), rs);
    }
}
