/*
 * Stand-in for B4A's layout loader. A layout is the asset <name>.layout, one view a line:
 *   type;name;event;left;top;width;height;text;tag[;colour]
 * type is a wrapper of anywheresoftware.b4a.objects or a custom view's class; the place is in dip
 * of a 320 x 480 designer screen, or a width of -1 for a view that fills its parent; text is a text view's text, or an edit field's hint; a colour
 * (ARGB in hex) fills the view's background. Each view is
 * bound to the module's field _<name>, its events go to <event>_<Event>, and then the layout's
 * designer script LS_<name> runs with the views by lower-case name.
 */
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;

    /** A view, and whether it is anchored to all sides of its parent (fills it, and is not scaled). */
    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;
        final boolean fill;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw, boolean fill) {
            this.vw = vw;
            this.fill = fill;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Scales every view's place by the rate times how much larger this screen is than the designer's. */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        // Only each view's place and size are scaled in this stub, while B4A's AutoScaleAll also
        // scales text sizes.
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        double screen = Math.hypot(dm.widthPixels, dm.heightPixels) / dm.density;
        double scale = 1 + scaleRate * (screen / Math.hypot(320, 480) - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            if (v.fill)
                continue;
            v.vw.setLeft((int) (v.vw.getLeft() * scale));
            v.vw.setTop((int) (v.vw.getTop() * scale));
            v.vw.setWidth((int) (v.vw.getWidth() * scale));
            v.vw.setHeight((int) (v.vw.getHeight() * scale));
        }
    }

    public static void loadLayout(String layout, BA ba, ViewGroup parent, int width, int height) throws Exception {
        Object module = ba.eventsTarget != null ? ba.eventsTarget : ba.activity;
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                BA.applicationContext.getAssets().open(layout + ".layout"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split(";", -1);
            Object view = Class.forName(f[0].contains(".") ? f[0] : "anywheresoftware.b4a.objects." + f[0])
                    .getDeclaredConstructor().newInstance();
            boolean fill = f[5].equals("-1");
            BALayout.LayoutParams lp = fill ? new BALayout.LayoutParams(0, 0, width, height)
                    : new BALayout.LayoutParams(Common.DipToCurrent(Integer.parseInt(f[3])),
                            Common.DipToCurrent(Integer.parseInt(f[4])), Common.DipToCurrent(Integer.parseInt(f[5])),
                            Common.DipToCurrent(Integer.parseInt(f[6])));
            ViewWrapper<?> vw;
            if (view instanceof Common.DesignerCustomView) {
                PanelWrapper base = new PanelWrapper();
                base.Initialize(ba, "");
                parent.addView(base.getObject(), lp);
                LabelWrapper label = new LabelWrapper();
                label.Initialize(ba, "");
                label.setText(f[7]);
                // The props map stays empty in this stub, while B4A fills it with the custom
                // view's designer properties.
                Map props = new Map();
                props.Initialize();
                ((Common.DesignerCustomView) view)._initialize(ba, null, f[2]);
                ((Common.DesignerCustomView) view).DesignerCreateView(base, label, props);
                vw = view instanceof ViewWrapper ? (ViewWrapper<?>) view : base;
            } else {
                vw = (ViewWrapper<?>) view;
                vw.Initialize(ba, f[2]);
                parent.addView(vw.getObject(), lp);
                if (vw.getObject() instanceof EditText)
                    ((EditText) vw.getObject()).setHint(f[7]);
                else if (vw.getObject() instanceof TextView)
                    ((TextView) vw.getObject()).setText(f[7]);
                if (f[8].length() > 0)
                    vw.setTag(f[8]);
                if (f.length > 9)
                    vw.setColor((int) Long.parseLong(f[9], 16));
            }
            try {
                Field field = module.getClass().getField("_" + f[1]);
                field.set(module, view);
            } catch (NoSuchFieldException notBound) {
                // a view that only the designer script looks up
            }
            views.put(f[1].toLowerCase(BA.cul), new ViewWrapperAndAnchor(vw, fill));
        }
        in.close();
        Class.forName(BA.packageName + ".designerscripts.LS_" + layout.toLowerCase(BA.cul))
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, width, height, Common.Density);
    }
}
