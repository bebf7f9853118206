/* Stand-in for B4A's Activity object: the activity's root panel, its layouts and its menu. */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class ActivityWrapper extends PanelWrapper {
    public ActivityWrapper() {
    }

    public ActivityWrapper(BA ba, String name) {
        reinitializeForShell(ba, name);
    }

    public void reinitializeForShell(BA ba, String name) {
        this.ba = ba;
        this.eventName = name;
        setObject(ba.vg);
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        LayoutBuilder.loadLayout(layout, ba, getObject(), getWidth(), getHeight());
    }

    public void AddMenuItem(CharSequence title, String eventName) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, null, eventName, false));
    }

    public void Finish() {
        ba.activity.finish();
    }
}
