/* Stand-in for the B4XComboBox custom view: a Spinner; a new choice raises SelectedIndexChanged(Index). */
package torrilix.matthiensen;

import android.view.View;
import android.widget.AdapterView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class b4xcombobox implements Common.DesignerCustomView {
    public SpinnerWrapper _spinner = new SpinnerWrapper();
    private BA ba;
    private String eventName;
    private int selected;

    public void _initialize(BA ba, Object wrapper, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public void DesignerCreateView(PanelWrapper base, LabelWrapper label, Map props) {
        _spinner.Initialize(ba, "");
        _spinner.getObject().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != selected)
                    ba.raiseEvent(b4xcombobox.this, eventName + "_selectedindexchanged", position);
                selected = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        base.AddView(_spinner.getObject(), 0, 0, base.getWidth(), base.getHeight());
    }

    public int _getsize() {
        return _spinner.getSize();
    }

    public String _getitem(int index) {
        return _spinner.GetItem(index);
    }

    public void _setselectedindex(int index) {
        _spinner.setSelectedIndex(index);
    }
}
