/* Stand-in for the B4XSwitch custom view: a switch that raises ValueChanged(Value). */
package torrilix.matthiensen;

import android.widget.CompoundButton;
import android.widget.Switch;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class b4xswitch implements Common.DesignerCustomView {
    private BA ba;
    private String eventName;

    public void _initialize(BA ba, Object wrapper, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public void DesignerCreateView(PanelWrapper base, LabelWrapper label, Map props) {
        // props is ignored here, so designer settings such as the starting value and colours are
        // not applied, unlike B4XSwitch, which reads them.
        Switch sw = new Switch(ba.context);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                ba.raiseEvent(b4xswitch.this, eventName + "_valuechanged", checked);
            }
        });
        base.AddView(sw, 0, 0, base.getWidth(), base.getHeight());
    }
}
